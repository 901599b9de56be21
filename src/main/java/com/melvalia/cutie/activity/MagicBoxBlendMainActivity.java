/*
 * First screen of picture blending: it shows a sample and tips, lets the user pick a background
 * image, and hands the chosen path to MagicBoxBlendActivity. Tapping the left image opens an
 * action sheet offering online backgrounds, the album or the camera. Tapping the right image only
 * asks the user to pick the background first. onActivityResult routes each result by request code,
 * sends album picks through CropprActivity first, and ignores any result that is not RESULT_OK.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.MagicBoxBaseActivity;
import com.melvalia.cutie.dialog.ActionSheetDialog;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

/**
 * 图片混合的第一层界面
 */
public class MagicBoxBlendMainActivity extends MagicBoxBaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar();
        titleText.setText(R.string.ImageToolBlend);
        titleAction.setText(R.string.Save);
        titleBack.setOnClickListener(this);
        // Only the back button acts in the title bar, because the Save action is hidden on this
        // screen.
        titleAction.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // The base class sets up the shared layout first, then its fields get the blend-specific
        // text and images.
        super.initView();
        text_tips.setText(R.string.BlendTips);
        img_example.setImageResource(R.drawable.img_sample_blend);
        text_make_what_photo.setText(R.string.BlendTipsDetail);
        // 加载默认的左边效果图
        img_left.setImageResource(R.drawable.btn_blend_bg_n);
        // 加载默认的右边效果图
        img_right.setImageResource(R.drawable.btn_blend_fg_n);
        // 左右选择图片监听事件
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        // 左右button名称
        text_left.setText(R.string.SelectBackgroundImage);
        text_right.setText(R.string.SelectFrantgroundImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择图片
            case R.id.img_left:
                selectPhoto();
                break;
            // 选择图片(要保持一致，提示先选择第一张图片)
            case R.id.img_right:
                // The foreground cannot be chosen on this screen, so the right image only shows a
                // long toast.
                ToastFactory.showLongToast(context, R.string.BlendStartBottomSelectFirstMSG);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results end here, so data is read only after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes: 1 is the camera, 2 the album, 3 the crop screen and 13 the online
        // backgrounds. Camera, crop and online results all lead to the blend screen.
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            // 从相册选取
            String img_path = data.getStringExtra("IMAGE_PATH");
            // A missing or empty album path stops here, and no crop screen opens.
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            // 剪裁
            Intent cut = new Intent(context, CropprActivity.class);
            cut.putExtra("IMAGE_PATH", img_path);
            // Width and height are both the screen width, which asks CropprActivity for a square
            // crop.
            cut.putExtra("WIDTH", MyApplication.getInstance().getScreenWidth());
            cut.putExtra("HEIGHT", MyApplication.getInstance().getScreenWidth());
            // The cropped picture comes back under CROPPER and then opens the blend screen.
            startActivityForResult(cut, AppConstant.REQUEST_CODE.CROPPER);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (requestCode == AppConstant.REQUEST_CODE.CAMERA) {
            // 拍摄照片
            String img_path = data.getStringExtra("IMAGE_PATH");
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(context, MagicBoxBlendActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            startActivity(intent);
        } else if (requestCode == AppConstant.REQUEST_CODE.CROPPER) {
            // 剪裁后的图片
            String path = data.getStringExtra("IMAGE_PATH");
            Intent intent = new Intent(context, MagicBoxBlendActivity.class);
            intent.putExtra("IMAGE_PATH", path);
            startActivity(intent);
        } else if (requestCode == AppConstant.REQUEST_CODE.ONLINE_BACKGROUND) {
            // 在线图片
            String path = data.getStringExtra("IMAGE_PATH");
            Intent intent = new Intent(context, MagicBoxBlendActivity.class);
            intent.putExtra("IMAGE_PATH", path);
            startActivity(intent);
        }
    }

    public void selectPhoto() {
        // The sheet is set not cancelable and not closed by outside taps, and each of its three
        // items starts a different picture source.
        new ActionSheetDialog(context)
                .builder()
                .setTitle(getResources().getString(R.string.please_choose_action))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.online_background),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(context,
                                        BlendOnlineBgActivity.class);
                                // An online background comes back under ONLINE_BACKGROUND and goes
                                // straight to blending.
                                startActivityForResult(intent,
                                        AppConstant.REQUEST_CODE.ONLINE_BACKGROUND);
                            }
                        })
                .addSheetItem(getResources().getString(R.string.choose_from_photo), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // An album pick comes back under ALBUM and is cropped before
                                // blending.
                                selectPic();
                            }
                        })
                .addSheetItem(getResources().getString(R.string.Camera), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Camera captures come back with request code 1 and go
                                // straight to blending.
                                CameraUtil.camera(MagicBoxBlendMainActivity.this, "SQUARE");
                            }
                        })
                .show();
    }

    private void gotocamera() {
        CameraUtil.camera(this, true);
    }

    private void selectPic() {
        SelectPhotoUtils.album(this);
    }
}
