/*
 * Parses an Alipay auth result map into three strings. resultStatus is copied as is, and the
 * result string is split on "&" into key=value pairs, keeping only result_code and auth_code. A
 * null map or an empty result leaves the missing fields null.
 */
package com.melvalia.cutie.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权的结果：resultStatus，以及 result 串（a=b&c=d）里的 result_code、auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 去掉 result 里各值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Each pair is split at the first "=", so "a=b=c" gives key a and value "b=c". A pair
            // with no "=" is skipped.
            int is = pair.indexOf('=');
            if (is < 0) {
                continue;
            }
            String value = pair.substring(is + 1);
            // For example, auth_code="abc" becomes abc. A lone quote is kept, because the length
            // must exceed 1.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, is);
            // If a key repeats, the last value wins.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
