/*
 * Blurs a Glide image cheaply: at one eighth size the 5 by 5 mean spans about 40 source pixels,
 * and the filtered upscale hides the blocks. The result keeps the source size, not outWidth and
 * outHeight.
 */
package com.sellerel.Views;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the image: it shrinks it by SAMPLING, box-blurs the small copy
 * and scales it back up with filtering.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 8;
    private static final int RADIUS = 2;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // At least 1 by 1, so an image under 8 pixels wide still works.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        small.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        // Edges are clamped, so every sum has n = 25 samples; at a corner the edge
                        // pixel counts several times.
                        int px = Math.min(w - 1, Math.max(0, x + dx));
                        int py = Math.min(h - 1, Math.max(0, y + dy));
                        int c = src[py * w + px];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Integer means stay within 0 to 255, so each channel fits back in its byte.
                dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public String getId() {
        // The class name is enough as the cache id, since every instance blurs the same way.
        return getClass().getName();
    }
}
