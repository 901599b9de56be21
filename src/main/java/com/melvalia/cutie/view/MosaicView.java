/*
 * A painting view. The loaded picture is kept in source, and mosaic and blur versions of it are
 * built once. Each finger stroke is a Path in picture pixels whose Paint shader samples the chosen
 * effect picture, or source when erasing, so painting reveals that picture under the stroke.
 * Finished strokes are drawn into painted; undo and redo move strokes between two lists and
 * rebuild painted from source. matrix fits the picture into the view for drawing, and inverse maps
 * touches back into picture pixels.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.util.image.MosaicProcessor;
import com.melvalia.library.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂抹: shows a picture fitted in the view; a finger paints over it with the chosen effect
 * (mosaic, blur, a tiled texture or a cover stretched over the picture), or in erase mode brings
 * the picture back. Strokes can be undone and redone; save writes the painted picture as a PNG.
 */
public class MosaicView extends View {

    public enum Effect {MOSAIC, BLUR, BACKGROUND, COVER}

    /** one finger stroke: its path in picture pixels, its width and what it paints */
    private static class Stroke {
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private Bitmap source;
    /** the source with every finished stroke painted on */
    private Bitmap painted;
    /**
     * Full-size effect pictures, made once per image; stroke shaders sample them with no offset
     * because they match source's size.
     */
    private Bitmap mosaic, blur;
    private Effect effect = Effect.MOSAIC;
    private int backgroundRes;
    private boolean erase;
    private int strokeWidth = 25;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes removed by undo, with the most recently undone at the end; a new stroke clears this
     * list, so redo only restores strokes undone since the last new stroke.
     */
    private final List<Stroke> undone = new ArrayList<>();
    /**
     * The stroke under the finger; onDraw draws it live until ACTION_UP or ACTION_CANCEL commits
     * it.
     */
    private Stroke current;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path) {
        source = BitmapUtils.decodeFile(path, MyApplication.getInstance().getScreenWidth(),
                MyApplication.getInstance().getScreenHeight());
        if (source == null) {
            return;
        }
        // Copied into ARGB_8888 so the pixel work and the shaders use a known format; it stays
        // immutable because repaint copies it before drawing.
        source = source.copy(Bitmap.Config.ARGB_8888, false);
        int width = source.getWidth(), height = source.getHeight();
        // The block size is the longer side divided by 40, with a minimum of 4; for example, a
        // 1080x1920 picture gets 48 px blocks.
        mosaic = MosaicProcessor.makeMosaic(source, null, Math.max(4, Math.max(width, height) / 40));
        // The blur comes from shrinking the picture to a twelfth and scaling it back up with
        // filtering; for example, 1200x900 becomes 100x75 and then 1200x900 again.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / 12), Math.max(1, height / 12), true);
        blur = Bitmap.createScaledBitmap(small, width, height, true);
        strokes.clear();
        undone.clear();
        // Earlier strokes are dropped because their paths belong to the previous picture.
        repaint();
    }

    public void setEffect(Effect effect) {
        // The effect, background, erase mode and width apply only to strokes started afterwards,
        // because each stroke takes its own shader and width on ACTION_DOWN.
        this.effect = effect;
    }

    /** the texture (BACKGROUND) or cover (COVER) picture of the next strokes */
    public void setBackground(int drawableRes) {
        backgroundRes = drawableRes;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Moves one stroke between the lists, then replays every remaining stroke onto a fresh
            // copy of source.
            undone.add(strokes.remove(strokes.size() - 1));
            repaint();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            repaint();
        }
    }

    /** writes the painted picture, at the size it was loaded, as a PNG */
    public void save(String path) {
        BitmapUtils.savePNG_After(painted, path);
    }

    private void repaint() {
        // Starting again from source is what lets undo remove a stroke's pixels.
        painted = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(painted);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        fitMatrix();
        invalidate();
    }

    /** fits the picture in the middle of the view */
    private void fitMatrix() {
        // Before the first layout the size is zero; onSizeChanged calls this again once the size
        // is known.
        if (painted == null || getWidth() == 0) {
            return;
        }
        // A uniform scale so the whole picture fits; for example, 1000x2000 in a 500x500 view
        // gives scale 0.25, an x offset of 125 and a y offset of 0.
        float scale = Math.min(getWidth() / (float) painted.getWidth(), getHeight() / (float) painted.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - painted.getWidth() * scale) / 2, (getHeight() - painted.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMatrix();
    }

    /** the picture a new stroke paints with */
    private Shader newShader() {
        if (erase) {
            // Erasing paints source back, which hides earlier strokes under the new one.
            return new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        switch (effect) {
            case BLUR:
                return new BitmapShader(blur, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            case BACKGROUND:
                Bitmap texture = BitmapFactory.decodeResource(getResources(), backgroundRes);
                // The texture repeats at its own size, starting from the picture's origin.
                return new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            case COVER:
                // The cover is stretched to source's size so that it lines up with the picture.
                Bitmap cover = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), backgroundRes),
                        source.getWidth(), source.getHeight(), true);
                return new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            default:
                return new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (painted == null) {
            return;
        }
        canvas.save();
        // Drawing under the matrix lets painted and the live stroke, both in picture pixels, share
        // one mapping to the screen.
        canvas.concat(matrix);
        canvas.drawBitmap(painted, 0, 0, null);
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no picture is loaded, touches are not consumed.
        if (painted == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Converts the touch point from view coordinates to picture coordinates.
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                current.paint.setStyle(Paint.Style.STROKE);
                current.paint.setStrokeCap(Paint.Cap.ROUND);
                current.paint.setStrokeJoin(Paint.Join.ROUND);
                // the width is in screen pixels; the path is in picture pixels
                current.paint.setStrokeWidth(inverse.mapRadius(strokeWidth));
                current.paint.setShader(newShader());
                // The lineTo to the same point makes a single tap leave a round dot.
                current.path.moveTo(point[0], point[1]);
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                strokes.add(current);
                undone.clear();
                // The new stroke is drawn straight into painted instead of replaying every stroke.
                new Canvas(painted).drawPath(current.path, current.paint);
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
