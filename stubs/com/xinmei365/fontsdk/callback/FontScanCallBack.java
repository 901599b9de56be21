/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): the fonts found in the font
 * folder. See FontCenter.getLocalFontList.
 */
package com.xinmei365.fontsdk.callback;

import com.xinmei365.fontsdk.bean.Font;

import java.util.List;

public interface FontScanCallBack {
    void onSuccess(List<Font> fonts);

    void onFailure(String message);
}
