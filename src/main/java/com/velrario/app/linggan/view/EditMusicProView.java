/*
 * Draws a row of thirty vertical rounded bars whose heights repeat in a five-step pattern. Bars
 * inside a progress span are painted in the fen colour and the rest white. onMeasure must run
 * first: it derives the column width and each bar height's top and bottom from the measured size,
 * and onDraw uses them. setProgress stores the span's start and length in pixels and redraws. When
 * the span's end passes the right edge, the last offset pixels of the row are highlighted as well.
 */
package com.velrario.app.linggan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrario.app.linggan.R;

public class EditMusicProView extends View {
    /**
     * Only the first four entries are written for each bar, as start x, top y, end x and bottom y.
     * Both x values are the same, so each bar is a vertical line.
     */
    private float[] linePoints = new float[120];
    /**
     * offset is the span's length and progress is its start, both in pixels, so bars with x in
     * [progress, progress + offset] are highlighted.
     */
    private float offset = 0f;
    //进度
    private float progress = 0f;
    private float viewHeight;
    private float columnWidth;
    private float topQuarter;
    private float bottomQuarter;
    private float topSixteenth;
    private float bottomSixteenth;
    private float topTwentieth;
    private float bottomTwentieth;

    public EditMusicProView(Context context) {
        super(context);
    }

    public EditMusicProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditMusicProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取进度位置
        float prog = offset + progress;
        // The stroke is two columns wide with round caps, so each bar is drawn as a pill about two
        // columns wide with rounded ends.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(columnWidth * 2f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Bar i sits at x = columnWidth * ((i - 1) * 4 + 1), so bars are four columns apart, from
        // column 1 to column 117. i % 5 picks the height, so bars run shortest, middle, tallest,
        // middle, shortest. Because i % 5 == 0 and the next i % 5 == 1 are both quarter bars, the
        // short bars come in pairs, as at i = 5 and 6.
        for (int i = 1; i < 31; i++) {
            //计算上下位置
            if (i % 5 == 1) { //四分音符
                linePoints[0] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[1] = topQuarter;
                linePoints[2] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[3] = bottomQuarter;
                // Example: a width of 1180 gives a columnWidth of 10, and bar i = 3 sits at x = 10
                // * 9 = 90. With progress 50 and offset 100, prog is 150, and 50 <= 90 <= 150, so
                // the bar is drawn in fen.
                if (columnWidth * (float) ((i - 1) * 4 + 1) <= prog &&
                        columnWidth * (float) ((i - 1) * 4 + 1) >= progress) { //判断该位置是否大于当前进度
                    paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                } else {
                    paint.setColor(Color.WHITE);
                    // Wrap case: with width 1180 and offset 100, once prog reaches 1180 the bars
                    // at x 1090, 1130 and 1170, which lie inside [1080, 1180], are also drawn in
                    // fen.
                    if (prog >= getWidth()) {
                        if (columnWidth * (float) ((i - 1) * 4 + 1) <= getWidth() &&
                                columnWidth * (float) ((i - 1) * 4 + 1) >= getWidth() - offset) {
                            paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                        }
                    }
                }
                canvas.drawLines(linePoints, paint);
            } else if (i % 5 == 2) { //十六分音符
                linePoints[0] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[1] = topSixteenth;
                linePoints[2] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[3] = bottomSixteenth;
                if (columnWidth * (float) ((i - 1) * 4 + 1) <= prog &&
                        columnWidth * (float) ((i - 1) * 4 + 1) >= progress) { //判断该位置是否大于当前进度
                    paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                } else {
                    paint.setColor(Color.WHITE);
                    if (prog >= getWidth()) {
                        if (columnWidth * (float) ((i - 1) * 4 + 1) <= getWidth() &&
                                columnWidth * (float) ((i - 1) * 4 + 1) >= getWidth() - offset) {
                            paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                        }
                    }
                }
                canvas.drawLines(linePoints, paint);
            } else if (i % 5 == 3) { //二十分音符
                linePoints[0] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[1] = topTwentieth;
                linePoints[2] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[3] = bottomTwentieth;
                if (columnWidth * (float) ((i - 1) * 4 + 1) <= prog &&
                        columnWidth * (float) ((i - 1) * 4 + 1) >= progress) { //判断该位置是否大于当前进度
                    paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                } else {
                    paint.setColor(Color.WHITE);
                    if (prog >= getWidth()) {
                        if (columnWidth * (float) ((i - 1) * 4 + 1) <= getWidth() &&
                                columnWidth * (float) ((i - 1) * 4 + 1) >= getWidth() - offset) {
                            paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                        }
                    }
                }
                canvas.drawLines(linePoints, paint);
            } else if (i % 5 == 4) { //十六分音符
                linePoints[0] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[1] = topSixteenth;
                linePoints[2] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[3] = bottomSixteenth;
                if (columnWidth * (float) ((i - 1) * 4 + 1) <= prog &&
                        columnWidth * (float) ((i - 1) * 4 + 1) >= progress) { //判断该位置是否大于当前进度
                    paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                } else {
                    paint.setColor(Color.WHITE);
                    if (prog >= getWidth()) {
                        if (columnWidth * (float) ((i - 1) * 4 + 1) <= getWidth() &&
                                columnWidth * (float) ((i - 1) * 4 + 1) >= getWidth() - offset) {
                            paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                        }
                    }
                }
                canvas.drawLines(linePoints, paint);
            } else if (i % 5 == 0) { //四分音符
                linePoints[0] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[1] = topQuarter;
                linePoints[2] = columnWidth * (float) ((i - 1) * 4 + 1);
                linePoints[3] = bottomQuarter;
                if (columnWidth * (float) ((i - 1) * 4 + 1) <= prog &&
                        columnWidth * (float) ((i - 1) * 4 + 1) >= progress) { //判断该位置是否大于当前进度
                    paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                } else {
                    paint.setColor(Color.WHITE);
                    if (prog >= getWidth()) {
                        if (columnWidth * (float) ((i - 1) * 4 + 1) <= getWidth() &&
                                columnWidth * (float) ((i - 1) * 4 + 1) >= getWidth() - offset) {
                            paint.setColor(getResources().getColor(R.color.fen)); //画已经完成的进度
                        }
                    }
                }
                canvas.drawLines(linePoints, paint);
            }
        }
    }

    /**
     * Both values are pixels along the view's width. invalidate schedules onDraw, so the new span
     * gets painted.
     */
    public void setProgress(float progress, float offset) {
        this.progress = progress;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from this measure, so the bars are drawn from the first layout on.
        viewHeight = getMeasuredHeight();
        // Dividing by 118 leaves one column before the first bar at column 1 and one column after
        // the last bar at column 117.
        columnWidth = getMeasuredWidth() / 118f;
        // Each pair insets a bar equally from top and bottom: quarter bars keep the middle 50% of
        // the height, sixteenth bars 68% and twentieth bars 90%.
        topQuarter = viewHeight * 0.25f; //"|"
        bottomQuarter = viewHeight - viewHeight * 0.25f;
        topSixteenth = viewHeight * 0.16f; //"]"
        bottomSixteenth = viewHeight - viewHeight * 0.16f;
        topTwentieth = viewHeight * 0.05f; //":"
        bottomTwentieth = viewHeight - viewHeight * 0.05f;
    }


}
