package com.melvalia.cutie.ninepic.dafeng.ninepic.view;

import android.graphics.Bitmap;

/**
 * One tile of a split picture and its place (row-major index).
 */
public class ImagePiece {
    private int index;
    private Bitmap bitmap;

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
