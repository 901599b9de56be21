/*
 * Shows the freed space, passed as the DATA string, formatted into slim_complete_size; the back
 * button is the only listener set, and it calls finish(true).
 */
package com.melvalia.cutie.activity;

import android.view.View;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

/**
 * End of slimming: shows the space freed (DATA); back returns to the home screen.
 */
public class SlimCompleteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_slim_complete);
    }

    @Override
    protected void initView() {
        this.getTitleBar();
        titleText.setText(R.string.ImageToolSlim);
        // An empty action text leaves the shared title bar without a visible action here.
        titleAction.setText("");
        titleBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.slim_complete_size)).setText(getString(R.string.slim_complete_size, getIntent().getStringExtra("DATA")));
    }

    @Override
    public void onClick(View v) {
        finish(true);
    }
}
