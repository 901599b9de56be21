package com.melvalia.library.utils;

import android.content.Context;

public class StatusBarHeightUtil {

    /** the height of the system status bar in pixels, 0 where the system has none */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
