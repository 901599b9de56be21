package com.melvalia.cutie.util;

/**
 * Encodes bitmaps into an animated GIF (start, setRepeat, setDelay, addFrame, finish): glide's
 * pure-Java encoder does the work.
 */
public class AnimatedGifEncoder extends com.bumptech.glide.gifencoder.AnimatedGifEncoder {
}
