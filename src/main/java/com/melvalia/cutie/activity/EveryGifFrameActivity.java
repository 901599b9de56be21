/*
 * Shows one frame from AppConfig.editgifBitmapList, picked by the position extra. Save writes that
 * frame as a PNG in the picture folder.
 */
package com.melvalia.cutie.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;

/**
 * One frame of the GIF open in the GIF library (AppConfig.editgifBitmapList at the "position"
 * extra); Save writes it to the picture folder as a PNG.
 */
public class EveryGifFrameActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap bitmap;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_every_gif_frame);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.GifEachImageNavTitle);
        titleAction.setText(R.string.Save);
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        // Without a position extra the first frame is shown, and the list must already hold the
        // frames.
        bitmap = AppConfig.editgifBitmapList.get(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.frame_img)).setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_action:
                // The file is named by the current time in milliseconds, so saves made at
                // different milliseconds do not overwrite each other.
                File file = new File(MyApplication.getInstance().getPicturePath(), System.currentTimeMillis() + ".png");
                BitmapUtils.saveJPGE_After_PNG(context, bitmap, file.getAbsolutePath(), 100);
                // Success is judged only by whether the file exists after the save call.
                ToastFactory.showToast(context, file.exists() ? R.string.save_success : R.string.save_failed_please_try_again);
                break;
        }
    }
}
