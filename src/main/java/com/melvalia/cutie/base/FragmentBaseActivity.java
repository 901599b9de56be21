/*
 * Sets context and activity to the screen and registers it with ActivityManager before the
 * framework's onCreate runs. It unregisters the screen in onDestroy, so the manager holds the
 * screen from creation to destruction. Subclasses set their own content view, and getTitleBar
 * looks up views, so it needs that content set first.
 */
package com.melvalia.cutie.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.ActivityManager;

/**
 * Base of the screens that hold fragments and build their views in their own onCreate.
 */
public abstract class FragmentBaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;
    protected ImageButton titleBack;
    protected TextView titleText;
    protected TextView titleAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        activity = this;
        ActivityManager.getInstance().add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    protected void getTitleBar() {
        titleBack = (ImageButton) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleAction = (TextView) findViewById(R.id.title_action);
    }

    /**
     * The transition is applied right after finish(), which is when it takes effect for this exit;
     * with anim false, the system's default animation plays.
     */
    public void finish(boolean anim) {
        finish();
        if (anim) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
