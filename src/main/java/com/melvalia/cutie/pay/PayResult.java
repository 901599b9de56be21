/*
 * Wraps the raw map from the payment call and keeps only two of its keys as strings.
 */
package com.melvalia.cutie.pay;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus（"9000" 为已支付）和 result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must null-check getResultStatus before
        // comparing it.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
