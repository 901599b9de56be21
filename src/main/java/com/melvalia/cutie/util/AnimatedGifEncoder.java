package com.melvalia.cutie.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Encodes bitmaps into an animated GIF (start, setRepeat, setDelay, addFrame, finish): glide's
 * pure-Java encoder does the work.
 */
public class AnimatedGifEncoder extends com.bumptech.glide.gifencoder.AnimatedGifEncoder {
    private int width, height;

    /**
     * The GIF takes the first frame's size; a frame of another size is drawn into that size from
     * the top left (glide's encoder would throw or leave it blank).
     */
    @Override
    public boolean addFrame(Bitmap im) {
        if (im != null && width == 0) {
            width = im.getWidth();
            height = im.getHeight();
        } else if (im != null && (im.getWidth() != width || im.getHeight() != height)) {
            Bitmap fit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(fit).drawBitmap(im, 0, 0, null);
            im = fit;
        }
        return super.addFrame(im);
    }
}
