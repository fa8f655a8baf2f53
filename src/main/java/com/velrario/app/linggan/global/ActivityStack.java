package com.velrario.app.linggan.global;

import android.app.Activity;

import java.util.Stack;

/** The screens opened through the base activity, in order. */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final Stack<Activity> activities = new Stack<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }
}
