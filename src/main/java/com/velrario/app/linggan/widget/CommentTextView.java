/*
 * Draws text as a grid of equal cells, one character per cell, where each cell is as wide as 一
 * plus an extra spacing. A pre-draw listener, added on attach and removed on detach, runs
 * layoutText before each draw. layoutText measures the cell, computes characters per line and the
 * line count, and sets the view's height. onDraw then draws each character separately, with
 * baselines one line height apart, clamped to maxLines when that is non-zero. Two static helpers
 * test for Chinese ideographs and convert ASCII to full-width forms.
 */
package com.velrario.app.linggan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CommentTextView extends TextView {
    private float lineHeight;
    private float textSize;
    private int startX;
    private int drawY;
    private int right, bottom;
    private char[] chars;
    private int charsPerLine;
    private float charWidth;
    private int lineCount;
    private int spare;
    int maxLines;
    private float lineSpacingExtra;
    private boolean enabled = true;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // While the view is attached, this runs before every draw and resets drawY. onDraw depends
        // on that, because it adds to drawY without resetting it.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layoutText();
                return true;
            }
        };

    }

    public CommentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    public void layoutText() {
        textSize = getTextSize();
        lineHeight = getLineHeight();
        startX = 0;
        right = getWidth();
        // onDraw's canvas has the view's own top at 0.
        drawY = 0;
        int drawWidth = right - startX;
        String text = getText().toString();
        if (TextUtils.isEmpty(text) || !enabled) {
            lineCount = 0;
            return;
        }
        chars = text.toCharArray();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);

        charWidth = paint.measureText("一") + lineSpacingExtra;
        // Example: a width of 300 and a cell of 30 give 10 characters per line. The width must
        // hold at least one cell, since this value is used as a divisor just below.
        charsPerLine = (int) (drawWidth / charWidth);
        int charsLength = chars.length;
        // Rounded up: 23 characters at 10 per line make 2 full lines plus 1 partial line, so
        // lineCount is 3.
        lineCount = charsLength / charsPerLine;
        if (charsLength % charsPerLine > 0) {//判断还有多少行
            lineCount = lineCount + 1;
        }

        // The layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Leaves room for lineCount lines plus two more line heights, the padding and the vertical
        // margins. With 3 lines, that is 5 line heights plus padding and margins.
        int height = (int) ((lineCount) * lineHeight + lineHeight * 2f + getPaddingBottom() + getPaddingTop()
                + lps.bottomMargin + lps.topMargin);
        setHeight(height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        bottom = getBottom();
        int lines = lineCount;
        if (maxLines != 0 && lines > maxLines) {
            lines = maxLines;
        }
        for (int i = 0; i < lines; i++) {
            try {
                int lineLength = charsPerLine;
                int length = chars.length;
                int txStart = startX;
                int start = lineLength * i;
                int end = start + lineLength;
                String value;
                // the last line stops at the end of the text
                if (end > length) {
                    // drawY is a baseline, so the first line's baseline lies one line height below
                    // the top.
                    drawY = (int) (drawY + lineHeight);
                } else {
                    drawY = (int) (drawY + lineHeight);
                    length = end;
                }

                for (int j = start; j < length; j++) {
                    int tx = txStart;
                    value = String.valueOf(chars[j]);
                    canvas.drawText(value, tx, drawY, getPaint());
                    // Each character advances by a full cell, whatever its own width, so narrow
                    // letters keep the same spacing as 一.
                    txStart = (int) (tx + charWidth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setLineSpacingExtra(int spacingExtra) {
        // Widens every cell, not the gap between lines, and takes effect at the next layoutText.
        this.lineSpacingExtra = spacingExtra;
    }

    public static boolean containsChinese(String content) {
        boolean isFlag = false;
        for (int i = 0;i < content.length();i++){
            char s = content.charAt(i);
            // Returns true if any character lies in U+4E00 to U+9FA5, the common CJK ideograph
            // range. An empty string gives false.
            if ((s>=0x4e00) && (s<=0x9fa5)){
                isFlag = true;
            }
        }

        return isFlag;
    }

    /**
     * 半角转换为全角
     */
    public static String toFullWidth(String input) {
        char[] c= input.toCharArray();
        for (int i = 0; i< c.length; i++){
            // The space (32) maps to the ideographic space U+3000 instead of taking the 65248
            // offset used below.
            if (c[i] ==32){ //半角空格
                c[i] = (char)12288;
                continue;
            }
            // Adds 0xFEE0, so 'A' (65) becomes 'Ａ' (65313). Control characters and characters at
            // 127 and above stay unchanged.
            if (c[i] > 32 && c[i]< 127) //其他符號都轉換為全角
                c[i] = (char)(c[i] + 65248);
        }
        return new String(c);
    }

}
