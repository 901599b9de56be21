/*
 * A GridView subclass that adds nothing but the constructor layout inflation needs, so XML layouts
 * can refer to it.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The GIF library's grid.
 */
public class MyCustomGridView extends GridView {
    public MyCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
