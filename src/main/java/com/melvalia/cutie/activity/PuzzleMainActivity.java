/*
 * Start screen for joining images: it shows tips and a sample image plus two buttons, one for
 * vertical and one for horizontal joining. Either button opens PuzzleAlbumActivity with the chosen
 * orientation and ISPUZZLEMAIN set to true, so the album screen goes on to PuzzleActivity itself
 * instead of returning a result here.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.MagicBoxBaseActivity;

/**
 * ClassName: PuzzleMainActivity <br/>
 * Description:选择拼图方向界面 <br/>
 */
public class PuzzleMainActivity extends MagicBoxBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar();
		titleText.setText(R.string.ImageToolJointImages);
		titleAction.setText("");
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);

	}

	@Override
	protected void initView() {
		super.initView();
		text_tips.setText(R.string.JoinPicsTips);
		img_example.setImageResource(R.drawable.img_sample_jointimg);
		text_make_what_photo.setText(R.string.JoinPicsTipsDetail);
		img_left.setImageResource(R.drawable.btn_jointimg_portrait);
		img_right.setImageResource(R.drawable.btn_jointimg_landscape);
		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		text_left.setText(R.string.JointVertical);
		text_right.setText(R.string.JointHorizontal);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(PuzzleMainActivity.this, PuzzleAlbumActivity.class);
		switch (v.getId()) {
		case R.id.img_left:
			// PuzzleAlbumActivity passes this string on unchanged to PuzzleActivity.
			intent.putExtra("PORTRAITORTRANSVERSE", "PORTRAIT");
			intent.putExtra("ISPUZZLEMAIN",true);
			startActivity(intent);
			break;
		case R.id.img_right:
			intent.putExtra("PORTRAITORTRANSVERSE", "TRANSVERSE");
			intent.putExtra("ISPUZZLEMAIN",true);
			startActivity(intent);
			break;
		// The title action button has no case of its own, so its clicks fall to default and do
		// nothing.
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
