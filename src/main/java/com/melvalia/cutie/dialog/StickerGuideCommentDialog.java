/*
 * Shows a two-button prompt for a locked sticker pack through DialogCommenNoImg. The cancel button
 * only closes the prompt; the confirm button closes it and opens VipActivity.
 */
package com.melvalia.cutie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.VipActivity;

/**
 * 锁着的贴纸包：告诉用户成为 VIP（或点亮 CUTIE）后可用，确定去开通 VIP
 */
public class StickerGuideCommentDialog {
    private Context context;

    public StickerGuideCommentDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // The strings are loaded from resources on each show, so they follow the context's current
        // locale.
        new DialogCommenNoImg(context).myShow(context.getString(R.string.vip_pay_title),
                context.getString(R.string.sticker_lock_msg), context.getString(R.string.Cancel),
                context.getString(R.string.home_vip), new DialogCommenNoImg.OnListner() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        // Each callback receives the dialog and has to dismiss it itself.
                        dialog.dismiss();
                    }

                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        // Started from the context given to the constructor, after the dialog has
                        // been dismissed.
                        context.startActivity(new Intent(context, VipActivity.class));
                    }
                });
    }
}
