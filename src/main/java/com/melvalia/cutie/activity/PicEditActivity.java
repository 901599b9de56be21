/*
 * Holds one file path, imgPath, as the photo being edited: each tool is started with it, every
 * accepted result carrying a non-empty IMAGE_PATH replaces it, and the view is decoded again from
 * it at screen size. The sticker tool's result also carries a StickerDetailBean; after the VIP
 * check the sticker image is loaded from its URL and drawn into the photo, which is written to a
 * new temporary PNG that becomes imgPath. Save either copies the file into the picture folder or
 * returns the path, as the IS_HOME flag read at start decides.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.StringUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 图片编辑: shows the photo given as IMAGE_PATH and opens its tools for a result. Each tool returns
 * its picture as IMAGE_PATH, which becomes the photo being edited. Save puts the photo in the
 * picture folder and opens the save screen when started from the home screen (IS_HOME); else the
 * photo goes back to the caller as IMAGE_PATH.
 */
public class PicEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pic_edit_img;
    private String imgPath;
    private boolean isHome;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_pic_edit);
        imgPath = getIntent().getStringExtra("IMAGE_PATH");
        isHome = getIntent().getBooleanExtra("IS_HOME", false);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(R.string.edit);
        titleAction.setText(R.string.Save);
        titleAction.setOnClickListener(this);
        pic_edit_img = (ImageView) findViewById(R.id.pic_edit_img);
        findViewById(R.id.pic_edit_adjust).setOnClickListener(this);
        findViewById(R.id.pic_edit_crop).setOnClickListener(this);
        findViewById(R.id.pic_edit_mosaic).setOnClickListener(this);
        findViewById(R.id.pic_edit_sticker).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showPhoto();
    }

    private void showPhoto() {
        // Decoded against the screen size for display only; saving and stickers read the file
        // itself.
        pic_edit_img.setImageBitmap(BitmapUtils.decodeFile(imgPath,
                MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenHeight()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_action:
                if (isHome) {
                    // the save screen replaces the file it is given by a watermarked copy
                    String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
                    // Decodes the file at full size and writes it as a new file named by the time
                    // in milliseconds.
                    BitmapUtils.saveJPGE_After(context, BitmapFactory.decodeFile(imgPath), savePath, 100);
                    PicEditUtil.save(activity, savePath, getString(R.string.save_success));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("IMAGE_PATH", imgPath);
                    setResult(RESULT_OK, intent);
                    finish(true);
                }
                break;
            case R.id.pic_edit_adjust:
                // The request codes only tell results apart; in this class only 11, the sticker
                // list, gets its own handling.
                startTool(PicEditAdjustActivity.class, 4);
                break;
            case R.id.pic_edit_crop:
                startTool(CropprActivity.class, 3);
                break;
            case R.id.pic_edit_mosaic:
                startTool(MosaicActivity.class, 22);
                break;
            case R.id.pic_edit_sticker:
                startTool(StickerListActivity.class, 11);
                break;
        }
    }

    private void startTool(Class<?> tool, int requestCode) {
        Intent intent = new Intent(context, tool);
        intent.putExtra("IMAGE_PATH", imgPath);
        startActivityForResult(intent, requestCode);
        // Each tool opens with the same pair of animations.
        overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any tool that returns RESULT_OK with a non-empty IMAGE_PATH becomes the new photo,
        // whatever the request code.
        if (resultCode == RESULT_OK && data != null && !StringUtils.isEmpty(data.getStringExtra("IMAGE_PATH"))) {
            imgPath = data.getStringExtra("IMAGE_PATH");
            showPhoto();
        }
        // The sticker list returns its choice as a serialized bean; the sticker is added only once
        // its image has loaded.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            StickerDetailBean bean = (StickerDetailBean) data.getSerializableExtra("STICKERDETAILBEAN");
            // a sticker of a VIP pack is for VIP users only
            if (bean.isIs_vip_sticker() && !MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP()) {
                // Without VIP the sticker is dropped and the VIP screen opens instead.
                startActivity(new Intent(activity, VipActivity.class));
                return;
            }
            // The image is fetched by URL and addSticker runs from the loader's completion
            // callback.
            ImageLoadUtils.loadImgUrl(bean.getSticker_current_url(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap sticker) {
                    addSticker(sticker);
                }
            });
        }
    }

    /** the sticker, a third of the photo's width, drawn in the middle of the photo */
    private void addSticker(Bitmap sticker) {
        // A mutable copy of the full-size file, so the sticker is drawn at the photo's real
        // resolution.
        Bitmap photo = BitmapFactory.decodeFile(imgPath).copy(Bitmap.Config.ARGB_8888, true);
        int width = photo.getWidth() / 3;
        // Keeps the sticker's proportions: a 1200 px wide photo gives width 400, and a 200x100
        // sticker then gets height 100 * 400 / 200 = 200.
        int height = sticker.getHeight() * width / sticker.getWidth();
        // Centres the sticker: left is (1200 - 400) / 2 = 400 in that example.
        int left = (photo.getWidth() - width) / 2;
        int top = (photo.getHeight() - height) / 2;
        new Canvas(photo).drawBitmap(sticker, null, new Rect(left, top, left + width, top + height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The result goes to a new temporary PNG rather than over the source, and imgPath follows
        // it so later tools and Save see the sticker.
        imgPath = MyApplication.getInstance().getTempFileNameForExtension(".png");
        BitmapUtils.savePNG_After(photo, imgPath);
        showPhoto();
    }
}
