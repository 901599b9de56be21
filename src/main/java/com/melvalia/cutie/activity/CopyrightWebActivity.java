package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

/**
 * A web page from the "copyrightLink" extra: an author's home page, the terms, the privacy policy.
 */
public class CopyrightWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, CopyrightWebActivity.class);
        intent.putExtra("copyrightLink", url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_copyright_web);
    }

    @Override
    protected void initView() {
        getTitleBar();
        // The title bar's back button closes the screen, and its action button is hidden.
        titleBack.setOnClickListener(this);
        titleAction.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.copyright_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("copyrightLink"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks through the page history first and closes the screen only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
