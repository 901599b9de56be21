/*
 * Shows the GIF share sheet in one call: Builder.show builds the dialog, binds its buttons,
 * displays it and returns it. Every button dismisses the sheet; the two share buttons then report
 * their fixed number to the listener, and cancel reports nothing.
 */
package com.melvalia.cutie.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.R;

/**
 * The share sheet of the GIF done screen, at the bottom of the screen: WeChat (which 1) or
 * Weibo (which 5).
 */
public class BottomShare4GifDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int which);
    }

    public BottomShare4GifDialog(Activity activity) {
        super(activity, R.style.PromptDialogStyle);
    }

    public static class Builder {
        private final Activity activity;
        private OnItemClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomShare4GifDialog show() {
            final BottomShare4GifDialog dialog = new BottomShare4GifDialog(activity);
            dialog.setContentView(R.layout.dialog_bottom_share4gif);
            // Gravity and size are set before show, which pins the sheet to the bottom at full
            // width.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bind(dialog, R.id.share_gif_wechat, 1);
            bind(dialog, R.id.share_gif_weibo, 5);
            // Cancel uses 0, which bind treats as no callback, so 0 must never be given to a share
            // target.
            bind(dialog, R.id.share_gif_cancel, 0);
            dialog.show();
            return dialog;
        }

        private void bind(final Dialog dialog, int id, final int which) {
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener field is read at tap time, so one set after show still applies;
                    // with none set, a tap only dismisses.
                    if (which != 0 && listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
