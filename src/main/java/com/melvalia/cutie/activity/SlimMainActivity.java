/*
 * Entry screen for photo slimming: it sizes a square preview area and opens the photo list when
 * the select button is tapped.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

public class SlimMainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout img_photo_slim_relativeLayout;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_slim_main);

    }

    @Override
    protected void initView() {
        this.getTitleBar();
        titleText.setText(R.string.ImageToolSlim);
        titleAction.setText("");
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        this.findViewById(R.id.Select_Photo).setOnClickListener(this);

        // 设置比例
        View mHomeIndicatorLine = findViewById(R.id.mHomeIndicatorLine);
        img_photo_slim_relativeLayout = (RelativeLayout) findViewById(R.id.img_photo_slim_relativeLayout);
        // The area is screen width by screen width, making it square, and is placed below the
        // indicator line.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenWidth());
        params.addRule(RelativeLayout.BELOW, mHomeIndicatorLine.getId());
        img_photo_slim_relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.Select_Photo:
                // This screen is finished once the list opens.
                startActivity(new Intent(this, SlimListActivity.class));
                this.finish(false);
                break;

            default:
                break;
        }
    }
}
