package com.melvalia.cutie.activity;

import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

/**
 * The home screen: one entry for each tool of the app.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setVisibility(View.GONE);
        titleText.setText(R.string.app_name);
        titleAction.setVisibility(View.GONE);
        ViewGroup entries = (ViewGroup) findViewById(R.id.home_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
