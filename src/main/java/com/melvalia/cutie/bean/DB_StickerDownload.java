package com.melvalia.cutie.bean;

/**
 * Funny_StickerDownload 的一行：下载的贴纸包（name 是短 prefix，文件在 tiezhiDownLoadpath/<prefix>/）
 */
public class DB_StickerDownload {
    private int id;
    private String name;
    private boolean download;
    private int count;
    private String path;
    private String sticker_name;
    private int stickers_weight;
    private int type_id;
    private String stickers_name_tc;
    private String stickers_name_en;
    private String copyright;
    private String website;
    private String isvip;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSticker_name() {
        return sticker_name;
    }

    public void setSticker_name(String sticker_name) {
        this.sticker_name = sticker_name;
    }

    public void setStickers_weight(int stickers_weight) {
        this.stickers_weight = stickers_weight;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setStickers_name_tc(String stickers_name_tc) {
        this.stickers_name_tc = stickers_name_tc;
    }

    public void setStickers_name_en(String stickers_name_en) {
        this.stickers_name_en = stickers_name_en;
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

    public String getIsVip() {
        return isvip;
    }

    /**
     * The accessors for isvip are spelled IsVip, while the field itself is isvip.
     */
    public void setIsVip(String isvip) {
        this.isvip = isvip;
    }
}
