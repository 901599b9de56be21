/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): the typeface loaded from a
 * font's file. See Font.getTypeface.
 */
package com.xinmei365.fontsdk.callback;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.FailureInfo;

public interface FontTypefaceCallBack {
    void onSuccess(String fontName, Typeface typeface);

    void onFailure(FailureInfo failureInfo);
}
