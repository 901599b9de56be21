/*
 * Decodes every frame of the GIF at the "path" extra into bitmaps and loops them as an
 * AnimationDrawable sized to the screen width. It also stores the bitmaps in
 * AppConfig.GIFReaderBitmaps, which the frame grid and rewind screens read. The title action opens
 * the rewind screen with the average frame duration, btn_more opens the frame grid, and the share
 * button sends the source file.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.ShareForWeiBoAndWechatUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class MagicBoxGIFReaderEveryFrameActivity extends BaseActivity implements View.OnClickListener {

    private List<Bitmap> bitmaps;

    private ImageView gif_show;

    private File file;

    private ImageView btn_more, btn_share_red;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_magicbox_gifreader_everyframe);
    }

    /**
     * Average milliseconds per frame, used for every frame. For example, 1000 ms over 10 frames
     * gives 100 ms, since integer division drops any remainder.
     */
    private int duration;

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.GIF);
        titleAction.setText(R.string.GifRewind);
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        bitmaps = new ArrayList<>();
        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        btn_share_red = (ImageView) findViewById(R.id.btn_share_red);
        btn_share_red.setOnClickListener(this);
        gif_show = (ImageView) findViewById(R.id.gif_show);

        // Requires the "path" extra set by the list screen.
        file = new File(getIntent().getStringExtra("path"));
        AnimationDrawable animationDrawable = new AnimationDrawable();

        GifDrawable gifFromPath = null;
        try {
            // On failure the screen finishes and returns before anything reads the null drawable.
            gifFromPath = new GifDrawable(file.getAbsolutePath());
        } catch (IOException e) {
            // missing or not a GIF: there are no frames to show
            finish();
            return;
        }
        int count = gifFromPath.getNumberOfFrames();
        duration = gifFromPath.getDuration() / count;

        for (int i = 0; i < count; i++) {
            // Seeks to frame i and keeps the returned bitmap, both for the animation and for the
            // shared list.
            Bitmap bitmap = gifFromPath.seekToFrameAndGet(i);
            bitmaps.add(bitmap);
            animationDrawable.addFrame(new BitmapDrawable(bitmap), duration);
            // false makes the animation loop; calling this once per frame has the same effect as
            // calling it once.
            animationDrawable.setOneShot(false);
        }

        // A static hand-off: the detail and rewind screens read this list. Opening this screen
        // again replaces it.
        AppConfig.GIFReaderBitmaps = bitmaps;

        int width = MyApplication.getInstance().getScreenWidth();

        int bHeight = bitmaps.get(0).getHeight();
        int bWidth = bitmaps.get(0).getWidth();

        // Keeps the first frame's aspect ratio using integer math. A width of 1080 with a 400×300
        // frame gives a height of 1080*300/400 = 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * bHeight / bWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gif_show.setLayoutParams(params);
        // setBackground exists only from API 16. Below that, the animation is started but never
        // attached to the view.
        if (Build.VERSION.SDK_INT >= 16) {
            gif_show.setBackground(animationDrawable);
        }
        animationDrawable.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_action:
                Intent rewindIntent = new Intent(context, MagicBoxGIFReaderRewindActivity.class);
                // Rewind reads "duration" and falls back to 500 ms if the extra is missing.
                rewindIntent.putExtra("duration", duration);
                startActivity(rewindIntent);

                break;
            case R.id.btn_more:
                Intent intent = new Intent(context, MagicBoxGIFReaderEveryFrameDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_share_red:
                new ShareForWeiBoAndWechatUtil().share(context, file);
                break;
        }
    }
}
