/*
 * Filter adapter for the beautify screen that hands the paths and names to
 * CameraActivity_FilterDetailViewAdapter, with the filter_default colour from resources.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;

import com.melvalia.cutie.R;

import java.util.List;

/**
 * 美化滤镜界面的适配器：一级和二级滤镜共用（setPaths、setFilterNames 换内容），用默认颜色
 */
public class HomeCameraActivity_FilterViewAdapter extends CameraActivity_FilterDetailViewAdapter {

    public HomeCameraActivity_FilterViewAdapter(Context con, List<String> paths, List<String> filterNames) {
        super(con, paths, filterNames, con.getResources().getColor(R.color.filter_default));
    }
}
