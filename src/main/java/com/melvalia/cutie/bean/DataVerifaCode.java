/*
 * Request body holding the one invite code, set before sending; it has no getter.
 */
package com.melvalia.cutie.bean;

/**
 * 填写的好友邀请码
 */
public class DataVerifaCode {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
