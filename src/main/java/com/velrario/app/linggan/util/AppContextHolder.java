package com.velrario.app.linggan.util;

import android.app.Application;
import android.content.Context;

/** Holds the application context for code that has none of its own, in every process. */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
    }
}
