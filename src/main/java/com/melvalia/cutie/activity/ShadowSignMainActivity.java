/*
 * Start screen with a close icon in place of the back arrow, no title action, and one button that
 * opens SelectVideoActivity to begin making.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.view.View;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

public class ShadowSignMainActivity extends BaseActivity {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_shadow_sign_main);
    }

    @Override
    protected void initView() {
        this.getTitleBar();
        titleBack.setImageResource(R.drawable.btn_window_close_n);

        titleAction.setVisibility(View.GONE);

        findViewById(R.id.btn_start_making).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SelectVideoActivity.class));
            }
        });
    }
}
