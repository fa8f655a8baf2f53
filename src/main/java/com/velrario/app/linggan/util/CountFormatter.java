package com.velrario.app.linggan.util;

/** Counts as shown beside fans and likes: 9999, then 1.2万. */
public class CountFormatter {
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }
}
