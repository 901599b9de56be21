/*
 * Converts between dp and pixels using the display density, reports the system language, and shows
 * or hides the soft keyboard for a view.
 */
package com.melvalia.library.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Screen units, the system language and the soft keyboard.
 */
public class SystemUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 11 dp
        // at density 1.5 is 16.5 and gives 17. Negative values are only truncated.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** the language code of the system, e.g. "zh" or "en" */
    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isZh() {
        // Compares only the language part, so any Chinese locale matches whatever its region.
        return "zh".equals(getCurrentLauguage());
    }

    public static void showInputmethod(View view) {
        // The view is focused first, because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputmethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
