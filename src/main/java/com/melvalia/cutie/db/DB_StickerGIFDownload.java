/*
 * Adds the icon to a downloaded GIF pack row; setIsvip only forwards to the parent's setIsVip, so
 * it gives a second spelling of the same setter.
 */
package com.melvalia.cutie.db;

import com.melvalia.cutie.bean.DB_StickerDownload;

/**
 * Funny_Sticker_gif_Download 的一行：下载的 GIF 贴纸包，比静态贴纸包多一个图标 icon
 */
public class DB_StickerGIFDownload extends DB_StickerDownload {
    private String icon;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsvip(String isvip) {
        setIsVip(isvip);
    }
}
