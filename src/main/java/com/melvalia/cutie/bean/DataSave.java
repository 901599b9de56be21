/*
 * Pairs a GIF path string with a video path string. Both read null until set, and nothing here
 * checks that either path exists.
 */
package com.melvalia.cutie.bean;

public class DataSave {
    private String gif_path;
    private String video_path;

    public String getGif_path() {
        return gif_path;
    }

    public void setGif_path(String gif_path) {
        this.gif_path = gif_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }
}
