/*
 * Carries the parsed finish-page banner list; each DataBean gives the image to show, a link and a
 * target value, read through getters.
 */
package com.melvalia.cutie.bean;

import java.util.List;

/**
 * The finish-page banner (CutieFinishAndorid.json): {"data":[{target, link, imageURL}]}.
 */
public class DataSaveBanner {
    /**
     * Has no initializer, so it is null unless the parse sets it; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String target;
        private String link;
        private String imageURL;

        public String getTarget() {
            return target;
        }

        public String getLink() {
            return link;
        }

        public String getImageURL() {
            return imageURL;
        }
    }
}
