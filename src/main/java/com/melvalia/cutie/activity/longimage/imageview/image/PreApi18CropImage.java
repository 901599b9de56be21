package com.melvalia.cutie.activity.longimage.imageview.image;

import android.graphics.Matrix;

import com.melvalia.cutie.activity.longimage.imageview.CropImageView;

/**
 * Before API 18 the view's image matrix may not be changed in place, so this keeps its own.
 */
public class PreApi18CropImage extends CropImage {
    private final Matrix matrix = new Matrix();

    public PreApi18CropImage(CropImageView imageView) {
        super(imageView);
    }

    @Override
    protected Matrix getMatrix() {
        return matrix;
    }
}
