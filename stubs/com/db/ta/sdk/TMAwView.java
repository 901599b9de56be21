/*
 * Stand-in for the Tuia ad SDK, which is not served: an ad view that stays empty.
 */
package com.db.ta.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TMAwView extends FrameLayout {
    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(int adId) {
    }
}
