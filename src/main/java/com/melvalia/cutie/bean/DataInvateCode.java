/*
 * Read-only result holder: status and result flags, plus a nested EntitiesBean whose only field is
 * the code string. entities stays null unless filled.
 */
package com.melvalia.cutie.bean;

/**
 * 自己的邀请码：entities.code
 */
public class DataInvateCode {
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
        private String code;

        public String getCode() {
            return code;
        }
    }
}
