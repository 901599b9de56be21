/*
 * Builds the filter panel once in the constructor: it inflates the layout, looks up its views into
 * public fields, and the caller then attaches listeners to those fields directly. The window spans
 * the full width and takes its height from the caller. Nothing here reacts to input itself.
 */
package com.melvalia.cutie.pouwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melvalia.cutie.R;
import com.melvalia.cutie.view.HorizontalListView;

/**
 * 美化界面底部的滤镜弹窗：滤镜列表、返回一级滤镜、对比度 SeekBar 和收起按钮，由调用者设置监听
 */
public class SelectfilterPicEditTypePopup extends PopupWindow {
    /**
     * Public so the calling screen can set adapters and listeners after construction.
     */
    public HorizontalListView horizontal_filter_view;
    public SeekBar seekBar;
    public ImageView btn_filter_back, btn_downarrow;
    public RelativeLayout relative;

    public SelectfilterPicEditTypePopup(Context context, int height) {
        super();
        // Inflated with no parent, because the popup window itself hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_filter_pic_edit_type, null);
        horizontal_filter_view = (HorizontalListView) view.findViewById(R.id.horizontal_filter_view);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        btn_filter_back = (ImageView) view.findViewById(R.id.btn_filter_back);
        btn_downarrow = (ImageView) view.findViewById(R.id.btn_downarrow);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // 不抢焦点，透明背景
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
