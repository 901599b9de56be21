/*
 * Holds the details of one sticker set as a Serializable bean: plain fields for names in several
 * variants, counts, URLs, flags and a type id, plus a list of DataCollectionBean entries. Each
 * getter and setter reads or writes its field directly, with no checks and no copying. Because the
 * class is Serializable, serializing an instance also needs the list held in dataCollectionBeans
 * and its elements to be serializable.
 */
package com.melvalia.cutie.bean;

import java.io.Serializable;
import java.util.List;

public class StickerDetailBean implements Serializable {
    /**
     * Explicit stream version id; serialized data written under a different value fails to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -2481462105665382493L;
    private String copyright;
    private String description;
    /**
     * Primitive fields stay false or 0 until a setter is called.
     */
    private boolean isOnline;
    private boolean is_vip_sticker;
    private int sticker_count;
    private String sticker_current_url;
    private int sticker_index;
    private String sticker_name;
    private String sticker_prefix;
    private String prefixUrl;
    private String stickers_name_en;
    private String stickers_name_tc;
    private String preview_url;
    private int type_id;
    private String website;
    /**
     * Null until set; the setter stores the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<DataCollectionBean> dataCollectionBeans;

    public List<DataCollectionBean> getDataCollectionBeans() {
        return dataCollectionBeans;
    }

    public void setDataCollectionBeans(List<DataCollectionBean> dataCollectionBeans) {
        this.dataCollectionBeans = dataCollectionBeans;
    }

    /**
     * Static accessor that returns the constant and touches no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPrefixUrl() {
        return prefixUrl;
    }

    public void setPrefixUrl(String prefixUrl) {
        this.prefixUrl = prefixUrl;
    }

    public String getSticker_prefix() {
        return sticker_prefix;
    }

    public void setSticker_prefix(String sticker_prefix) {
        this.sticker_prefix = sticker_prefix;
    }

    public String getSticker_name() {
        return sticker_name;
    }

    public void setSticker_name(String sticker_name) {
        this.sticker_name = sticker_name;
    }

    public int getSticker_count() {
        return sticker_count;
    }

    public void setSticker_count(int sticker_count) {
        this.sticker_count = sticker_count;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * setOnline and setIsOnline both write the same isOnline field, so either name works and the
     * last call wins.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getSticker_index() {
        return sticker_index;
    }

    public void setSticker_index(int sticker_index) {
        this.sticker_index = sticker_index;
    }

    public String getSticker_current_url() {
        return sticker_current_url;
    }

    public void setSticker_current_url(String sticker_current_url) {
        this.sticker_current_url = sticker_current_url;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getStickers_name_tc() {
        return stickers_name_tc;
    }

    public void setStickers_name_tc(String stickers_name_tc) {
        this.stickers_name_tc = stickers_name_tc;
    }

    public String getStickers_name_en() {
        return stickers_name_en;
    }

    public void setStickers_name_en(String stickers_name_en) {
        this.stickers_name_en = stickers_name_en;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    /**
     * The getter keeps the field's is_ prefix after the usual is, which gives isIs_vip_sticker.
     */
    public boolean isIs_vip_sticker() {
        return is_vip_sticker;
    }

    public void setIs_vip_sticker(boolean is_vip_sticker) {
        this.is_vip_sticker = is_vip_sticker;
    }
}
