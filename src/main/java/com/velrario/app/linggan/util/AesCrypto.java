package com.velrario.app.linggan.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the request bodies that HttpUtil posts: AES with the app's key, Base64 without line
 * breaks, so the text is plain ASCII. A failure gives "" instead of a checked exception.
 */
public class AesCrypto {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final SecretKeySpec KEY = new SecretKeySpec("lg#video&ring@16".getBytes(UTF8), "AES");

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
