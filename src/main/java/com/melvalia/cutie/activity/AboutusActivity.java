package com.melvalia.cutie.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.AppUtil;
import com.melvalia.library.utils.ToastFactory;

public class AboutusActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void initialize() {
		this.setContentView(R.layout.activity_aboutus);
	}

	@Override
	protected void initView() {
		getTitleBar();
		titleBack.setOnClickListener(this);
		titleText.setText(getString(R.string.SettingAboutUs));
		titleAction.setVisibility(View.GONE);

		AboutusActivity.this.findViewById(R.id.advice_app).setOnClickListener(this);
		AboutusActivity.this.findViewById(R.id.submit_app).setOnClickListener(this);
		AboutusActivity.this.findViewById(R.id.QQ_rela).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.melvalia.cutie.R.id.title_back:
			finish(false);
			break;

		case R.id.submit_app:
			Intent intent = new Intent(context, CopyrightWebActivity.class);
			intent.putExtra("copyrightLink", "http://www.weibo.com/exampleaccount");
			startActivity(intent);
			break;

		case R.id.advice_app:
			// startActivity throws ActivityNotFoundException when no app can handle SENDTO, and
			// the catch shows a long toast instead of crashing.
			try {
				Intent mailIntent=new Intent(Intent.ACTION_SENDTO);
				mailIntent.setData(Uri.parse(getString(R.string.Cutie_submit_email)));
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SettingStickerSubmit));
				startActivity(mailIntent);
			}catch (Exception e){
				e.printStackTrace();
				ToastFactory.showLongToast(context, getString(R.string.you_have_not_yet_installed_mailbox_client));
			}
			break;
		case R.id.QQ_rela:
			// opens a QQ chat with the support account
			if (AppUtil.isInstalled(context, "com.tencent.mobileqq")){
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}else{
				ToastFactory.showLongToast(context, "QQ is not installed");
			}
			break;
		}
	}


}
