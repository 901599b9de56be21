/*
 * Holds the parsed poem list: data wraps entries whose only field is the poem text. data is null
 * when it is never filled.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.bean;

import java.util.List;

/**
 * The poems of the nine-picture editor (NinePicsAndorid.json): {"data":[{"poem":"…"}]}.
 */
public class DataText {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String poem;

        public String getPoem() {
            return poem;
        }
    }
}
