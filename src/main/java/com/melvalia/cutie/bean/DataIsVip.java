/*
 * Only the flag is mapped; entities stays null unless filled, so check it before calling isVip.
 */
package com.melvalia.cutie.bean;

/**
 * /user/is_vip 的回应：entities.vip 是否会员
 */
public class DataIsVip {
    private EntitiesBean entities;

    public EntitiesBean getEntities() {
        return entities;
    }

    public static class EntitiesBean {
        private boolean vip;

        public boolean isVip() {
            return vip;
        }
    }
}
