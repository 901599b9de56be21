package com.melvalia.cutie.activity.longimage.imageview.image;

import android.graphics.Matrix;

import com.melvalia.cutie.activity.longimage.imageview.CropImageView;

/**
 * From API 18 the view's own image matrix is changed in place.
 */
public class API18Image extends CropImage {
    public API18Image(CropImageView imageView) {
        super(imageView);
    }

    @Override
    protected Matrix getMatrix() {
        return imageView.getImageMatrix();
    }
}
