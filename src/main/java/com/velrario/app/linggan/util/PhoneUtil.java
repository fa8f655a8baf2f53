package com.velrario.app.linggan.util;

public class PhoneUtil {
    /** Something other than blanks. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
