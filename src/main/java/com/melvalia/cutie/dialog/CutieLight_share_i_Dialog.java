/*
 * Shows a full-width bottom sheet with an image, a line of text and three share targets: Weibo, QQ
 * and WeChat. The caller uses myShow. Its first show() runs onCreate and initView, then the image
 * and text are filled in. A tap on a target dismisses the sheet, then passes the matching
 * FunnyShare.Platform to the listener stored by myShow.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.share.FunnyShare;

// 分享界面的dialog
public class CutieLight_share_i_Dialog extends Dialog {
    private Context context;
    private View view;
    private TextView text_content;
    private ImageView img_notice;
    private OnWhichClickListner onWhichClickListner;

    public CutieLight_share_i_Dialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width with bottom gravity makes the sheet span the whole bottom edge.
        lp.width = MyApplication.getInstance().getScreenWidth();
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cutielight_share_i, null);
        // Inflating with no parent drops the root element's XML size, so the minimum width
        // restates the screen width.
        view.setMinimumWidth(MyApplication.getInstance().getScreenWidth());
        img_notice = (ImageView) view.findViewById(R.id.img_notice);
        text_content = (TextView) view.findViewById(R.id.text_content);

        view.findViewById(R.id.img_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback. The listener has no null check, so it
                // must already be set through myShow.
                CutieLight_share_i_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.WEIBO);
            }
        });


        view.findViewById(R.id.img_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutieLight_share_i_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.QQ);
            }
        });

        view.findViewById(R.id.img_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutieLight_share_i_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.WECHAT);
            }
        });

        setContentView(view);

    }

    public void myShow(int image, String content, OnWhichClickListner onWhichClickListner) {
        // show() runs first because its first call creates img_notice and text_content in
        // onCreate.
        show();
        this.onWhichClickListner = onWhichClickListner;
        img_notice.setImageResource(image);
        text_content.setText(content);
    }

    /**
     * Called with the chosen share target once the sheet is already closing.
     */
    public interface OnWhichClickListner {
        void onWhichClicked(FunnyShare.Platform platform);
    }


}
