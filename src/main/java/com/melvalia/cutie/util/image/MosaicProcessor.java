/*
 * Pixelates part of a bitmap. It copies the pixels into an int array, replaces each square block
 * with the block's average colour, and builds a new ARGB_8888 bitmap from the array.
 */
package com.melvalia.cutie.util.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 马赛克: pixelates a bitmap in square blocks.
 */
public class MosaicProcessor {

    /**
     * Returns a copy of src in which every blockSize x blockSize block inside area (the whole
     * bitmap when area is null) takes the average colour of its pixels.
     */
    public static Bitmap makeMosaic(Bitmap src, Rect area, int blockSize) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The area is copied because intersect clips the Rect in place; this leaves the caller's
        // Rect unchanged.
        Rect rect = area == null ? new Rect(0, 0, width, height) : new Rect(area);
        // When the area misses the bitmap, or the block size is below 1, an unchanged mutable copy
        // is returned; this also keeps a zero step out of the loops.
        if (!rect.intersect(0, 0, width, height) || blockSize < 1) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = rect.top; top < rect.bottom; top += blockSize) {
            // Blocks at the right and bottom edges of the area are cut short; for example, an area
            // 10 wide with blockSize 4 gives blocks 4, 4 and 2 wide.
            int bottom = Math.min(top + blockSize, rect.bottom);
            for (int left = rect.left; left < rect.right; left += blockSize) {
                int right = Math.min(left + blockSize, rect.right);
                // The sums are long so that large blocks cannot overflow, and alpha uses an
                // unsigned shift so the top byte is not sign-extended.
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int color = pixels[y * width + x];
                        a += color >>> 24;
                        r += (color >> 16) & 0xff;
                        g += (color >> 8) & 0xff;
                        b += color & 0xff;
                    }
                }
                int count = (bottom - top) * (right - left);
                // Each channel is the truncated mean shifted back into its byte; for example, red
                // values 10 and 13 give 11.
                int average = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
