/*
 * Shows a prompt with a title, an optional message and two text buttons, and reports taps through
 * its own OnListner. myShow stores the listener and calls show(), whose first call runs onCreate
 * and initView. It then sets the texts. The buttons never dismiss the dialog; the listener gets
 * the dialog and closes it.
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

//没有图片的对话框
public class DialogCommenNoImg extends Dialog {
    private int width;
    private int height;
    private Context context;
    private OnListner onListner;
    private ImageView img;
    private TextView text_title, text_cancel, text_ok, text_content;

    public DialogCommenNoImg(Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen_noimg, null);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_content = (TextView) view.findViewById(R.id.text_content);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        text_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handlers call onListner without a null check, so myShow must have
                        // run before a button is tapped.
                        onListner.onCancel(DialogCommenNoImg.this);

                    }
                });
        text_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListner.onOK(DialogCommenNoImg.this);
                    }
                });
        setContentView(view);
    }

    public void myShow(String title, String msg, String cancel, String ok, OnListner onListner) {
        this.onListner = onListner;
        // The first show creates the text views in onCreate, so they are filled only after this
        // call.
        show();
        text_title.setText(title);
        text_cancel.setText(cancel);
        text_ok.setText(ok);

        // A null or empty msg hides the content line. Any other value is shown as given.
        if (TextUtils.isEmpty(msg)) {
            LogUtils.i("text_msg---gone");

            text_content.setVisibility(View.GONE);
        } else
            text_content.setText(msg);
    }

    public interface OnListner {
        /**
         * Called with this dialog, which stays shown until the implementation dismisses it.
         */
        void onCancel(Dialog dialog);

        void onOK(Dialog dialog);
    }
}
