/*
 * Turns the photo from IMAGE_PATH, scaled by AppConfig.SamplingRate, into a halftone. The result
 * is a white picture with one black dot per square cell, and the dot's area grows with the cell's
 * darkness. Save writes it as a PNG to the picture folder and passes the path to PicEditUtil.save.
 */
package com.melvalia.cutie.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * 半色调：把照片（IMAGE_PATH）画成白底黑点，每格一个点，点的面积随格子的深浅，保存后打开 SaveActivity
 */
public class ExtradimensionalshuttleDealActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap halfToneBitmap;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_extradimensionalshuttle_deal);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.ImageToolHalfTone);
        titleAction.setText(R.string.Save);
        titleBack.setOnClickListener(this);
        titleAction.setOnClickListener(this);
        Bitmap photo = BitmapUtils.getRightSzieBitmap(getIntent().getStringExtra("IMAGE_PATH"), AppConfig.SamplingRate);
        halfToneBitmap = halfTone(photo);
        ((ImageView) findViewById(R.id.halftone_img)).setImageBitmap(halfToneBitmap);
    }

    /**
     * A grid of 60 cells across; a black cell gets a dot that covers it, a white one none.
     */
    private static Bitmap halfTone(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        // Cells are a sixtieth of the width but never under 4 pixels: 720 wide gives 12-pixel
        // cells, and 200 wide gives 4.
        int cell = Math.max(4, width / 60);
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        for (int top = 0; top < height; top += cell) {
            for (int left = 0; left < width; left += cell) {
                // The sum is a long because it grows by up to 255000 per pixel: a 100-pixel cell
                // of 10000 white pixels sums to 2550000000, past the int range.
                long light = 0;
                int count = 0;
                for (int y = top; y < Math.min(top + cell, height); y++) {
                    for (int x = left; x < Math.min(left + cell, width); x++) {
                        int c = pixels[y * width + x];
                        // The luma weights are in thousandths and add to 1000, so a white pixel
                        // gives 255000.
                        light += Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114;
                        count++;
                    }
                }
                // Averages over the pixels actually in the cell, which are fewer in cells cut by
                // the right or bottom edge; an all mid-grey 128 cell gives about 0.5.
                double darkness = 1 - light / (255000.0 * count);
                // the dot's area follows the darkness; a whole dark cell is covered up to its corners
                float radius = (float) (cell / Math.sqrt(2) * Math.sqrt(darkness));
                // Dots are centred on the full cell, even for cells cut by the right or bottom
                // edge, so parts of those dots can fall outside the bitmap.
                canvas.drawCircle(left + cell / 2f, top + cell / 2f, radius, paint);
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_action:
                String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveJPGE_After_PNG(activity, halfToneBitmap, savePath, 90);
                PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_success));
                break;
        }
    }
}
