/*
 * A popup window that shows the popup_mextrues layout at its content size and exposes its
 * backtotypelist_img view.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvalia.cutie.R;

/**
 * 纹理界面底部的返回按钮：从某一类的纹理回到分类列表，由调用者设置监听
 */
public class MextruesPopup extends PopupWindow {
    public ImageView backtotypelist_img;

    public MextruesPopup(Context context) {
        super();
        View view = LayoutInflater.from(context).inflate(R.layout.popup_mextrues, null);
        // Exposed as a public field; the popup sets no click listener itself, so the caller must
        // attach one.
        backtotypelist_img = (ImageView) view.findViewById(R.id.backtotypelist_img);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
