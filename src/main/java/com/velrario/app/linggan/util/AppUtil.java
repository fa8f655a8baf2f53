package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.VideoView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.config.LingGanData;

import android.app.ActivityManager;
import java.util.Calendar;
import java.util.Date;

/**
 * App-wide helpers: ages and star signs, the shared preferences, the process name.
 */
public class AppUtil {
    /** Whole years from the birthday to today. */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int monthDiff = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (monthDiff < 0 || monthDiff == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] CONSTELLATIONS = {R.drawable.constellation_1, R.drawable.constellation_2,
            R.drawable.constellation_3, R.drawable.constellation_4, R.drawable.constellation_5,
            R.drawable.constellation_6, R.drawable.constellation_7, R.drawable.constellation_8,
            R.drawable.constellation_9, R.drawable.constellation_10, R.drawable.constellation_11,
            R.drawable.constellation_12};

    /** Shows the star sign of the day: 1 Aquarius (from Jan 20) ... 12 Capricorn. */
    public static void setConstellation(ImageView view, int month, int day) {
        int index = day < CONSTELLATION_START[month - 1] ? month - 2 : month - 1;
        view.setImageResource(CONSTELLATIONS[(index + 12) % 12]);
    }
    /** The call screen's button positions: 0 bottom, 1 middle, 2 top. */
    private static final int CALL_POSITIONS = 3;

    /** Fits the view inside its parent, keeping the video's aspect ratio. */
    public static void fitVideoSize(int videoWidth, int videoHeight, VideoView view) {
        ViewGroup parent = view == null ? null : (ViewGroup) view.getParent();
        if (parent == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float scale = Math.min(parent.getWidth() / (float) videoWidth, parent.getHeight() / (float) videoHeight);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        view.setLayoutParams(params);
    }

    public static boolean isValidCallPosition(int position) {
        return position >= 0 && position < CALL_POSITIONS;
    }

    public static SharedPreferences getPreferences() {
        return UILApplication.instance.getSharedPreferences("linggan", Context.MODE_PRIVATE);
    }

    /** Whether the theme's images are unpacked in its folder. */
    public static boolean themeExists(String code) {
        String[] files = new java.io.File(LingGanData.themeDir + code + "/").list();
        return files != null && files.length > 0;
    }

    /** Whether an accessibility service of this package is switched on. */
    public static boolean isAccessibilityEnabled(Context context, String packageName) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(packageName + "/");
    }

    /** The key a contact was stored under, the name itself if none. */
    public static String findKey(Context context, String name) {
        return getPreferences().getString("contact_key_" + name, name);
    }


    /** The name of the process with this pid, or null if it is not running. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }
}
