/*
 * Blurs a bitmap with repeated box-filter passes, and rescales bitmaps by a fixed factor of four.
 * boxBlur copies the pixels into an int array and passes them back and forth between two buffers.
 * Each blurPass or blurWeighted call blurs along rows and writes its result transposed, so a
 * second call with width and height swapped blurs the other axis and restores the original layout.
 * The radii and the iteration count are static settings that boxBlur reads.
 */
package com.velrario.app.linggan.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapBlurUtil {
    /**
     * 横向模糊半径
     **/
    private static float blurRadiusX = 10;

    /**
     * 纵向模糊半径
     **/
    private static float blurRadiusY = 10;

    /**
     * 模糊查询最大次数
     **/
    private static int blurIterations = 7;

    public static Bitmap boxBlur(Bitmap bitmap) {
        int[] inPixels;
        int[] outPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGB_565 has no alpha channel, so the alpha values computed by the passes are dropped
        // when setPixels stores the result.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        inPixels = new int[width * height];
        outPixels = new int[width * height];

        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);

        // 模糊算法开始
        for (int i = 0; i < blurIterations; i++) {
            // The first call reads inPixels as height rows of width and writes outPixels as width
            // rows of height. The second call blurs those rows, which are the original columns,
            // and transposes them back, so every iteration leaves its result in inPixels.
            blurPass(inPixels, outPixels, width, height, blurRadiusX);

            blurPass(outPixels, inPixels, height, width, blurRadiusY);
        }

        // This pair applies the fractional part of the radius. With the current radii of 10 that
        // fraction is 0, so these two calls only transpose the pixels and transpose them back.
        blurWeighted(inPixels, outPixels, width, height, blurRadiusX);

        blurWeighted(outPixels, inPixels, height, width, blurRadiusY);

        // processed back to bitmap
        newBitmap.setPixels(inPixels, 0, width, 0, 0, width, height);

        return newBitmap;
    }

    public static void blurPass(int[] inPixels, int[] outPixels, int width, int height, float radius) {
        final int widthMinus1 = width - 1;
        final int r = (int) radius;
        final int tableSize = 2 * r + 1;
        // The table replaces division. A channel sum is at most 255*tableSize, so divide[sum]
        // equals sum/tableSize. For example, r = 10 gives a tableSize of 21, and a sum of 2100
        // maps to 100.
        final int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            for (int i = -r; i <= r; i++) {
                int rgb = inPixels[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                outPixels[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // The window slides one step: the pixel entering at x+r+1 is added and the one
                // leaving at x-r is removed, both clamped to the row, so each output pixel costs
                // the same work whatever r is.
                int i1 = x + r + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                int i2 = x - r;
                if (i2 < 0)
                    i2 = 0;
                int rgb1 = inPixels[inIndex + i1];
                int rgb2 = inPixels[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Each pixel is blended with its two neighbours, weighted by the fractional part x of radius:
     * out = (center + x*(left+right)) * f, with f = 1/(1+2x). Output is written transposed, as in
     * blurPass, and the first and last pixel of each row are copied unchanged. Example with radius
     * 10.5: x = 0.5 and f = 0.5, so a centre of 100 with neighbours 50 and 150 gives (100 +
     * 100)*0.5 = 100.
     */
    public static void blurWeighted(int[] inPixels, int[] outPixels, int width, int height, float radius) {

        float x = radius - (int) radius;

        float f = 1.0f / (1 + 2 * x);
        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            outPixels[outIndex] = inPixels[inIndex];
            outIndex += height;

            for (int i = 1; i < width - 1; i++) {
                int i1 = inIndex + i;
                int rgb1 = inPixels[i1 - 1];
                int rgb2 = inPixels[i1];
                int rgb3 = inPixels[i1 + 1];

                int a1 = (rgb1 >> 24) & 0xff;
                int r1 = (rgb1 >> 16) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int b1 = rgb1 & 0xff;
                int a2 = (rgb2 >> 24) & 0xff;
                int r2 = (rgb2 >> 16) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int b2 = rgb2 & 0xff;
                int a3 = (rgb3 >> 24) & 0xff;
                int r3 = (rgb3 >> 16) & 0xff;
                int g3 = (rgb3 >> 8) & 0xff;
                int b3 = rgb3 & 0xff;
                a1 = a2 + (int) ((a1 + a3) * x);
                r1 = r2 + (int) ((r1 + r3) * x);
                g1 = g2 + (int) ((g1 + g3) * x);
                b1 = b2 + (int) ((b1 + b3) * x);
                a1 *= f;
                r1 *= f;
                g1 *= f;
                b1 *= f;
                outPixels[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
                outIndex += height;
            }
            outPixels[outIndex] = inPixels[inIndex + width - 1];
            inIndex += width;
        }
    }

    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }

    /**
     * 原处理图像 放大
     */
    public static Bitmap scaleUp(Bitmap bitmap) {
        // 大图,长和宽都扩大4倍.
        Matrix matrix = new Matrix();
        matrix.postScale(4f, 4f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 原处理图像 缩小
     */
    public static Bitmap scaleDown(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.25f, 0.25f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
