/*
 * Shows the signed-in user's avatar and nickname and lets them change either or log out. The
 * avatar path comes from SharedConfig and is either an http URL or a local file path. Changing the
 * avatar is a three-step chain through onActivityResult: pick an image, crop it in CropprActivity,
 * then upload it with ImageUploadHelper and store the returned URL. Nickname edits happen in
 * UpdateNickNameActivity, and onResume re-reads the stored name so the change shows on return.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataResponseImageUpload;
import com.melvalia.cutie.dialog.DialogCommenNoImg;
import com.melvalia.cutie.http.ImageUploadHelper;
import com.melvalia.cutie.util.ImageAbsolutePath;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;

import java.util.HashMap;

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView avatar;
    private MessageView messageView;
    private HashMap<String, Object> paramsMap;
    private RelativeLayout exit_rela;
    private TextView nick_text;

    private String temp_path;
    private String nameNoEx;
    /**
     * 相机照片的path
     */
    private String cameraTempPath;
    /**
     * 图片保存路径
     */
    private String savePath;
    /**
     * 图片的宽
     */
    private int image_width;
    /**
     * 图片的高
     */
    private int image_height;

    private LoadingDialog loadingDialog;
    private String uid_str;
    private String latitude;
    private String longitude;

    @Override
    protected void onBefore() {
        super.onBefore();
        // Zero-pads the uid to nine digits, e.g. 1234 becomes "000001234".
        uid_str = String.format("%1$09d", MyApplication.getInstance().getUid());
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_self_info);
    }

    @Override
    protected void initView() {
        this.getTitleBar();
        titleBack.setImageResource(R.drawable.btn_navbar_back_n);
        titleBack.setOnClickListener(this);
        titleText.setText(R.string.self_setting);
        titleAction.setVisibility(View.GONE);
        messageView = (MessageView) findViewById(R.id.messageview);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        findViewById(R.id.update_avatar).setOnClickListener(this);
        findViewById(R.id.update_nick).setOnClickListener(this);
        exit_rela = (RelativeLayout) findViewById(R.id.exit_rela);
        exit_rela.setOnClickListener(this);
        nick_text = (TextView) findViewById(R.id.nick_text);
    }

    @Override
    protected void initData() {
        super.initData();
        String avatar_path = SharedConfig.getInstance(this).readString("AVATAR_PATH", "");
        LogUtils.i("头像路径===" + avatar_path);
        if (!StringUtils.isEmpty(avatar_path)) {
            if (avatar_path.startsWith("http")) {
                avatar.setImageURI(Uri.parse(avatar_path));
            } else {
                Uri uri = Uri.parse("file://" + avatar_path);
                avatar.setImageURI(uri);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the nickname on every resume rather than once, so a name saved by
        // UpdateNickNameActivity appears as soon as this screen returns.
        nick_text.setText(SharedConfig.getInstance(this).readString("NICKNAME", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.exit_rela://退出
                showExitDialog();
                break;
            case R.id.update_avatar://更新头像
                selectPic();
                break;
            case R.id.update_nick://修改昵称
                Intent intent = new Intent(context, UpdateNickNameActivity.class);
                // Request code 4 is matched at the end of onActivityResult to show the success
                // message.
                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }

    }

    private void showExitDialog() {
        new DialogCommenNoImg(context).myShow(getResources().getString(R.string.prompt), getResources().getString(R.string.are_you_sure_you_want_to_exit_login), "取消", "好的", new DialogCommenNoImg.OnListner() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            // Order: dismiss, end the session through MyApplication.exit, mark the user logged
            // out, broadcast the re-login action for any registered receiver, then close this
            // screen.
            @Override
            public void onOK(Dialog dialog) {
                dialog.dismiss();
                MyApplication.getInstance().exit();
                SharedConfig.getInstance(context).writeData("ISLOGIN", false);
                context.sendBroadcast(new Intent("com.melvalia.cutie.RE_LOGIN"));
                finish();
            }
        });
    }

    /**
     * Opens the system chooser for any openable image; the result comes back to onActivityResult
     * under REQUEST_CODE.ALBUM.
     */
    private void selectPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(
                Intent.createChooser(intent, "选择图片"),
                AppConstant.REQUEST_CODE.ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result ends handling for every request code, so the nickname
        // message below shows only after a RESULT_OK return.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == AppConstant.REQUEST_CODE.ALBUM) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // The content Uri is turned into a file path for the cropper; if that yields nothing,
            // the flow stops without cropping.
            String img_path = ImageAbsolutePath.getImageAbsolutePath(SelfInfoActivity.this, uri);
            if (StringUtils.isEmpty(img_path)) {
                return;
            }
            Intent intent = new Intent(this, CropprActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            intent.putExtra("TITLE_TEXT", getString(R.string.avatar_cutting));
            startActivityForResult(intent, AppConstant.REQUEST_CODE.CROPPER);
        }

        if (requestCode == AppConstant.REQUEST_CODE.CROPPER) {
            // The cropper returns the cropped file's path in the IMAGE_PATH extra, and that file
            // is uploaded as the new avatar.
            String image_path = data.getStringExtra("IMAGE_PATH");

            ImageUploadHelper.getInstance().upLoadAvatar(context, image_path, new ImageUploadHelper.OnImageUploadListener() {
                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onSuccess(DataResponseImageUpload.EntitiesEntity entitiesEntity, int pid) {
                    messageView.showMessage(getString(R.string.avatar_update_success));
                    // Stores the uploaded image's URL so later initData calls take the http
                    // branch, and shows it at once.
                    SharedConfig.getInstance(context).writeData("AVATAR_PATH", entitiesEntity.getImage());
                    Uri uri = Uri.parse(entitiesEntity.getImage());
                    avatar.setImageURI(uri);
                }

                @Override
                public void onError(String message) {
                    messageView.showMessage(message);
                }

                @Override
                public void onUpperLimit() {

                }
            });

        }

        if (requestCode == 4) {
            messageView.showMessage(getString(R.string.modify_the_success));
        }

    }

}
