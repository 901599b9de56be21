/*
 * A FrameLayout that works out whether the soft keyboard is showing on every global layout. It
 * compares the visible window frame with the root view's height and tells the listener only when
 * the result changes.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘的弹出和收起：窗口可见区域比根视图矮了四分之一以上，就当作键盘弹出了
 */
public class KeyboardLayout extends FrameLayout {
    private KeyboardLayoutListener keyboardListener;
    private boolean isKeyboardActive;
    private final Rect visible = new Rect();

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindowVisibleDisplayFrame(visible);
                int rootHeight = getRootView().getHeight();
                // The space below the visible frame; for example, a 2000 px root with visible
                // bottom 1200 gives 800, which is more than 500, so the keyboard counts as active.
                int keyboardHeight = rootHeight - visible.bottom;
                boolean active = keyboardHeight > rootHeight / 4;
                // Only changes of state are reported, and a closed keyboard is reported with
                // height 0.
                if (active != isKeyboardActive) {
                    isKeyboardActive = active;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardStateChanged(active, active ? keyboardHeight : 0);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardLayoutListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
