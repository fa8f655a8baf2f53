/*
 * Draws a dark-gray full ring, then an amber arc from the top in proportion to progress, then the
 * percent text in white at the centre. Every size is taken from the view's current width and
 * height on each draw.
 */
package com.velrario.app.linggan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring with the percent in its middle (0..100).
 */
public class RoundProgressBar2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped so the arc never exceeds a full circle: setProgress(150) stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width and the oval is inset by that much: at width 120
        // the stroke is 10 and the ring's bounds run from 10 to 110.
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(250, 190, 0));
        // The sweep is in degrees from -90, the top, going clockwise; progress 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // The baseline is lowered by a third of the text size so the digits sit near the vertical
        // centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
