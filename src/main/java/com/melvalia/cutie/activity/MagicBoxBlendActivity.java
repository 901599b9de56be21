/*
 * Keeps the background decoded from IMAGE_PATH and, once chosen, a foreground that has gone from
 * the album through the cropper; blend() rebuilds blendBitmap from those two and the bar whenever
 * any of them changes, and Save writes that same bitmap. The foreground takes two results in a
 * row: the album result starts the cropper with the background's pixel size, and only the
 * cropper's result is decoded as the foreground.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.BitmapUtils;

import java.io.File;

/**
 * 图片混合的第二层界面：第一层选的背景（IMAGE_PATH）上盖一张从相册选的前景，
 * 前景剪成背景的比例，进度条调前景的透明度，保存后打开 SaveActivity
 */
public class MagicBoxBlendActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private ImageView blend_img;
    private SeekBar blend_seekbar;
    private Bitmap background;
    private Bitmap foreground;
    private Bitmap blendBitmap;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_blend);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.ImageToolBlend);
        titleAction.setText(R.string.Save);
        titleBack.setOnClickListener(this);
        titleAction.setOnClickListener(this);
        blend_img = (ImageView) findViewById(R.id.blend_img);
        blend_seekbar = (SeekBar) findViewById(R.id.blend_seekbar);
        blend_seekbar.setOnSeekBarChangeListener(this);
        findViewById(R.id.blend_foreground).setOnClickListener(this);
        background = BitmapUtils.getRightSzieBitmap(getIntent().getStringExtra("IMAGE_PATH"), AppConfig.SamplingRate);
        // The first call runs with no foreground yet, so the plain background is shown.
        blend();
    }

    /**
     * The background with the foreground over it, as opaque as the bar says.
     */
    private void blend() {
        // Starts each time from a fresh mutable copy of the background, so moving the bar replaces
        // the earlier overlay rather than stacking one alpha on another.
        blendBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        if (foreground != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Maps progress onto 0–255 with integer division; at 50 of 100 that is 12750 / 100 =
            // 127.
            paint.setAlpha(blend_seekbar.getProgress() * 255 / blend_seekbar.getMax());
            // A null source rectangle draws the whole foreground stretched over the whole picture;
            // since it was cropped to the background's width and height, its proportions hold.
            new Canvas(blendBitmap).drawBitmap(foreground, null,
                    new Rect(0, 0, blendBitmap.getWidth(), blendBitmap.getHeight()), paint);
        }
        blend_img.setImageBitmap(blendBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album pick or crop leaves data unread and the current blend as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = data.getStringExtra("IMAGE_PATH");
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            // 前景剪成背景的比例
            Intent cut = new Intent(context, CropprActivity.class);
            cut.putExtra("IMAGE_PATH", path);
            // The background's size in pixels tells the cropper which proportion to cut.
            cut.putExtra("WIDTH", background.getWidth());
            cut.putExtra("HEIGHT", background.getHeight());
            startActivityForResult(cut, AppConstant.REQUEST_CODE.CROPPER);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (requestCode == AppConstant.REQUEST_CODE.CROPPER) {
            // The cropped file is decoded at the same sampling rate as the background.
            foreground = BitmapUtils.getRightSzieBitmap(path, AppConfig.SamplingRate);
            blend();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.blend_foreground:
                SelectPhotoUtils.album(this);
                break;
            case R.id.title_action:
                String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveJPGE_After_PNG(activity, blendBitmap, savePath, 90);
                PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_success));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, by hand or not, rebuilds the picture; before a foreground is
        // chosen it just recopies the background.
        blend();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
