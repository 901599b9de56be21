/*
 * Carries the VIP price reply as nested beans; getEntities returns null when the reply had no
 * entities, so check it before reading the price.
 */
package com.melvalia.cutie.pay;

/**
 * /user/vip/price 的回应：entities.android 是安卓的会员价
 */
public class DataVipPrice {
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
        private double android;

        public double getAndroid() {
            return android;
        }
    }
}
