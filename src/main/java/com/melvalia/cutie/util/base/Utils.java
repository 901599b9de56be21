package com.melvalia.cutie.util.base;

import android.graphics.Paint;

public class Utils {

    /** width in pixels of the text drawn with the paint */
    public static int getTextWidth(Paint paint, String text) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
