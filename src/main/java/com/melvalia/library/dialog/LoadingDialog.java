/*
 * Builds a small wait dialog from the dialog_loading layout. The Builder collects an icon, a
 * title, a message and the cancel settings; create inflates the layout, fills its views and hides
 * any view whose value was not given. show is create followed by Dialog.show. The static setText
 * helper is shared with PromptDialog, which hides an empty title or message the same way.
 */
package com.melvalia.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;

/**
 * A small "please wait" dialog: an icon, a title and a message, made with its Builder.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * A drawable resource id; the default of 0 hides the icon view.
         */
        private int icon;
        /**
         * Both cancel settings stay true unless a setter turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // Resolves the resource at once with the Builder's context, so a later locale change
            // does not alter the stored title.
            return setTitle(context.getString(titleId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The content view must be set before the findViewById calls below, or they find
            // nothing.
            dialog.setContentView(R.layout.dialog_loading);
            ImageView iconView = (ImageView) dialog.findViewById(R.id.loading_icon);
            TextView titleView = (TextView) dialog.findViewById(R.id.loading_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.loading_message);
            // Zero means no icon was set, so the view is removed from the layout.
            if (icon != 0) {
                iconView.setImageResource(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            setText(titleView, title);
            setText(messageView, message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public LoadingDialog show() {
            LoadingDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Package-private so that PromptDialog can reuse it. A null or empty text sets the view GONE,
     * so it takes no space, instead of leaving a blank line.
     */
    static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
