/*
 * Shows a dialog pinned to the bottom of the screen, holding a RecyclerView from the dialog_font
 * layout. Callers set a layout manager and an adapter, then call createDialog, which inflates the
 * layout, attaches both to the list and installs it as the content. onCreate then aligns the
 * window bottom-left, at full screen width and with the height left below a square as wide as the
 * screen, minus the status bar.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.StatusBarHeightUtil;

/**
 * 底部弹出框
 */

public class FontDialog extends Dialog {

    /**
     * Refers to this same instance, set in the constructor; createDialog configures it and returns
     * it.
     */
    private FontDialog dialog;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private Context context;


    public FontDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取Dialog的window窗口
        Window window = getWindow();
        //设置window的对齐方式
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        //获取window的属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置window的宽跟高
        params.width = MyApplication.getInstance().getScreenWidth();
        // Same sizing as the effect dialog: screen height minus screen width minus status bar
        // height, so 1920 - 1080 - 60 gives 780 pixels.
        params.height = MyApplication.getInstance().getScreenHeight() - MyApplication.getInstance().getScreenWidth() - StatusBarHeightUtil.getStatusBarHeight(context);
        //别忘了要把设置好的params设置给window
        window.setAttributes(params);
    }

    /**
     * Only stored; it takes effect when createDialog runs, so it has to be set first.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The layout manager is passed on as stored, even when null, while the adapter is applied only
     * when one was set.
     */
    public FontDialog createDialog() {
        if (dialog == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_font, null);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        dialog.setContentView(view);


        return dialog;


    }


}
