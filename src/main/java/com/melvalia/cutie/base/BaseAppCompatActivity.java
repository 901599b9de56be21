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
        // The fields are assigned before onBefore and super.onCreate, so every hook can read them.
        context = this;
        activity = this;
        screenWidth = MyApplication.getInstance().getScreenWidth();
        screenHeight = MyApplication.getInstance().getScreenHeight();
        onBefore();
        super.onCreate(savedInstanceState);
        // A screen that finished in onBefore (its input was missing) builds no views.
        if (isFinishing()) {
            return;
        }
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
