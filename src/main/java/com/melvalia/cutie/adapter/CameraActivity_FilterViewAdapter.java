/*
 * Filter-category adapter that passes the preview paths and names unchanged to
 * CameraActivity_FilterDetailViewAdapter, with the filter_default colour read from resources.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;

import com.melvalia.cutie.R;

import java.util.List;

/**
 * 一级滤镜（滤镜类别）的适配器：预览图和类别名，与二级滤镜的条目相同，用默认颜色
 */
public class CameraActivity_FilterViewAdapter extends CameraActivity_FilterDetailViewAdapter {

    public CameraActivity_FilterViewAdapter(Context con, List<String> paths, List<String> filterNames) {
        super(con, paths, filterNames, con.getResources().getColor(R.color.filter_default));
    }
}
