/*
 * Carries a device-binding reply; no code here sets its fields, so they keep false and 0 unless
 * filled by reflection.
 */
package com.melvalia.cutie.pay;

/**
 * /user/vip/device 的回应；code 2000028 绑定的设备太多，2000029 已绑定
 */
public class DataBind {
    private boolean status;
    private boolean result;
    private int code;

    public boolean isStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }
}
