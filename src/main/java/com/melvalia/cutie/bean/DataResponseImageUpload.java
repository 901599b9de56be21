/*
 * Getter-only holder for the upload result: status and result flags, a description, and an
 * entities object with the numeric pid and the image string. Fields keep their defaults (false, 0,
 * null) when never set.
 */
package com.melvalia.cutie.bean;

/**
 * /user/image/upload 的回应：图片的 pid 和地址
 */
public class DataResponseImageUpload {
    private boolean status;
    private boolean result;
    private String description;
    private EntitiesEntity entities;

    public boolean isStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public EntitiesEntity getEntities() {
        return entities;
    }

    public static class EntitiesEntity {
        private int pid;
        private String image;

        public int getPid() {
            return pid;
        }

        public String getImage() {
            return image;
        }
    }
}
