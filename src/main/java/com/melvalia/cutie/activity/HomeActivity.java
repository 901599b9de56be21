package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.PrivacyDialog;
import com.melvalia.cutie.thread.ClearCacheThread;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.ToastFactory;

import kotlin.Unit;

/**
 * The home screen: one entry for each tool of the app. On the first start it asks for consent to
 * the terms and the privacy policy; without it the app closes.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setVisibility(View.GONE);
        titleText.setText(R.string.app_name);
        titleAction.setVisibility(View.GONE);
        ViewGroup entries = (ViewGroup) findViewById(R.id.home_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
        registerReceiver(clearReceiver, new IntentFilter("com.melvalia.cutie.CLEAR_OK"));
    }

    @Override
    protected void initData() {
        if (!SharedConfig.getInstance(context).readBoolean("PRIVACY_AGREED", false)) {
            final PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setAgreeCb(() -> {
                SharedConfig.getInstance(context).writeData("PRIVACY_AGREED", true);
                dialog.dismiss();
                return Unit.INSTANCE;
            });
            dialog.setDisagreeCb(() -> {
                finish();
                return Unit.INSTANCE;
            });
            dialog.show();
        }
    }

    private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastFactory.showToast(context, R.string.home_cache_cleared);
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_about:
                startActivity(new Intent(context, AboutusActivity.class));
                break;
            case R.id.home_clear_cache:
                new ClearCacheThread(context).start();
                break;
        }
    }
}
