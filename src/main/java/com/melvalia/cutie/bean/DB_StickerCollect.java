/*
 * Plain holder for one saved sticker, read and written through getters and setters. id defaults to
 * 0 and the strings to null until set, and isvip is held as a string, not a boolean.
 */
package com.melvalia.cutie.bean;

/**
 * Funny_StickerCollect 的一行：收藏的贴纸（name 是 prefix 加位置，path 是 file:// 地址）
 */
public class DB_StickerCollect {
    private int id;
    private String name;
    private String path;
    private String isvip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }
}
