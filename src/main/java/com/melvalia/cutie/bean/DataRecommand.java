/*
 * Holds only a nested Parcelable EntitiesBean that has no fields. writeToParcel writes nothing,
 * and createFromParcel returns a new, empty instance, so a bean comes back from a parcel as a
 * fresh empty object.
 */
package com.melvalia.cutie.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐的 GIF 贴纸包：StickerGIFListActivity 从 DATARECOMMAND 取出它直接打开详情
 */
public class DataRecommand {

    public static class EntitiesBean implements Parcelable {

        public static final Creator<EntitiesBean> CREATOR = new Creator<EntitiesBean>() {
            @Override
            public EntitiesBean createFromParcel(Parcel in) {
                return new EntitiesBean();
            }

            @Override
            public EntitiesBean[] newArray(int size) {
                return new EntitiesBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcelled content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
