/*
 * Runs the inherited adjust screen on AppConfig.cropperImg, which reaches it as a temp PNG named
 * in IMAGE_PATH. The finish button stores the filtered picture back in AppConfig.cropperImg and
 * closes with RESULT_OK.
 */
package com.melvalia.cutie.activity;

import android.view.View;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 美化--调节: PicEditAdjustActivity on AppConfig.cropperImg; finish puts the adjusted picture back
 * into AppConfig.cropperImg.
 */
public class BeautifyAdjustActivity extends PicEditAdjustActivity {

    @Override
    protected void onBefore() {
        // PicEditAdjustActivity reads its picture from a file
        String path = MyApplication.getInstance().getTempFileNameForExtension(".png");
        BitmapUtils.savePNG_After(AppConfig.cropperImg, path);
        getIntent().putExtra("IMAGE_PATH", path);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pic_edit_finish) {
            super.onClick(v);
            return;
        }
        // Takes the picture with the current GPUImage filter rendered into it, not the unfiltered
        // source.
        AppConfig.cropperImg = ((GPUImageView) findViewById(R.id.adjust_img)).getGPUImage().getBitmapWithFilterApplied();
        setResult(RESULT_OK);
        finish(false);
        // Swaps in the beautify animations for the closing transition.
        overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
    }
}
