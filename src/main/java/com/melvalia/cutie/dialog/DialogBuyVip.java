/*
 * Lets the user pick WeChat or Alipay and then press buy at the shown price. initView preselects
 * Alipay, so which starts at 1. Tapping a payment image swaps the selected states, sets which to 0
 * for WeChat or 1 for Alipay, and reports it through OnSelect. The buy button sends the current
 * which to OnClickBuy. Any dismissal resets the static VipActivity.which to 0.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.VipActivity;

//购买vip对话框
public class DialogBuyVip extends Dialog {
    private Context context;
    private View view;
    private TextView text_msg1, text_price;
    private OnWhichButListner onWhichButListner;
    /**
     * The current payment choice. It is 0 after a WeChat tap, 1 after an Alipay tap, and 1 if
     * nothing has been tapped.
     */
    private int which;

    public DialogBuyVip(Context context) {
        super(context, R.style.PromptDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_vip, null);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuyVip.this.dismiss();
            }
        });
        text_msg1 = (TextView) view.findViewById(R.id.text_msg1);
        text_price = (TextView) view.findViewById(R.id.text_price);
        double price = AppConfig.VIPPRICE;
        // Concatenating with an empty string prints the double in Java's default form, so 30.0
        // shows as "30.0". The three-argument myShow replaces this text.
        text_price.setText(price + "");
        ImageView img_wechat_select = (ImageView) view.findViewById(R.id.img_wechat_select);
        ImageView img_alipay_select = (ImageView) view.findViewById(R.id.img_alipay_select);
        img_wechat_select.setSelected(false);
        img_alipay_select.setSelected(true);
        // The selected states and which are set together. This keeps the highlight and the value
        // sent to OnClickBuy in agreement before any tap.
        which = 1;
        img_wechat_select.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_wechat_select.setSelected(true);
                        img_alipay_select.setSelected(false);
                        which = 0;
                        // OnSelect fires on every tap, even if this method was already selected.
                        onWhichButListner.OnSelect(DialogBuyVip.this, which);

                    }
                });
        img_alipay_select.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_wechat_select.setSelected(false);
                        img_alipay_select.setSelected(true);
                        which = 1;
                        onWhichButListner.OnSelect(DialogBuyVip.this, which);
                    }
                });

        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying does not dismiss the dialog. The listener gets the dialog so it can close
                // it.
                onWhichButListner.OnClickBuy(DialogBuyVip.this, which);
            }
        });
        // The dismiss listener runs for the close icon, Back and code-driven dismissal alike, so
        // VipActivity.which is 0 after every close.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                VipActivity.which = 0;
            }
        });
        setContentView(view);
    }

    public void myShow(OnWhichButListner onWhichButListner) {
        this.onWhichButListner = onWhichButListner;
        show();
    }

    public void myShow(OnWhichButListner onWhichButListner, String msg1, String price) {
        this.onWhichButListner = onWhichButListner;
        // show() comes before setting the texts because the first show creates text_msg1 and
        // text_price in onCreate.
        show();
        text_msg1.setText(msg1);
        text_price.setText(price);
    }

    //提示按钮监听接口。
    public interface OnWhichButListner {
        void OnClickBuy(Dialog dialog, int which);
        void OnSelect(Dialog dialog, int which);
    }
}
