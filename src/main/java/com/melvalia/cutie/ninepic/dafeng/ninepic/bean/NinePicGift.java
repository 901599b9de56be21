package com.melvalia.cutie.ninepic.dafeng.ninepic.bean;

import java.util.List;

/**
 * The "more apps" list (JiuTuAndroid.json): {"data":[{name, description, icon, apkAddress, link}]}.
 * An entry with an apkAddress is downloaded and installed, one with only a link is opened.
 */
public class NinePicGift {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String description;
        private String icon;
        private String apkAddress;
        private String link;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getApkAddress() {
            return apkAddress;
        }

        public String getLink() {
            return link;
        }
    }
}
