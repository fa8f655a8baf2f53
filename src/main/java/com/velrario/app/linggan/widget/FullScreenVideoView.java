package com.velrario.app.linggan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that fills the space its parent gives it, whatever the video's aspect. */
public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
