package com.melvalia.cutie.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melvalia.cutie.MyApplication;

/**
 * Base for activities: onCreate runs the hooks in a fixed order: onBefore, initialize, initView,
 * initData, onAfter.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;
    protected int screenWidth;
    protected int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before context, activity and the screen sizes are set and before super.onCreate, so
        // those fields are still null or 0 inside onBefore.
        onBefore();
        context = this;
        activity = this;
        screenWidth = MyApplication.getInstance().getScreenWidth();
        screenHeight = MyApplication.getInstance().getScreenHeight();
        // The fields are assigned before super.onCreate, so every hook after this line can read
        // them.
        super.onCreate(savedInstanceState);
        initialize();
        initView();
        initData();
        onAfter();
    }

    /**
     * 在OnCreate前运行
     */
    protected void onBefore() {

    }

    /**
     * this will be called in onCreate
     */
    protected abstract void initialize();

    /**
     * this will be called in onCreate
     */
    protected abstract void initView();

    /**
     * this will be called in onCreate
     */
    protected void initData() {

    }

    /**
     * 在OnCreate后运行
     */
    protected void onAfter() {

    }

    /**
     * Returns false by default.
     */
    protected boolean onPressBack() {
        return false;
    }
}
