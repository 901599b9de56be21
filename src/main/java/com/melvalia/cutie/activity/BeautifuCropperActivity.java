/*
 * Lets the user cut the shared picture in AppConfig.cropperImg to any shape. The picture reaches
 * the inherited cropper as a temp PNG, and Finish stores a mutable copy of the cut back in
 * AppConfig.cropperImg with RESULT_OK.
 */
package com.melvalia.cutie.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.BitmapUtils;

/**
 * 美化--裁剪: CropprActivity on AppConfig.cropperImg, cut freely; Finish puts the cut back into
 * AppConfig.cropperImg.
 */
public class BeautifuCropperActivity extends CropprActivity {

    @Override
    protected void onBefore() {
        // CropprActivity reads its picture from a file
        String path = MyApplication.getInstance().getTempFileNameForExtension(".png");
        BitmapUtils.savePNG_After(AppConfig.cropperImg, path);
        // The extra must be in place before super.onBefore runs, because that is where IMAGE_PATH
        // is read.
        getIntent().putExtra("IMAGE_PATH", path);
        super.onBefore();
    }

    @Override
    protected void initView() {
        super.initView();
        ((CropImageView) findViewById(R.id.cropImageView)).setFixedAspectRatio(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.title_action) {
            super.onClick(v);
            return;
        }
        Bitmap cropped = ((CropImageView) findViewById(R.id.cropImageView)).getCroppedImage();
        // The cut is copied as mutable ARGB_8888, so later screens can draw on the shared picture.
        AppConfig.cropperImg = cropped.copy(Bitmap.Config.ARGB_8888, true);
        setResult(RESULT_OK);
        finish();
    }
}
