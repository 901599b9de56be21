/*
 * Edit screen for a new mood phrase. On save the trimmed text is checked and stored through
 * MoodTextDao. It is then broadcast with the same action and MOODCHIPDATA extra as the phrase
 * picker, and MoodChipActivity is started.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.db.MoodTextDao;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

public class MoodTextEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	
	@Override
	protected void initialize() {
		setContentView(R.layout.activity_mood_text_edit);
	}

	@Override
	protected void initView() {
		getTitleBar();
		titleText.setText(R.string.edit_mood);
		titleAction.setText(R.string.Save);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		
		editText =(EditText) findViewById(R.id.editText);
	}
	



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_action:
			// Whitespace-only input trims to empty and is rejected with a toast before anything is
			// stored.
			if (StringUtils.isEmpty(editText.getText().toString().trim())) {
				ToastFactory.showLongToast(MoodTextEditActivity.this, "请输入您的心情文字");
				return;
			}
			MoodTextDao moodTextDao =new MoodTextDao(this);
			moodTextDao.addMoodText(editText.getText().toString().trim());	
			Intent updateIntent = new Intent("com.friendnew.funnycamera.UPDATE_MOOD_TEXT");
			updateIntent.putExtra("MOODCHIPDATA", editText.getText().toString().trim());
			sendBroadcast(updateIntent);
			// The screen does not finish itself after saving; only the back button closes it.
			Intent intent = new Intent(this , MoodChipActivity.class);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	
}
