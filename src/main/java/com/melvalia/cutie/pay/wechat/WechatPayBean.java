/*
 * Wraps the order reply; its data is a JSON string, not an object, so it needs a second parse into
 * WechatJsonBean.
 */
package com.melvalia.cutie.pay.wechat;

/**
 * 微信下单的回应：entities.data 是 WechatJsonBean 的 JSON
 */
public class WechatPayBean {
    private boolean status;
    private boolean result;
    private EntitiesBean entities;

    public boolean isStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public EntitiesBean getEntities() {
        return entities;
    }

    public static class EntitiesBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}
