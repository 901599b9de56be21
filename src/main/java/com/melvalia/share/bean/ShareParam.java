/*
 * Holds the content of one share in plain fields that the caller sets. FunnyShare joins title,
 * text, url and imgUrl into one text, while imgPath decides between an image share and a text
 * share.
 */
package com.melvalia.share.bean;

/**
 * 分享内容：标题、文字、链接、本地图片或网络图片
 */
public class ShareParam {
    private String title;
    private String text;
    private String url;
    /**
     * A local file path; when it is null or empty, share sends text instead.
     */
    private String imgPath;
    /**
     * The url of a remote picture; share never downloads it and only adds it to the joined text.
     */
    private String imgUrl;
    private String appName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
