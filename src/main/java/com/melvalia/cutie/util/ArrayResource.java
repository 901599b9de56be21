package com.melvalia.cutie.util;

import android.content.Context;

import com.melvalia.cutie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's fixed sets of resources.
 */
public class ArrayResource {

    /** the watermarks; index 0 is "no watermark", 1 the default */
    public static List<Integer> getWatermarks(Context context) {
        List<Integer> watermarks = new ArrayList<>();
        watermarks.add(0);
        watermarks.add(R.drawable.img_mark_1);
        return watermarks;
    }

    /** the solid colours (colour ints) of the nine-picture backgrounds and text */
    public static int[] getChunSeBgResourceInts() {
        return new int[]{0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
                0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};
    }
}
