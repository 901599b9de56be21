/*
 * Shows the sticker submission protocol page in a WebView and offers a button that opens an email
 * app addressed to the submission mailbox, with the sticker-submit title as the subject.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.ToastFactory;

public class StickerSubmitActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_sticker_submit);


	}
	@Override
	protected void initView() {

		getTitleBar();
		titleBack.setOnClickListener(this);
		titleText.setText(R.string.SettingStickerSubmit);
		titleAction.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webView);
		View submission = findViewById(R.id.submission);
		submission.setOnClickListener(this);


		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript is enabled for the loaded protocol page, and it is laid out in a single
		// column.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){//WebView加载的网址
				// Returning false keeps every link the page follows inside this WebView, rather
				// than handing it to another app.
				return false;
			}
		});
		// 请求URL
		webView.loadUrl(AppConstant.RefreshURL.getStickerProtocol());
		LogUtils.i(AppConstant.RefreshURL.getStickerProtocol());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			case R.id.submission:
				try {
					// ACTION_SENDTO with the mailto-style URI from submit_email; if no app can
					// handle it, the exception is caught and a toast says no mail client is
					// installed.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(getString(R.string.submit_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.SettingStickerSubmit));
					startActivity(emailIntent);
				} catch (Exception e) {
					ToastFactory.showLongToast(context, getString(R.string.you_have_not_yet_installed_mailbox_client));
				}

				break;
		}
	}
}
