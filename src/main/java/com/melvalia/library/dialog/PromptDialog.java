/*
 * Builds a question dialog with up to two buttons from the dialog_prompt layout. The Builder
 * stores the texts, colours, gravity, button labels and listeners. create inflates the layout,
 * fills the title and message through LoadingDialog.setText, applies only the style values that
 * were set, and wires each button through setButton. A press hands the dialog and BUTTON1 or
 * BUTTON2 to the listener and never dismisses the dialog itself, so the listener decides when it
 * closes.
 */
package com.melvalia.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvalia.cutie.R;

/**
 * A question with up to two buttons, made with its Builder. A button only calls its listener;
 * the listener dismisses the dialog when it is done.
 */
public class PromptDialog extends Dialog {
    /**
     * Passed as which to OnClickListener, so one listener can tell the two buttons apart.
     */
    public static final int BUTTON1 = 1;
    public static final int BUTTON2 = 2;

    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    public PromptDialog(Context context) {
        super(context, R.style.PromptDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * For these colours and the gravity, 0 means "not set" and create keeps the layout's own
         * value. A colour of 0, fully transparent, therefore can't be applied through these
         * fields.
         */
        private int titleColor;
        private int messageColor;
        private int messageGravity;
        /**
         * A null label hides its button. An empty string still shows a button, because setButton
         * checks only for null, unlike the title and message.
         */
        private String button1Text;
        private String button2Text;
        private OnClickListener button1Listener;
        private OnClickListener button2Listener;
        private int button1TextColor;
        private int button2TextColor;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            messageColor = color;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        /**
         * The listener later gets this dialog and BUTTON1 as which.
         */
        public Builder setButton1(String text, OnClickListener listener) {
            button1Text = text;
            button1Listener = listener;
            return this;
        }

        /**
         * The listener later gets this dialog and BUTTON2 as which.
         */
        public Builder setButton2(String text, OnClickListener listener) {
            button2Text = text;
            button2Listener = listener;
            return this;
        }

        public Builder setButton1TextColor(int color) {
            button1TextColor = color;
            return this;
        }

        public Builder setButton2TextColor(int color) {
            button2TextColor = color;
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

        public PromptDialog create() {
            PromptDialog dialog = new PromptDialog(context);
            dialog.setContentView(R.layout.dialog_prompt);
            TextView titleView = (TextView) dialog.findViewById(R.id.prompt_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.prompt_message);
            // A null or empty title or message hides its view, so the colour set on it below has
            // no visible effect.
            LoadingDialog.setText(titleView, title);
            LoadingDialog.setText(messageView, message);
            if (titleColor != 0) {
                titleView.setTextColor(titleColor);
            }
            if (messageColor != 0) {
                messageView.setTextColor(messageColor);
            }
            // Gravity is applied only when non-zero.
            if (messageGravity != 0) {
                messageView.setGravity(messageGravity);
            }
            // Each button gets its own constant, so a shared listener can switch on which.
            setButton(dialog, (TextView) dialog.findViewById(R.id.prompt_button1), button1Text, button1TextColor, button1Listener, BUTTON1);
            setButton(dialog, (TextView) dialog.findViewById(R.id.prompt_button2), button2Text, button2TextColor, button2Listener, BUTTON2);
            // Cancel settings are applied last, after all the views are filled in.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public PromptDialog show() {
            PromptDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Hides the button when text is null. Otherwise it sets the label, applies the colour only
         * if it is non-zero, and attaches a click handler that holds onto the dialog and which.
         */
        private void setButton(final PromptDialog dialog, TextView button, String text, int color,
                               final OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (color != 0) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No dismiss happens here; the dialog stays open until the listener closes it.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
