package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.UILApplication;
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

    public static SharedPreferences getPreferences() {
        return UILApplication.instance.getSharedPreferences("linggan_app", Context.MODE_PRIVATE);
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
