package com.velrario.app.linggan.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The base of the app-compat screens: sets getLayoutId(), then initViews() and initListeners(). */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
    }
}
