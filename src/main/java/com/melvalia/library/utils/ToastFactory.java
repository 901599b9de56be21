/*
 * Makes short and long toasts from a text or a string resource id. The show methods display at
 * once; getLongToast returns the toast unshown so the caller can change, show or cancel it.
 */
package com.melvalia.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from a text or a string resource.
 */
public class ToastFactory {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        getLongToast(context, text).show();
    }

    public static void showLongToast(Context context, int resId) {
        getLongToast(context, resId).show();
    }

    /** the long toast, not shown yet */
    public static Toast getLongToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public static Toast getLongToast(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_LONG);
    }
}
