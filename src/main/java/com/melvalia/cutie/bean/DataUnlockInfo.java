/*
 * Parsed reply about invite unlocking: getEntities().getUnlocked_vip() gives the unlock state,
 * while code and description report the result of entering an invite code.
 */
package com.melvalia.cutie.bean;

/**
 * 邀请解锁的情况：entities.unlocked_vip 为 1 是已解锁；填邀请码时 code 和 description 说明结果
 */
public class DataUnlockInfo {
    private boolean status;
    private boolean result;
    private int code;
    /**
     * Declared as Object, so it may arrive as text or another JSON shape; check its type before
     * casting.
     */
    private Object description;
    private EntitiesBean entities;

    public boolean isStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public Object getDescription() {
        return description;
    }

    public EntitiesBean getEntities() {
        return entities;
    }

    public static class EntitiesBean {
        private int unlocked_vip;

        public int getUnlocked_vip() {
            return unlocked_vip;
        }
    }
}
