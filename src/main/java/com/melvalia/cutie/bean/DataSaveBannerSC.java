package com.melvalia.cutie.bean;

import java.util.List;

/**
 * The Chinese finish-page banner (CutieFinishAndoridSC.json): as DataSaveBanner, plus the APK it
 * offers, {"data":[{target, link, imageURL, apkAddress, name}]}.
 */
public class DataSaveBannerSC {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String target;
        private String link;
        private String imageURL;
        private String apkAddress;
        private String name;

        public String getTarget() {
            return target;
        }

        public String getLink() {
            return link;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getApkAddress() {
            return apkAddress;
        }

        public String getName() {
            return name;
        }
    }
}
