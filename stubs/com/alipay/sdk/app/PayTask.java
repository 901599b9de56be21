/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served). Paying needs Alipay's billing
 * service, which is not here: every order answers unpaid (resultStatus 6001, the payer did not pay).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** pays the signed order; blocks, so call it off the main thread */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "not paid: no billing service here");
        result.put("result", "");
        return result;
    }
}
