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
}
