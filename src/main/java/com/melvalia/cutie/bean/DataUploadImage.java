/*
 * Form bean that is filled through setters after the upload and read back through getters when the
 * image is registered. The bucket and file name locate the stored file, the description and
 * coordinates describe it, and p_width and p_height give its size in pixels.
 */
package com.melvalia.cutie.bean;

/**
 * 上传到又拍云之后登记图片的表单
 */
public class DataUploadImage {
    private String bucket;
    private String description;
    private String file_name;
    /**
     * Longitude and latitude are strings, so no numeric range or precision is enforced here.
     */
    private String longitude;
    private String latitude;
    /**
     * Width and height stay 0 if their setters are never called.
     */
    private int p_width;
    private int p_height;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getP_width() {
        return p_width;
    }

    public void setP_width(int p_width) {
        this.p_width = p_width;
    }

    public int getP_height() {
        return p_height;
    }

    public void setP_height(int p_height) {
        this.p_height = p_height;
    }
}
