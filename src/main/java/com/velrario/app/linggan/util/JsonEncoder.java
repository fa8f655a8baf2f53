package com.velrario.app.linggan.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a JSON text as the form body the red-packet page is posted with: json=<url-encoded>.
 */
public class JsonEncoder {

    public static String encode(String json) {
        try {
            return "json=" + URLEncoder.encode(json == null ? "" : json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
