package com.dafeng.ninepic.utils;

import android.graphics.Bitmap;

/**
 * Blur on the CPU, for systems without RenderScript: a box blur of the given radius run across
 * the rows and then down the columns.
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = new int[w * h];
        for (int y = 0; y < h; y++) {
            boxBlur(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            boxBlur(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** blurs count pixels of in, from start in steps of step, into out (edges repeat) */
    private static void boxBlur(int[] in, int[] out, int start, int step, int count, int radius) {
        int[] sum = new int[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, in[start + Math.min(Math.max(i, 0), count - 1) * step], 1);
        }
        int size = radius * 2 + 1;
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | (sum[3] / size);
            add(sum, in[start + Math.min(i + radius + 1, count - 1) * step], 1);
            add(sum, in[start + Math.max(i - radius, 0) * step], -1);
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
