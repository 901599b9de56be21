package com.melvalia.cutie.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.ActivityManager;

/**
 * Base of the app's screens: the hooks of BaseAppCompatActivity, the title bar
 * (layout/title_bar) and the open-screen stack that ActivityManager closes.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    protected ImageButton titleBack;
    protected TextView titleText;
    protected TextView titleAction;
    protected ImageView titleActionImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getInstance().add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
    }

    /** binds the title bar: back, title and a text action */
    protected void getTitleBar() {
        titleBack = (ImageButton) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleAction = (TextView) findViewById(R.id.title_action);
    }

    /** binds the title bar whose action is an image (layout/title_bar_img) */
    protected void getImgTitleBar() {
        titleBack = (ImageButton) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleActionImg = (ImageView) findViewById(R.id.title_action);
    }

    /** starts a screen, sliding it in from the right when anim is true */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /** closes the screen, sliding it out to the right when anim is true */
    public void finish(boolean anim) {
        finish();
        if (anim) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
