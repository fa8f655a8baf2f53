package com.velrario.app.linggan.util;

import java.security.MessageDigest;

public class FileKeyUtil {

    /** The MD5 of the text, in hex: the same text always gives the same key. */
    public static String create(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
