/*
 * Draws an image under the matrix scale type and strokes white lines along chosen edges of the
 * view. Each time a new image is set, it builds a CropImage helper from CropImageFactory, and
 * setFrame asks that helper to recompute its transformation after every frame change. showFrame
 * stores five flags, and onDraw reads them to pick which edges to stroke. cropType is only stored
 * and returned here, starting at NONE.
 */
package com.melvalia.cutie.activity.longimage.imageview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvalia.cutie.activity.longimage.imageview.image.CropImage;
import com.melvalia.cutie.activity.longimage.imageview.image.CropImageFactory;

@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {

    /**
     * Starts at CropType.NONE until setCropType is called.
     */
    private @CropType
    int cropType = CropType.NONE;
    /**
     * Position and orientation flags that only showFrame writes; onDraw reads them to decide which
     * edges get a line.
     */
    private boolean isLast;
    private boolean isFirst;
    private boolean isHorizon;
    /**
     * Stays null until initImageView runs while a drawable is present; setFrame skips it while
     * null.
     */
    private CropImage cropImage;
    private boolean isDrawInner = false;
    private boolean isDrawFrame;

    /**
     * Stroke width in pixels, applied to paint in initImageView.
     */
    private int lineWidth = 20;
    private Paint paint = new Paint();

    public CropImageView(Context context) {
        super(context);
        initImageView();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageView();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // Passes defStyle 0 to the three-argument constructor, so initImageView still runs for
        // views inflated from XML.
        this(context, attrs, 0);
    }

    /**
     * Callers set all five flags in one call. invalidate makes onDraw run again with the new
     * flags.
     */
    public void showFrame(boolean isLast, boolean isFirst, boolean isHorizon, boolean isDrawFrame, boolean isDrawInner) {
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.isHorizon = isHorizon;
        this.isDrawFrame = isDrawFrame;
        this.isDrawInner = isDrawInner;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Frame only: a horizontal view strokes its left edge, and a vertical one strokes its top
        // edge unless it is the first.
        if (isDrawFrame) {
            if (isHorizon) {
                canvas.drawLine(0, 0, 0, getHeight(), paint);
            } else {
                if (!isFirst)
                    canvas.drawLine(0, 0, getWidth(), 0, paint);
            }
        }

        // Inner lines: a horizontal view strokes its left, top and bottom edges, while a vertical
        // one strokes its left and right edges between the top and bottom padding.
        if (isDrawInner) {
            if (isHorizon) {
                canvas.drawLine(0, 0, 0, getHeight(), paint);
                canvas.drawLine(0, 0, getWidth(), 0, paint);
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
            } else {
                canvas.drawLine(0, getPaddingTop(), 0, getHeight() - getPaddingBottom(), paint);
                canvas.drawLine(getWidth(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom(), paint);
            }
        }

        // With both flags set, the first view also gets a top line, and the last gets a line at
        // the top of its bottom padding. Because of the else-if, a view that is both first and
        // last gets only the top line.
        if (isDrawInner && isDrawFrame) {
            if (isFirst)
                canvas.drawLine(0, 0, getWidth(), 0, paint);
            else if (isLast)
                canvas.drawLine(0, getHeight() - getPaddingBottom(), getWidth(), getHeight() - getPaddingBottom(), paint);
        }
    }

    public void setCropType(@CropType int cropType) {
        this.cropType = cropType;
        // Allows the drawing cache again, then asks for a new layout and redraw with the new type.
        setWillNotCacheDrawing(false);
        requestLayout();
        invalidate();
    }

    public int getCropType() {
        return cropType;
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // The super call applies the new bounds first, so the helper computes against the current
        // width and height.
        boolean changed = super.setFrame(l, t, r, b);
        // Skipped in the layout editor preview, so the helper never runs there.
        if (!isInEditMode()) {
            if (cropImage != null && getDrawable() != null)
                cropImage.computeImageTransformation();
        }
        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter re-runs initImageView, so the helper is rebuilt for the new drawable
        // and the scale type goes back to MATRIX.
        super.setImageBitmap(bm);
        initImageView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initImageView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initImageView();
    }

    private void initImageView() {
        // Under MATRIX, ImageView places the drawable by its image matrix instead of a fitting
        // rule.
        setScaleType(ScaleType.MATRIX);
        // An image set from the layout reaches here from ImageView's constructor, before paint
        // exists; the constructor's own call sets the paint up then.
        if (paint != null) {
            paint.setStrokeWidth(lineWidth);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
        }

        // With no drawable, the previous cropImage is kept; setFrame checks getDrawable as well
        // before using it.
        if (getDrawable() != null) {
            cropImage = new CropImageFactory().getCropImage(this);
        }
    }
}
