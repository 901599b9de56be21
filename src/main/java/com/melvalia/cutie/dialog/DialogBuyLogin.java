/*
 * Offers QQ and WeChat choices and a close icon in a prompt-styled dialog. myShow stores the
 * OnWhichButListner and calls show(). The first show runs onCreate and initView. A tap on either
 * image sends the dialog and a number to OnSelect, and the dialog stays open. Only the close icon
 * dismisses the dialog by itself.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.LogUtils;

//购买前未登录提示对话框
public class DialogBuyLogin extends Dialog {
    private int width;
    private int height;
    private Context context;
    private TextView text_msg;
    private OnWhichButListner onWhichButListner;

    public DialogBuyLogin(Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_login, null);
        ImageView img_qq = (ImageView) view.findViewById(R.id.img_qq);
        // The WeChat image reports which == 1.
        ImageView img_wechat = (ImageView) view.findViewById(R.id.img_wechat);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here calls no listener method.
                DialogBuyLogin.this.dismiss();
            }
        });
        img_qq.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here. The listener gets it and decides when
                        // to close it.
                        onWhichButListner.OnSelect(DialogBuyLogin.this, 0);

                    }
                });
        img_wechat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWhichButListner.OnSelect(DialogBuyLogin.this, 1);
                    }
                });
        text_msg = (TextView) view.findViewById(R.id.text_msg);
        setContentView(view);
    }

    public void myShow(OnWhichButListner onWhichButListner) {
        // The listener is read only when an image is tapped, so it is set before show() and is in
        // place before any tap.
        this.onWhichButListner = onWhichButListner;
        show();
    }

    public void myShow(OnWhichButListner onWhichButListner, String msg) {
        this.onWhichButListner = onWhichButListner;
        show();
        if (!TextUtils.isEmpty(msg)) {
            LogUtils.i("text_msg---gone");
            text_msg.setVisibility(View.GONE);
        }
    }

    //提示按钮监听接口。
    public interface OnWhichButListner {
        /**
         * which is 0 for the QQ image and 1 for the WeChat image.
         */
        void OnSelect(Dialog dialog, int which);
    }
}
