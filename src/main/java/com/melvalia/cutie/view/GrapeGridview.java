package com.melvalia.cutie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The mood-chip grid laid over the photo.
 */
public class GrapeGridview extends GridView {
    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
