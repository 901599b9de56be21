package com.melvalia.cutie.base;

import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;

/**
 * The tips page of a picture tool: a sample, what the tool makes, and two buttons (camera or album,
 * or the tool's two modes) that the subclass fills in.
 */
public abstract class MagicBoxBaseActivity extends BaseActivity {
    protected TextView text_tips;
    protected TextView text_make_what_photo;
    protected TextView text_left;
    protected TextView text_right;
    protected ImageView img_example;
    protected ImageView img_left;
    protected ImageView img_right;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_magic_box_base);
    }

    @Override
    protected void initView() {
        text_tips = (TextView) findViewById(R.id.text_tips);
        text_make_what_photo = (TextView) findViewById(R.id.text_make_what_photo);
        text_left = (TextView) findViewById(R.id.text_left);
        text_right = (TextView) findViewById(R.id.text_right);
        img_example = (ImageView) findViewById(R.id.img_example);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);
    }
}
