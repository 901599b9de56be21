/*
 * Request body for sticker statistics; its one prefix is set before sending.
 */
package com.melvalia.cutie.bean;

/**
 * 贴纸统计的请求体 {"prefix": 贴纸包}
 */
public class DataStatistics {
    private String prefix;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
