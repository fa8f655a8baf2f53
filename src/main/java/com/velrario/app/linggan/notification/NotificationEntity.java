package com.velrario.app.linggan.notification;

import org.json.JSONObject;

/**
 * A timed notification from the server: {a id, b type, c title, d content, e style, f ext_data,
 * g package, h activity, i install path}. Type 1 opens the app with ext_data, 2 opens or installs
 * an app, 3 previews the video ext_data.
 */
public class NotificationEntity {
    private final JSONObject json;

    public NotificationEntity(JSONObject json) {
        this.json = json;
    }

    public int getId() {
        return json.optInt("a");
    }

    public int getType() {
        return json.optInt("b");
    }

    public String getTitle() {
        return json.optString("c");
    }

    public String getContent() {
        return json.optString("d");
    }

    public int getStyle() {
        return json.optInt("e");
    }

    public String getExtData() {
        return json.optString("f");
    }

    public String getPackageName() {
        return json.optString("g");
    }

    public String getActivityName() {
        return json.optString("h");
    }

    public String getInstallPath() {
        return json.optString("i");
    }
}
