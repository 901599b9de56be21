/*
 * Runs a ClickableSpan when a tap lands on it and passes every other touch to LinkMovementMethod,
 * which scrolls the text. The single shared instance keeps no per-view state between calls,
 * because onTouchEvent works only from its arguments, so it can serve any number of TextViews.
 */
package com.melvalia.cutie.view.edittext;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks in a TextView that also scrolls: a tap on a ClickableSpan runs it, every other
 * touch scrolls the text as LinkMovementMethod does.
 */
public class FixedLinkMovementMethod extends LinkMovementMethod {
    private static FixedLinkMovementMethod instance;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static FixedLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new FixedLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Moves the touch point from view coordinates into layout coordinates by taking off
            // the padding and adding the scroll, e.g. x=50 with 10 px left padding and 30 px
            // scrolled gives 70.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at offset returns the spans that cover or touch that character.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length != 0) {
                // DOWN and UP over a link are both consumed, so the superclass never scrolls for
                // them. Only UP fires the click, so one tap runs the span once.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
