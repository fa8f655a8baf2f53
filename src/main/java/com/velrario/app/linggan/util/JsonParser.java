package com.velrario.app.linggan.util;

import org.json.JSONObject;

/**
 * Parses a server reply; text that is no JSON object gives null.
 */
public class JsonParser {
    private final String text;

    public JsonParser(String text) {
        this.text = text;
    }

    public JSONObject parse() {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
