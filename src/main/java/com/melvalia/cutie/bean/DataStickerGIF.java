/*
 * Holds one page of the GIF sticker-pack list and the packs on it. A caller checks isStatus and
 * isResult, reads getEntities for the packs, and uses getCursor to tell whether another page
 * follows. EntitiesBean has setters as well as getters, so a pack can also be built or changed in
 * code, not only parsed.
 */
package com.melvalia.cutie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一页 GIF 贴纸包（推荐列表）：cursor 是下一页的位置，没有下一页时为空；prefix 是短前缀，
 * 包里的 GIF 在 prefix_url + 序号 + ".gif"
 */
public class DataStickerGIF {
    /**
     * status and result are separate flags taken from the reply; neither is derived from the other
     * here.
     */
    private boolean status;
    private boolean result;
    /**
     * Typed Object, so a caller must check for null and test its runtime type before using it as a
     * page position; on the last page it is empty.
     */
    private Object cursor;
    private List<EntitiesBean> entities;

    public boolean isStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public Object getCursor() {
        return cursor;
    }

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    /**
     * Serializable, so a whole pack can be passed as one serialized object; every field is a
     * String or an int, and these serialize with no extra code.
     */
    public static class EntitiesBean implements Serializable {
        private String name_sc;
        private String name_tc;
        private String name_en;
        private String description;
        private String cover;
        private String prefix;
        /**
         * Full base for each GIF's URL, unlike the short prefix: GIF number n is at prefix_url + n
         * + ".gif".
         */
        private String prefix_url;
        /**
         * How many GIFs the pack holds.
         */
        private int count;
        private String icon;
        private String copyright;
        private String website;
        /**
         * An int flag rather than a boolean, so callers compare it with a number instead of
         * testing it as true or false.
         */
        private int is_vip_sticker;
        private int type_id;
        /**
         * Can be set but has no getter, so nothing reads it back through this class.
         */
        private int sticker_id;

        public String getName_sc() {
            return name_sc;
        }

        public void setName_sc(String name_sc) {
            this.name_sc = name_sc;
        }

        public String getName_tc() {
            return name_tc;
        }

        public void setName_tc(String name_tc) {
            this.name_tc = name_tc;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix_url() {
            return prefix_url;
        }

        public void setPrefix_url(String prefix_url) {
            this.prefix_url = prefix_url;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public int getIs_vip_sticker() {
            return is_vip_sticker;
        }

        public void setIs_vip_sticker(int is_vip_sticker) {
            this.is_vip_sticker = is_vip_sticker;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public void setSticker_id(int sticker_id) {
            this.sticker_id = sticker_id;
        }
    }
}
