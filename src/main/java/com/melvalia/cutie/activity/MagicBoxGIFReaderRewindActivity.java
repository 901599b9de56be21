/*
 * Reverses the frames in AppConfig.GIFReaderBitmaps on a worker thread. It encodes them
 * last-to-first into a new timestamp-named GIF under the picture path and builds a matching
 * AnimationDrawable. A main-thread Handler receives the drawable, closes the progress dialog and
 * starts playback. The dialog can't be cancelled, so the share button, which sends the written
 * file, can only be pressed after the worker has finished.
 */
package com.melvalia.cutie.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.AnimatedGifEncoder;
import com.melvalia.cutie.util.ShareForWeiBoAndWechatUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MagicBoxGIFReaderRewindActivity extends BaseActivity implements View.OnClickListener {

    private ImageView gif_rewind_img, gif_rewind_share;

    private ProgressDialog dialog;

    private AnimationDrawable animationDrawable;

    /**
     * Assigned on the worker thread before encoding starts, and read when sharing.
     */
    private File file;


    @Override
    protected void initialize() {
        setContentView(R.layout.activity_gif_reader_rewind);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.GIF);
        titleAction.setText("");
        titleBack.setOnClickListener(this);

        gif_rewind_img = (ImageView) findViewById(R.id.gif_rewind_img);
        gif_rewind_share = (ImageView) findViewById(R.id.gif_rewind_share);
        gif_rewind_share.setOnClickListener(this);

        animationDrawable = new AnimationDrawable();

        int width = MyApplication.getInstance().getScreenWidth();
        // Square, one screen width per side; this screen does not use the frames' aspect ratio.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gif_rewind_img.setLayoutParams(params);

        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Loading....");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The average frame delay from the every-frame screen, or 500 ms if missing; every
                // output frame uses it.
                int duration = getIntent().getIntExtra("duration", 500);

                //保存成gif
                file = new File(MyApplication.getInstance().getPicturePath(), System.currentTimeMillis() + ".gif");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(fos);
                // The repeat count is set to 0, and one delay applies to every frame added after
                // this.
                encoder.setRepeat(0);
                encoder.setDelay(duration);

                // Walks backwards to reverse the order; three frames are added as indexes 2, 1, 0
                // to both the GIF and the animation.
                for (int i = AppConfig.GIFReaderBitmaps.size() - 1; i >= 0; i--) {
                    Bitmap bitmap = AppConfig.GIFReaderBitmaps.get(i);
                    //播放gif
                    animationDrawable.addFrame(new BitmapDrawable(bitmap), duration);
                    //生成后的gif
                    encoder.addFrame(bitmap);
                    animationDrawable.setOneShot(false);
                }
                // Writes the end of the GIF; the file is complete only after this call.
                encoder.finish();

                // The drawable is built off the main thread but only attached and started in the
                // handler, on the main thread.
                Message message = new Message();
                message.what = 0;
                message.obj = animationDrawable;
                handler.sendMessage(message);

            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 0) {
                animationDrawable = (AnimationDrawable) msg.obj;
                gif_rewind_img.setBackground(animationDrawable);
                animationDrawable.start();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.gif_rewind_share:
                // Reached only after the modal dialog closes, and the handler closes it only after
                // the worker has set file and finished encoding.
                new ShareForWeiBoAndWechatUtil().share(context, file);
                break;
        }
    }
}
