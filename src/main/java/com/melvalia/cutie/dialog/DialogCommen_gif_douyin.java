/*
 * Shows a prompt with a title, an image, optional content, two text buttons and a close icon.
 * myShow stores the listener and calls show(). On the first call, show() runs onCreate and
 * initView to build the views, and then myShow fills them. The close icon dismisses directly.
 * Cancel and OK only call the listener with the dialog and leave dismissal to it.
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

//表情分享动图的对话框
public class DialogCommen_gif_douyin extends Dialog {
    private int width;
    private int height;
    private Context context;
    private OnListner onListner;
    private ImageView img;
    private TextView text_title, text_cancel, text_ok, text_content;

    public DialogCommen_gif_douyin(Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen_gif_douyin, null);
        img = (ImageView) view.findViewById(R.id.img);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_content = (TextView) view.findViewById(R.id.text_content);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        view.findViewById(R.id.img_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon skips the listener, so neither onCancel nor onOK runs
                        // when it is used.
                        DialogCommen_gif_douyin.this.dismiss();
                    }
                });
        text_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListner.onCancel(DialogCommen_gif_douyin.this);

                    }
                });
        text_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListner.onOK(DialogCommen_gif_douyin.this);
                    }
                });
        setContentView(view);
    }

    public void myShow(String title, String content, int drawableid, String cancel, String ok, OnListner onListner) {
        this.onListner = onListner;
        // The views exist only after the first show runs onCreate, so they are set after this
        // call.
        show();
        text_title.setText(title);

        // drawableid is always applied, and no check hides the image, so callers pass a drawable
        // id every time.
        img.setImageResource(drawableid);

        text_cancel.setText(cancel);
        text_ok.setText(ok);

        // Null or empty content hides the content line instead of leaving a blank gap.
        if (TextUtils.isEmpty(content)) {
            LogUtils.i("text_msg---gone");

            text_content.setVisibility(View.GONE);
        } else
            text_content.setText(content);
    }

    public interface OnListner {
        void onCancel(Dialog dialog);

        /**
         * Receives the dialog so the caller can close it after acting.
         */
        void onOK(Dialog dialog);
    }
}
