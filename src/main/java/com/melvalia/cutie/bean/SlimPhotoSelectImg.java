package com.melvalia.cutie.bean;

/**
 * A photo on the slimming list and whether it is selected.
 */
public class SlimPhotoSelectImg {
    private String path;
    private boolean selected;

    public SlimPhotoSelectImg(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
