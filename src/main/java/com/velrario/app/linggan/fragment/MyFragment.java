package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.AppConfig;

/** The main page's "my" tab: the user's own page. */
public class MyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    /** Whether the user has seen the newest messages; the main page's red dot shows while not. */
    public boolean isMessageRead() {
        return !AppConfig.hasNewMessage();
    }

    public void refresh() {
    }

    public void onVideoChanged() {
        refresh();
    }

    public void onStateChanged() {
        refresh();
    }

    public void onUploadDone() {
        refresh();
    }
}
