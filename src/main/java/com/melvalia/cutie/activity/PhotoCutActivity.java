/*
 * Keeps two stacked bitmaps in step: photo, a mutable copy of AppConfig.cropperImg that the touch
 * handler clears to transparency, and shownBackground, built at the photo's size from bgColor and
 * the optional background picture. compose() flattens the photo onto the background; that flat
 * bitmap is what Save writes and what filter and beautify receive through AppConfig.cropperImg,
 * and their result comes back through the same field into setPhoto. AppConfig.cropperImg has to
 * hold a bitmap before initData runs, either set by the caller or decoded in onBefore from
 * IMAGE_PATH.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;

import java.io.File;

/**
 * 抠图: the picture of AppConfig.cropperImg (or the photo picked, IMAGE_PATH) over a background.
 * A finger rubs out what is not kept, and the background shows there. The background comes from
 * BgSelectActivity: PIC_BG_ID is a colour when IS_NOBG (no background picture), else a background
 * drawable; IMAGE_PATH is a picture. Filter and beautify get what is shown through
 * AppConfig.cropperImg and their result becomes the picture. Save opens the save screen.
 */
public class PhotoCutActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private static final int REQUEST_BG = 1, REQUEST_EDIT = 2;
    private ImageView photo_cut_img, photo_cut_bg_img;
    private Bitmap photo;// 图片，擦掉的地方透明
    private Bitmap background;// 背景图，没有时为 null
    private Bitmap shownBackground;// 图片大小的背景
    private int bgColor = Color.WHITE;
    private Paint eraser;
    private float lastX, lastY;

    @Override
    protected void onBefore() {
        String path = getIntent().getStringExtra("IMAGE_PATH");
        if (path != null) {
            AppConfig.cropperImg = BitmapUtils.getRightSzieBitmap(path, AppConfig.SamplingRate);
        }
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_photo_cut);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.home_photo_cut);
        titleAction.setText(R.string.Save);
        titleBack.setOnClickListener(this);
        titleAction.setOnClickListener(this);
        findViewById(R.id.photo_cut_bg).setOnClickListener(this);
        findViewById(R.id.photo_cut_filter).setOnClickListener(this);
        findViewById(R.id.photo_cut_beautify).setOnClickListener(this);
        photo_cut_bg_img = (ImageView) findViewById(R.id.photo_cut_bg_img);
        photo_cut_img = (ImageView) findViewById(R.id.photo_cut_img);
        photo_cut_img.setOnTouchListener(this);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void initData() {
        setPhoto(AppConfig.cropperImg);
    }

    private void setPhoto(Bitmap bitmap) {
        // The copy is mutable so the eraser can draw into it, and has alpha switched on so cleared
        // pixels can be transparent.
        photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        photo.setHasAlpha(true);
        photo_cut_img.setImageBitmap(photo);
        // The background is rebuilt too, since its size follows the photo's.
        showBackground();
    }

    private void showBackground() {
        shownBackground = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shownBackground);
        // The colour is painted first and stays visible wherever a background picture is
        // transparent; with no picture it is the whole background.
        canvas.drawColor(bgColor);
        if (background != null) {
            // extractThumbnail scales and centre-crops the background to the photo's exact width
            // and height.
            canvas.drawBitmap(ThumbnailUtils.extractThumbnail(background, photo.getWidth(), photo.getHeight()), 0, 0, null);
        }
        photo_cut_bg_img.setImageBitmap(shownBackground);
    }

    /** what is shown: the picture on its background */
    private Bitmap compose() {
        // Works on a copy so shownBackground stays free of the photo and can be reused by the next
        // compose.
        Bitmap bitmap = shownBackground.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawBitmap(photo, 0, 0, null);
        return bitmap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // the finger's point on the picture
        Matrix matrix = new Matrix();
        // Inverting the ImageView's image matrix maps view coordinates to bitmap pixels, so
        // erasing lands under the finger whatever the fit and scale.
        photo_cut_img.getImageMatrix().invert(matrix);
        float[] point = {event.getX(), event.getY()};
        matrix.mapPoints(point);
        // The 15 dp finger radius is mapped the same way, so in bitmap pixels it shrinks when the
        // bitmap is shown enlarged and grows when it is shown reduced.
        float radius = matrix.mapRadius(SystemUtils.dp2px(context, 15));
        Canvas canvas = new Canvas(photo);
        // The first touch clears only a dot; every later event, moves and the lift alike, also
        // clears a band as wide as the dot from the last point, so quick strokes leave no gaps.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            eraser.setStrokeWidth(radius * 2);
            canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
        }
        canvas.drawCircle(point[0], point[1], radius, eraser);
        // The point is kept in bitmap coordinates for the next segment.
        lastX = point[0];
        lastY = point[1];
        // The bitmap is changed in place, so the view only needs redrawing.
        photo_cut_img.invalidate();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_action:
                // The flattened composite is what gets written, so erased parts carry the
                // background.
                String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
                BitmapUtils.saveJPGE_After(context, compose(), path, 100);
                PicEditUtil.save(activity, path, getString(R.string.save_success));
                break;
            case R.id.photo_cut_bg:
                startActivityForResult(new Intent(context, BgSelectActivity.class), REQUEST_BG);
                break;
            case R.id.photo_cut_filter:
                // The tools get the flattened picture, so after their result the erasing and the
                // background are part of the new photo.
                AppConfig.cropperImg = compose();
                startActivityForResult(new Intent(context, BeautifyFilterActivity.class), REQUEST_EDIT);
                break;
            case R.id.photo_cut_beautify:
                AppConfig.cropperImg = compose();
                startActivityForResult(new Intent(context, BeautifyPhotoActivity.class), REQUEST_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT) {
            // The tool's result is read back from AppConfig.cropperImg, not from the intent.
            setPhoto(AppConfig.cropperImg);
            return;
        }
        String path = data.getStringExtra("IMAGE_PATH");
        if (path != null) {
            // A picked picture is decoded near the photo's size; showBackground still fits it
            // exactly.
            background = BitmapUtils.decodeFile(path, photo.getWidth(), photo.getHeight());
        } else if (data.getBooleanExtra("IS_NOBG", false)) {
            background = null;
            bgColor = data.getIntExtra("PIC_BG_ID", Color.WHITE);
        } else {
            background = BitmapFactory.decodeResource(getResources(), data.getIntExtra("PIC_BG_ID", 0));
        }
        showBackground();
    }
}
