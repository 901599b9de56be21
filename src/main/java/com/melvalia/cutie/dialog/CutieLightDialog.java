/*
 * Shows a full-width bottom sheet with an image, a message and a colored bar. A tap on the bar is
 * the only way to close it. myShow makes the dialog non-cancelable and then shows it. The first
 * show runs onCreate and initView, which build the views that myShow fills afterwards.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;

// 点亮完成使用的Dialog
public class CutieLightDialog extends Dialog {
    private Context context;
    private View view;
    private TextView text_content;
    private ImageView img_notice;
    private RelativeLayout finish_rela;

    public CutieLightDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is stretched to the screen width, so left gravity still fills the whole
        // bottom edge.
        lp.width = MyApplication.getInstance().getScreenWidth();
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cutielight, null);
        view.setMinimumWidth(MyApplication.getInstance().getScreenWidth());

        // This handler is attached to the same view that finish_rela is assigned below. Both
        // lookups return one view.
        view.findViewById(R.id.finish_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutieLightDialog.this.dismiss();
            }
        });
        img_notice = (ImageView) view.findViewById(R.id.img_notice);
        text_content = (TextView) view.findViewById(R.id.text_content);
        finish_rela = (RelativeLayout) view.findViewById(R.id.finish_rela);
        setContentView(view);

    }

    public void myShow(int image, String content,int backgroud) {
        // With both flags off, Back and outside touches leave the sheet open. Tapping finish_rela
        // is the only close path.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The views exist only after this first show, which runs onCreate and initView. That is
        // why they are set afterwards.
        show();
        img_notice.setImageResource(image);
        text_content.setText(content);
        // backgroud goes to setBackgroundColor, so it must be an ARGB color value such as
        // 0xFF4CAF50, not a color resource id.
        finish_rela.setBackgroundColor(backgroud);

    }


}
