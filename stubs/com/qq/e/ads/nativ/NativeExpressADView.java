/*
 * Stand-in for the GDT (Tencent) ad SDK, which is not served: a view that shows no ad.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

public class NativeExpressADView extends View {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
