/*
 * Shows a prompt with a title, an optional image, an optional message and two text buttons. myShow
 * stores an OnListner and calls show(). The first call runs onCreate and initView, and then the
 * views are filled. Neither button dismisses the dialog. The listener receives the dialog and
 * decides.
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

public class DialogCommen extends Dialog {
    private int width;
    private int height;
    private Context context;
    private OnListner onListner;
    private ImageView img;
    private TextView text_title, text_cancel, text_ok, text_content;

    public DialogCommen(Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
        img = (ImageView) view.findViewById(R.id.img);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_content = (TextView) view.findViewById(R.id.text_content);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        text_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only notifies the listener. The dialog stays shown until the
                        // listener dismisses it.
                        onListner.onCancel(DialogCommen.this);

                    }
                });
        text_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListner.onOK(DialogCommen.this);
                    }
                });
        setContentView(view);
    }

    public void myShow(String title, String msg, int image, String cancel, String ok, OnListner onListner) {
        this.onListner = onListner;
        // The views are created by the first show through onCreate, so they are set only after
        // this call.
        show();
        text_title.setText(title);

        // 0 is never a valid Android resource id, so passing 0 means "no image" and hides the
        // image view.
        if (image == 0)
            img.setVisibility(View.GONE);
        else
            img.setImageResource(image);

        text_cancel.setText(cancel);
        text_ok.setText(ok);

        // TextUtils.isEmpty treats null and "" alike. Either one hides the message line rather
        // than leaving an empty gap.
        if (TextUtils.isEmpty(msg)) {
            LogUtils.i("text_msg---gone");

            text_content.setVisibility(View.GONE);
        } else
            text_content.setText(msg);
    }

    //提示按钮监听接口。
    public interface OnListner {
        /**
         * Both callbacks get the dialog itself so the caller can dismiss it.
         */
        void onCancel(Dialog dialog);

        void onOK(Dialog dialog);
    }
}
