package com.velrario.app.linggan.util;

import org.json.JSONObject;

/**
 * The parameters of a request, and the parsed reply of one. They travel as JSON text; text that is
 * no JSON object (a failed request gives "") parses to an empty object, so r reads 0.
 */
public class RequestParams {
    private JSONObject json;

    public RequestParams() {
        json = new JSONObject();
    }

    public RequestParams(String text) {
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            json = new JSONObject();
        }
    }

    public RequestParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public JSONObject toJSONObject() {
        return json;
    }

    public String toParamString() {
        return json.toString();
    }
}
