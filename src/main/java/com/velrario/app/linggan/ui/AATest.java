package com.velrario.app.linggan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AATest extends BaseActivity {
    private ImageView imageView;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.image);
        container = (LinearLayout) findViewById(R.id.ll);

        String path = LingGanData.imageDir + "1565598445718.jpg";


        ImageLoader.getInstance().displayImage("file://" + path, imageView);

        for (int i = 0; i < 12; i++) {
            // Inflated without a parent, so addView gives each row the container's default layout
            // params rather than those in its XML root.
            View view = LayoutInflater.from(this).inflate(R.layout.aatest1, null);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.image2);
            ImageLoader.getInstance().displayImage("file://" + path, imageView2);

            container.addView(view);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.aatest;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }
}
