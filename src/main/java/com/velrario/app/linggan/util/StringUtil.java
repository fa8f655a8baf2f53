/*
 * Checks only for non-empty text; a string of spaces counts as not empty.
 */
package com.velrario.app.linggan.util;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
