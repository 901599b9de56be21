/*
 * Loads IMAGE_PATH into the full-screen image with Glide; a tap on the image closes the screen.
 */
package com.melvalia.cutie.activity;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

/**
 * 全屏看大图：IMAGE_PATH 给出的图片，点一下关闭
 */
public class ShowBigImageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_show_big_image);
    }

    @Override
    protected void initView() {
        ImageView img = (ImageView) findViewById(R.id.show_big_image);
        img.setOnClickListener(this);
        Glide.with(this).load(getIntent().getStringExtra("IMAGE_PATH")).into(img);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Set after finish so this screen leaves with the scale-close animation and the one
        // beneath gets none.
        overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
    }
}
