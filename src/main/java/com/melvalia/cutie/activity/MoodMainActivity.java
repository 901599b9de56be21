/*
 * Starting screen for the chip tool. It fills the shared title, tips and sample image from
 * MagicBoxBaseActivity, choosing the sample by locale, and offers camera on the left button and
 * album on the right. Album photos go through CropprActivity and the crop result opens
 * MoodChipActivity. Camera photos open MoodChipActivity directly.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.MagicBoxBaseActivity;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;

public class MoodMainActivity extends MagicBoxBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before titleText, titleAction and titleBack are used.
        getTitleBar();
        titleText.setText(R.string.ImageToolFragment);
        titleAction.setText("");
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        super.initView();
        text_tips.setText(R.string.FragmentTips);
        // Picks the sample image matching the device language.
        if (SystemUtils.isZh()) {
            img_example.setImageResource(R.drawable.img_sample_fragment);
        } else {
            img_example.setImageResource(R.drawable.img_sample_fragment_en);
        }
        text_make_what_photo.setText(R.string.FragmentTipsDetail);
        img_left.setImageResource(R.drawable.btn_editpic_tool_camera_n);
        img_right.setImageResource(R.drawable.btn_editpic_tool_album_n);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        text_left.setText(R.string.BaseStartTakeAPic);
        text_right.setText(R.string.BaseStartSelectedAlbum);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.img_left:
                photograph();
                break;
            case R.id.img_right:
                openAlbum();
                break;
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        SelectPhotoUtils.album(this);
    }
    /**
     * 拍照获取图片
     */
    private void photograph() {
        // Passes the "SQUARE" option to CameraUtil as given.
        CameraUtil.camera(this, "SQUARE");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(this, CropprActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            startActivityForResult(intent, AppConstant.REQUEST_CODE.CROPPER);
        } else if (requestCode == AppConstant.REQUEST_CODE.CAMERA) {
            final String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(context, MoodChipActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            startActivity(intent);
        } else if (requestCode == AppConstant.REQUEST_CODE.CROPPER) {
            final String path = data.getStringExtra("IMAGE_PATH");
            Intent intent = new Intent(context, MoodChipActivity.class);
            intent.putExtra("IMAGE_PATH", path);
            startActivity(intent);
        }
    }
}
