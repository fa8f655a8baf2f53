package com.velrario.app.linggan.util;

import android.content.Context;

public class AppDirUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
