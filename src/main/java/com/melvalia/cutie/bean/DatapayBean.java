/*
 * Parsed order reply: check isStatus and isResult, then read getEntities().getData() for the
 * signed order string.
 */
package com.melvalia.cutie.bean;

/**
 * 支付宝下单的回应：entities.data 是签好的订单串
 */
public class DatapayBean {
    private boolean status;
    private boolean result;
    /**
     * Null when the reply carries no entities object, so check it before calling getData.
     */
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
