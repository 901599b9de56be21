/*
 * Entry screen for the texture feature, filling the layout inherited from MagicBoxBaseActivity
 * with tips, a sample image and two buttons. The left button starts the camera and the right one
 * opens the album. onActivityResult routes by request code: an album pick goes to CropprActivity
 * for a square crop, while a camera shot or a finished crop opens MagicBoxMexturesActivity with
 * the image path.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.MagicBoxBaseActivity;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.StringUtils;

/**
 * 图片污染的app的第一页
 */
public class MagicBoxMexturesMainActivity extends MagicBoxBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitleBar is called before titleText, titleAction and titleBack are used below.
        getTitleBar();
        titleText.setText(R.string.ImageToolMextures);
        // The title action button shows no text but still has this activity as its listener.
        titleAction.setText("");
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        text_tips.setText(R.string.MexturesTips);
        img_example.setImageResource(R.drawable.img_sample_mexture);
        text_make_what_photo.setText(R.string.MexturesTipsDetail);
        //底部左右按钮
        img_left.setImageResource(R.drawable.btn_editpic_tool_camera_n);
        img_right.setImageResource(R.drawable.btn_editpic_tool_album_n);

        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        text_left.setText(R.string.BaseStartTakeAPic);
        text_right.setText(R.string.BaseStartSelectedAlbum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                gotocamera();
                break;
            case R.id.img_right:
                selectPic();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }


            // The crop box is square, with both sides set to the screen width, to match the square
            // preview in MagicBoxMexturesActivity.
            Intent cropIntent = new Intent(MagicBoxMexturesMainActivity.this, CropprActivity.class);
            cropIntent.putExtra("IMAGE_PATH", img_path);
            cropIntent.putExtra("WIDTH", MyApplication.getInstance().getScreenWidth());
            cropIntent.putExtra("HEIGHT", MyApplication.getInstance().getScreenWidth());
            startActivityForResult(cropIntent, AppConstant.REQUEST_CODE.CROPPER);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else
            if((requestCode == AppConstant.REQUEST_CODE.CAMERA)){
            // Camera photos skip cropping because CameraUtil is started with "SQUARE".
            String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }

            Intent intent = new Intent(context, MagicBoxMexturesActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            startActivity(intent);
        }else if (requestCode == AppConstant.REQUEST_CODE.CROPPER) {
                // The cropped image's path comes back under the same "IMAGE_PATH" key and is
                // passed on to the editor.
                String path = data.getStringExtra("IMAGE_PATH");
                Intent intent = new Intent(context, MagicBoxMexturesActivity.class);
                intent.putExtra("IMAGE_PATH", path);
                startActivity(intent);
        }
    }
    /**
     * 去照相
     */
    private void gotocamera() {
        CameraUtil.camera(this, "SQUARE");
    }
    /**
     * 选择一张照片
     */
    private void selectPic() {
        SelectPhotoUtils.album(this);
    }
}
