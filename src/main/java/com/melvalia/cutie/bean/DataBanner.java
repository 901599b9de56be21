package com.melvalia.cutie.bean;

/**
 * One picture of a banner; "more" marks the picture that leads to more apps.
 */
public class DataBanner {
    private String img;
    private boolean more;

    public String getImg() {
        return img;
    }

    public boolean isMore() {
        return more;
    }
}
