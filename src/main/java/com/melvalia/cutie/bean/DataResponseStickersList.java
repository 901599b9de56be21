/*
 * Holds the parsed sticker category list; a caller checks isStatus, then uses each entity's id and
 * names. Like the other reply beans, it exposes only getters.
 */
package com.melvalia.cutie.bean;

import java.util.List;

/**
 * /stickers_list 的回应：贴纸分类（id 取分类里的贴纸包，名称分简体和英文）
 */
public class DataResponseStickersList {
    private boolean status;
    private List<EntitiesEntity> entities;

    public boolean isStatus() {
        return status;
    }

    public List<EntitiesEntity> getEntities() {
        return entities;
    }

    public static class EntitiesEntity {
        private int id;
        private String name_sc;
        private String name_en;
        /**
         * Kept as the raw string from the reply; nothing here parses it into a date.
         */
        private String update_time;

        public int getId() {
            return id;
        }

        public String getName_sc() {
            return name_sc;
        }

        public String getName_en() {
            return name_en;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }
}
