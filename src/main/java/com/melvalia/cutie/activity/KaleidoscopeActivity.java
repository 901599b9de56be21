/*
 * Builds the kaleidoscope once while the views are set up and keeps it in kaleidoscopeBitmap, so
 * Save writes the very bitmap on screen; back only closes the screen.
 */
package com.melvalia.cutie.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.library.utils.BitmapUtils;

import java.io.File;

/**
 * 万花筒：取照片（IMAGE_PATH）中间的正方形，像万花筒的镜子那样绕中心镜像成八瓣，保存后打开 SaveActivity
 */
public class KaleidoscopeActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap kaleidoscopeBitmap;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_kaleidoscope);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.ImageToolKaleidoscope);
        titleAction.setText(R.string.Save);
        titleBack.setOnClickListener(this);
        titleAction.setOnClickListener(this);
        Bitmap photo = BitmapUtils.getRightSzieBitmap(getIntent().getStringExtra("IMAGE_PATH"), AppConfig.SamplingRate);
        kaleidoscopeBitmap = kaleidoscope(photo);
        ((ImageView) findViewById(R.id.kaleidoscope_img)).setImageBitmap(kaleidoscopeBitmap);
    }

    /**
     * Each pixel takes the one it mirrors to in the wedge 0 <= y <= x of the top-left quarter.
     */
    private static Bitmap kaleidoscope(Bitmap photo) {
        int size = Math.min(photo.getWidth(), photo.getHeight());
        int[] pixels = new int[size * size];
        // Copies the centred square, whose side is the shorter edge, into a packed array: a
        // 400x300 photo gives side 300 starting at x 50, y 0.
        photo.getPixels(pixels, 0, size, (photo.getWidth() - size) / 2, (photo.getHeight() - size) / 2, size, size);
        int[] result = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // u and v are the distances to the nearer vertical and horizontal edge, which
                // folds every quarter onto the top-left one; with size 6, x 4 gives u 1.
                int u = Math.min(x, size - 1 - x);
                int v = Math.min(y, size - 1 - y);
                // Taking the smaller distance as the row and the larger as the column folds that
                // quarter across its diagonal, making eight mirrored wedges; with size 4, pixels
                // (3,1) and (1,0) both read pixels[1].
                result[y * size + x] = pixels[Math.min(u, v) * size + Math.max(u, v)];
            }
        }
        return Bitmap.createBitmap(result, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_action:
                // The file is named by the current time in milliseconds inside the app's picture
                // folder.
                String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveJPGE_After_PNG(activity, kaleidoscopeBitmap, savePath, 90);
                PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_success));
                break;
        }
    }
}
