package com.velrario.app.linggan.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A call's time as the call lists show it, e.g. "03-14 09:26". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }
}
