package com.melvalia.cutie.ninepic.dafeng.ninepic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * The text on the nine-picture canvas: letters filled with the text colour and, with stroke on,
 * outlined in the border colour.
 */
public class AddWordTextView extends TextView {
    private int borderColor = Color.TRANSPARENT;
    private boolean stroke;

    public AddWordTextView(Context context) {
        super(context);
    }

    public void setBorderColor(int borderColor, int textColor, boolean stroke) {
        this.borderColor = borderColor;
        this.stroke = stroke;
        setTextColor(textColor);
        invalidate();
    }

    public boolean isStroke() {
        return stroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stroke && getLayout() != null) {
            // the outline: the same layout drawn again with a stroking paint
            TextPaint paint = getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2f, getTextSize() / 20));
            paint.setColor(borderColor);
            canvas.save();
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
    }
}
