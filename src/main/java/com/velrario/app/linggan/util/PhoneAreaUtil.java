package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.PhoneArea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PhoneAreaUtil {

    /** The name of the process with this pid, or null if it is not found. */
    public static String getProcessName(Context context, int pid) {
        if (Build.VERSION.SDK_INT >= 28 && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Writes the video's first frame as a JPEG into the image folder; its path, or null without a frame. */
    public static String getThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File out = new File(LingGanData.imageDir, new File(videoPath).getName() + ".jpg");
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The video's length as mm:ss, or "00:00" when it cannot be read. */
    public static String getDuration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long ms = 0;
        try {
            retriever.setDataSource(video.getAbsolutePath());
            ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            ms = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** The bytes of the file with this upload key already on the server. */
    public static long getUploadedSize(Context context, String key) {
        return context.getSharedPreferences("upload", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setUploadedSize(Context context, String key, long size) {
        context.getSharedPreferences("upload", Context.MODE_PRIVATE).edit().putLong(key, size).commit();
    }

    private static Map<String, PhoneArea> areas;
    private static final CountryCodeStripper stripper = new CountryCodeStripper();
    static {
        stripper.initPrefixes();
    }

    /** The contact's name for the number, "" if it is not in the phone book. */
    public static String getContactName(Context context, String number) {
        if (number == null || number.length() == 0) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri,
                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** Province and city of a mobile number from the assets' prefix table (longest prefix), null if unknown. */
    public static synchronized PhoneArea findArea(String number) {
        if (number == null) {
            return null;
        }
        if (areas == null) {
            areas = new HashMap<String, PhoneArea>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    UILApplication.instance.getAssets().open("phone_area.txt"), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split(",");
                    if (f.length == 3 && !line.startsWith("#")) {
                        areas.put(f[0], new PhoneArea(f[1], f[2]));
                    }
                }
            } catch (Exception e) {
            }
        }
        for (int len = Math.min(7, number.length()); len >= 3; len--) {
            PhoneArea area = areas.get(number.substring(0, len));
            if (area != null) {
                return area;
            }
        }
        return null;
    }

    /** The number as it is dialled: no country code, spaces or dashes; "" if there is none. */
    public static String getRealPhone(Context context, String number) {
        if (number == null) {
            return "";
        }
        return stripper.stripCountryCode(number);
    }

    /** Whether the text is made of digits only (an upload title may not be). */
    public static boolean isAllNumber(String text) {
        return text != null && text.matches("\\d+");
    }
}
