/*
 * Shows a full-width bottom sheet with an image, a line of text and three share targets: Weibo,
 * Qzone and WeChat moments. The caller calls myShow. Its first show() runs onCreate and initView,
 * so the views exist before the image and text are filled in. A tap on a target closes the sheet
 * and passes the matching FunnyShare.Platform to the listener that myShow stored.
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

public class CutieLigh_E_Dialog extends Dialog {
    private Context context;
    private View view;
    private TextView text_content;
    private ImageView img_notice;
    private OnWhichClickListner onWhichClickListner;

    public CutieLigh_E_Dialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width plus bottom gravity makes the sheet span edge to edge along the bottom
        // of the screen.
        lp.width = MyApplication.getInstance().getScreenWidth();
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cutielight_e, null);
        // The layout is inflated with no parent, so the root element's XML size is not applied.
        // The minimum width restates the screen width.
        view.setMinimumWidth(MyApplication.getInstance().getScreenWidth());
        img_notice = (ImageView) view.findViewById(R.id.img_notice);
        text_content = (TextView) view.findViewById(R.id.text_content);

        view.findViewById(R.id.img_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs. The listener is called without
                // a null check, so myShow must have set it before any tap.
                CutieLigh_E_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.WEIBO);
            }
        });


        view.findViewById(R.id.img_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutieLigh_E_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.QZONE);
            }
        });

        view.findViewById(R.id.img_wechatmoment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutieLigh_E_Dialog.this.dismiss();
                onWhichClickListner.onWhichClicked(FunnyShare.Platform.WECHAT_FRIENDS);
            }
        });

        setContentView(view);

    }

    public void myShow(int image, String content, OnWhichClickListner onWhichClickListner) {
        // show() must come first. Its first call triggers onCreate, which assigns img_notice and
        // text_content. Setting them earlier would touch null fields.
        show();
        this.onWhichClickListner = onWhichClickListner;
        img_notice.setImageResource(image);
        text_content.setText(content);
    }

    /**
     * Receives the chosen share target after the sheet has already been dismissed.
     */
    public interface OnWhichClickListner {
        void onWhichClicked(FunnyShare.Platform platform);
    }


}
