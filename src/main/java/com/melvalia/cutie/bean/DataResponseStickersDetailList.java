/*
 * Holds the parsed reply listing sticker packs; a caller checks isStatus, then reads each
 * EntitiesEntity for its names, image count and credits. The classes have only getters, so their
 * values come from writes to the private fields, such as a reflective JSON parse.
 */
package com.melvalia.cutie.bean;

import java.util.List;

/**
 * /stickers/{id} 和 /user/vip/stickers 的回应：贴纸包，图片在 prefix + i + ".png"（i 从 0 到 count-1）
 */
public class DataResponseStickersDetailList {
    private boolean status;
    private List<EntitiesEntity> entities;

    public boolean isStatus() {
        return status;
    }

    public List<EntitiesEntity> getEntities() {
        return entities;
    }

    public static class EntitiesEntity {
        private String prefix;
        private String name_sc;
        private String name_en;
        /**
         * Number of images in the pack: with count 3 the images are prefix + 0 + ".png", prefix +
         * 1 + ".png" and prefix + 2 + ".png", and with 0 there are none.
         */
        private int count;
        private String description;
        private String copyright;
        private String website;

        public String getPrefix() {
            return prefix;
        }

        public String getName_sc() {
            return name_sc;
        }

        public String getName_en() {
            return name_en;
        }

        public int getCount() {
            return count;
        }

        public String getDescription() {
            return description;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getWebsite() {
            return website;
        }
    }
}
