/*
 * A Glide transformation that blurs a bitmap with three rounds of a box blur, approximating a
 * Gaussian. Each round blurs the rows while transposing them into a scratch array, then blurs that
 * array's rows while transposing back, which covers the columns. The output keeps the source size
 * and ignores outWidth and outHeight.
 */
package com.lanterel.fastcall.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * bitmap高斯模糊（三次盒式模糊近似）
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int DEFAULT_RADIUS = 25;
    private static final int PASSES = 3;

    private final int radius;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of matching size is reused when available; otherwise a new ARGB_8888 one
        // is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // 横向模糊后转置，再对转置结果横向模糊并转置回来，即完成纵向模糊
            blurAndTranspose(pixels, temp, width, height, radius);
            blurAndTranspose(temp, pixels, height, width, radius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so Glide caches different radii separately.
        return getClass().getName() + "(radius=" + radius + ")";
    }

    /**
     * 对每一行做半径为 radius 的均值模糊（边缘取端点颜色），结果按列写入 out
     */
    private static void blurAndTranspose(int[] in, int[] out, int width, int height, int radius) {
        // Window width: a radius of 25 gives 51 pixels averaged for each output pixel.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the running sums for x = 0; indices before the row start or past its end clamp
            // to the edge pixels.
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the pixel entering at x+radius+1 and
                // dropping the one leaving at x-radius, both clamped, so each row costs O(width)
                // whatever the radius.
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int remove = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
