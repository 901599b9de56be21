/*
 * Serializable, so instances can be written with Java serialization. Both fields are plain strings
 * and stay null until set.
 */
package com.melvalia.cutie.bean;

import java.io.Serializable;

/**
 * 贴纸包里的一张贴纸：图片地址（网络地址或 file://）和是否 VIP（"1" 是）
 */
public class DataCollectionBean implements Serializable {
    private String url;
    private String isVip;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
