/*
 * A text layer frame that holds one AddWordTextView with sample text and, when selected, draws an
 * outline through four corner points with a move handle on the bottom-right corner. Outside code
 * sets the public corner points, the selection flag and the matrix, and onDraw reads them. Styling
 * calls for color, shadow, stroke and alpha forward to the text view, while color and alpha are
 * kept here so later calls can reuse them.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;

public class MatrixEditTextFrame extends FrameLayout {

    /**
     * Replaced as a whole by setMatrix and returned by getMatrix; onDraw concatenates it onto the
     * canvas.
     */
    private Matrix matrix = new Matrix();
    /**
     * Corner points of the outline, in the frame's untransformed coordinates; outside code must
     * set them before a selected draw, or all four stay at 0,0.
     */
    public PointF leftTop = new PointF();
    public PointF rightTop = new PointF();
    public PointF leftBottom = new PointF();
    public PointF rightBottom = new PointF();
    private Paint paint;
    private AddWordTextView edittext;
    private int color = 0;
    private float alpha = 1.0f;
    public Bitmap bitDelete = null;
    public Bitmap bitMove = null;
    /**
     * Half the move bitmap's height; subtracting it from the corner centers the handle on
     * rightBottom, so a 60-pixel bitmap is drawn 30 pixels up and left.
     */
    private int handleHalf;
    private boolean isSelect = false;
    private Context context;

    public MatrixEditTextFrame(Context context) {
        super(context);
        this.context = context;
        // A FrameLayout skips onDraw by default, and the outline would never be drawn without
        // this.
        setWillNotDraw(false);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The text view has to exist first, because setColor inside initEditText dereferences it.
        initEditText();
        initPaint();
    }

    private void initEditText() {
        edittext = new AddWordTextView(context);
        edittext.setText("白雪覆盖的山峰间\n唯一动弹的\n是那黑鸟的眼");
        setColor(Color.WHITE);
        edittext.setTextSize(SystemUtils.dp2px(context, 10f));
        addView(edittext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(params);
        edittext.setGravity(Gravity.CENTER);
    }

    public AddWordTextView getEdittext() {
        return edittext;
    }

    public void setEdittext(AddWordTextView edittext) {
        this.edittext = edittext;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5f);
        if (bitMove == null) {
            bitMove = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_turn_n);
        }
        // Taken from the height only, so it applies to both axes on the assumption that the handle
        // is square.
        handleHalf = bitMove.getHeight() / 2;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setVisibility(INVISIBLE);
        if (isSelect) {
            canvas.drawLine(leftTop.x, leftTop.y, rightTop.x, rightTop.y, paint);
            canvas.drawLine(leftBottom.x, leftBottom.y, rightBottom.x, rightBottom.y, paint);
            canvas.drawLine(leftTop.x, leftTop.y, leftBottom.x, leftBottom.y, paint);
            canvas.drawLine(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, paint);
            canvas.drawBitmap(bitMove, rightBottom.x - handleHalf, rightBottom.y - handleHalf, null);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Concatenated after the outline, so the outline and handle ignore the matrix and use the
        // corner points as given.
        canvas.concat(matrix);
        setLayerType(View.LAYER_TYPE_NONE, null);
        setVisibility(VISIBLE);
    }

    public void setGravity(int gravity) {

        edittext.setGravity(gravity);
    }

    public void setColor(int color) {
        this.color = color;
        // Passes the text view's current stroke flag, so a color change keeps the stroke mode
        // chosen by have_Stroke or no_stroke.
        edittext.setBorderColor(Color.TRANSPARENT,color,edittext.isStroke());
    }

    /**
     * The three shadow presets use setShadowLayer(radius, dx, dy, color): none, a hard black
     * offset of 3 pixels, and a soft half-transparent black glow with no offset.
     */
    public void setShadow1() {
        edittext.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    }

    public void setShadow2() {
        edittext.setShadowLayer(3f, 3f, 3f, Color.parseColor("#000000"));
    }

    public void setShadow3() {
        edittext.setShadowLayer(16f, 0f, 0f, Color.parseColor("#7f000000"));
    }

    public void have_Stroke() {
        // The stroke toggles swap which of the first two arguments gets the stored color, with the
        // other one transparent.
        edittext.setBorderColor(color, Color.TRANSPARENT,true);

    }

    public void no_stroke() {
        edittext.setBorderColor(Color.TRANSPARENT,color,false);

    }

    /**
     * Only below 1.0 does it raise by 0.2, so at the starting 1.0 nothing changes.
     */
    public void increaseAlpha() {
        if (alpha < 1.0f) {
            alpha += 0.2f;
            edittext.setAlpha(alpha);
        }
    }

    /**
     * From 1.0 each call lowers alpha by 0.2 until the value is no longer above 0.2.
     */
    public void decreaseAlpha() {
        if (alpha > 0.2) {
            alpha -= 0.2f;
            edittext.setAlpha(alpha);
        }
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread; the redraw runs on the next pass of that thread's queue.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }

}
