/*
 * Shows a centered prompt with an image and a message. myshow calls show() first. On the first
 * call this runs onCreate and initView, which create imageView and text, and then myshow sets
 * both.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;

// 点亮出错提示的Dialog
public class DialogCutieLightError extends Dialog {
    private Context context;
    private View view;
    private ImageView imageView;
    private TextView text;
    public DialogCutieLightError(@NonNull Context context) {
        super(context,R.style.PromptDialogStyle);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cutie_light_error, null);
        // Minimum width and height come from SystemUtils.dp2px(context, 120), which keeps the box
        // from shrinking around a short message.
        view.setMinimumWidth(SystemUtils.dp2px(context,120.0F));
        view.setMinimumHeight(SystemUtils.dp2px(context,120.0F));
        imageView = (ImageView) view.findViewById(R.id.img);
        text = (TextView) view.findViewById(R.id.text);
        setContentView(view);
    }
    /**
     * img must be a drawable resource id. message may be any text.
     */
    public void myshow(int img,String message){
        show();
        imageView.setImageResource(img);
        text.setText(message);
    }
}
