package com.melvalia.cutie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A bar that tells the user something (no more pictures, network error...). It is hidden until
 * showMessage, and hides itself again after a few seconds when asked to.
 */
public class MessageView extends TextView {
    private static final int SHOW_TIME = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCC333333);
        setPadding(16, 16, 16, 16);
        setVisibility(GONE);
    }

    /** shows the message and hides it after a few seconds */
    public void showMessage(String msg) {
        showMessage(msg, true);
    }

    /** shows the message; it stays until the next one when hide is false */
    public void showMessage(String msg, boolean hide) {
        removeCallbacks(this.hide);
        setText(msg);
        setVisibility(VISIBLE);
        if (hide) {
            postDelayed(this.hide, SHOW_TIME);
        }
    }
}
