package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Umeng social's share panel: open() hands the text to the system share sheet (ACTION_SEND). */
public class ShareAction {
    private final Activity activity;
    private String text = "";

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public void close() {
    }
}
