package com.melvalia.cutie.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.melvalia.library.utils.SystemUtils;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return SystemUtils.dp2px(context, dp);
    }

    /** the screen's width (x) and height (y) in pixels */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** the screen's height over its width */
    public static float getScreenRate(Context context) {
        Point point = getScreenMetrics(context);
        return (float) point.y / point.x;
    }
}
