package com.velrario.app.linggan.util;

import android.content.Context;

/** dp to pixels. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return AppDirUtils.dip2px(context, dp);
    }
}
