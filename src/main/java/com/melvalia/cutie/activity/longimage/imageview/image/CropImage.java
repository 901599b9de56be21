/*
 * Fits the drawable of a CropImageView over the view's padded content area.
 * computeImageTransformation reads the drawable and crop type from the view and takes one uniform
 * scale. Two switches then pick the horizontal and vertical offsets. Both go into whatever Matrix
 * the subclass's getMatrix returns, and that matrix is set back on the view. Width, height and
 * padding are read at each call, so the result is right only once the view has been laid out.
 */
package com.melvalia.cutie.activity.longimage.imageview.image;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.melvalia.cutie.activity.longimage.imageview.CropImageView;
import com.melvalia.cutie.activity.longimage.imageview.CropType;

/**
 * Scales the drawable of a CropImageView to cover the whole view and moves it so that the side
 * named by the view's CropType stays in sight (e.g. CENTER_BOTTOM keeps the bottom, RIGHT_CENTER
 * the right side); the rest is cut off.
 */
public abstract class CropImage {
    protected final CropImageView imageView;

    public CropImage(CropImageView imageView) {
        this.imageView = imageView;
    }

    /** the matrix that is set on the view */
    protected abstract Matrix getMatrix();

    public void computeImageTransformation() {
        Drawable drawable = imageView.getDrawable();
        int cropType = imageView.getCropType();
        if (drawable == null || cropType == CropType.NONE) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // The larger of the two ratios makes both sides reach the view, so restX and restY are
        // zero or negative. For example, a 100x200 area and a 50x50 drawable give scale 4, a drawn
        // size of 200x200, restX -100 and restY 0; a centred type then gives dx -50.
        float scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
        float restX = viewWidth - drawableWidth * scale;
        float restY = viewHeight - drawableHeight * scale;
        float dx;
        float dy;
        switch (cropType) {
            case CropType.LEFT_TOP:
            case CropType.LEFT_CENTER:
            case CropType.LEFT_BOTTOM:
                dx = 0;
                break;
            case CropType.RIGHT_TOP:
            case CropType.RIGHT_CENTER:
            case CropType.RIGHT_BOTTOM:
                dx = restX;
                break;
            default:
                dx = restX / 2;
                break;
        }
        switch (cropType) {
            case CropType.LEFT_TOP:
            case CropType.RIGHT_TOP:
            case CropType.CENTER_TOP:
                dy = 0;
                break;
            case CropType.LEFT_BOTTOM:
            case CropType.RIGHT_BOTTOM:
            case CropType.CENTER_BOTTOM:
                dy = restY;
                break;
            default:
                dy = restY / 2;
                break;
        }
        Matrix matrix = getMatrix();
        matrix.setScale(scale, scale);
        // postTranslate applies after the scale, so dx and dy stay in view pixels instead of being
        // scaled as well.
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }
}
