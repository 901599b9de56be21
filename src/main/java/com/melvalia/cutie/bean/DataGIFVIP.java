/*
 * Holds one page of a response and is read-only here: there are no setters or constructors, so
 * only code that writes fields directly can fill it. The top level has the status flags, an
 * untyped cursor and the list of packs. Each EntitiesBean carries one pack's three names, images,
 * ids and count.
 */
package com.melvalia.cutie.bean;

import java.util.List;

/**
 * 一页 VIP GIF 贴纸包（type=2）：prefix 是完整地址前缀，包里的 GIF 在 prefix + 序号 + ".gif"
 */
public class DataGIFVIP {
    private boolean status;
    private boolean result;
    /**
     * Typed Object, so callers must check what it holds before use.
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

    public static class EntitiesBean {
        private String copyright;
        /**
         * An int that reads 0 when never set.
         */
        private int count;
        private String cover;
        private String description;
        private String icon;
        private String name_en;
        private String name_sc;
        private String name_tc;
        private String prefix;
        private int sticker_id;
        private int type_id;
        private String website;

        public String getCopyright() {
            return copyright;
        }

        public int getCount() {
            return count;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getName_en() {
            return name_en;
        }

        public String getName_sc() {
            return name_sc;
        }

        public String getName_tc() {
            return name_tc;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getSticker_id() {
            return sticker_id;
        }

        public int getType_id() {
            return type_id;
        }

        public String getWebsite() {
            return website;
        }
    }
}
