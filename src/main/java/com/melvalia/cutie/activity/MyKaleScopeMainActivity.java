/*
 * Starting screen of the kaleidoscope tool. It fills the tip text, sample image and two buttons
 * inherited from MagicBoxBaseActivity, and sends a tap on the left button to the camera and on the
 * right button to the photo album, while the back button closes the screen. A successful result
 * from either source carries an image path in the IMAGE_PATH extra, which is passed on to
 * KaleidoscopeActivity.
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

public class MyKaleScopeMainActivity extends MagicBoxBaseActivity implements View.OnClickListener  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar();
		titleText.setText(R.string.ImageToolKaleidoscope);
		titleAction.setText("");
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		text_tips.setText(R.string.KaleidoTips);
		img_example.setImageResource(R.drawable.img_sample_kaleidoscope);
		text_make_what_photo.setText(R.string.KaleidoTipsDetail);
		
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
		case R.id.img_left:
			CameraUtil.camera(this, true);
			break;
		case R.id.img_right:
			SelectPhotoUtils.album(this);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks stop here, so the result intent is read only for RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == AppConstant.REQUEST_CODE.ALBUM || requestCode == AppConstant.REQUEST_CODE.CAMERA) {
			String img_path = data.getStringExtra("IMAGE_PATH");
			// A missing or empty path opens nothing, so KaleidoscopeActivity is only started with
			// a real path.
			if (StringUtils.isEmpty(img_path)) {
				return;
			}
			Intent intent = new Intent(context, KaleidoscopeActivity.class);
			intent.putExtra("IMAGE_PATH", img_path);
			startActivity(intent);
		}
	}

}
