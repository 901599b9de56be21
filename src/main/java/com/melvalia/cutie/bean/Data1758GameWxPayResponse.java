package com.melvalia.cutie.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay request of a game order: the JSON in entities.data of /user/money/pay (wxpay).
 */
public class Data1758GameWxPayResponse {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
