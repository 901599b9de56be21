/*
 * Fetches a JSON list of gift entries over HTTP and shows them in a list through FunnyGiftAdapter.
 * A tap on an entry installs an APK that is already on disk, starts its download, or opens the
 * entry's link. The entitys field is assigned only in onResponse, and that same callback installs
 * the adapter. The list therefore has no rows to click until a response has arrived. Network
 * failures and error replies show a message in messageView instead.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.ninepic.dafeng.ninepic.bean.NinePicGift;
import com.melvalia.cutie.util.AppUtil;
import com.melvalia.cutie.util.CommandAppUtil;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.cutie.view.MessageView;

import java.io.File;
import java.util.List;

import okhttp3.Request;

public class FunnyGiftActivity extends BaseActivity implements View.OnClickListener {
    private List<NinePicGift.DataEntity> entitys;
    private ListView listview;
    private MessageView messageView;
    /**
     * Set to this in initialize so the anonymous item listener can hand the activity to
     * CommandAppUtil.
     */
    private FunnyGiftActivity activity;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_funny_gift);
        // The title-bar fields are used only after getTitleBar has been called.
        getTitleBar();
        activity = this;
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.more_app));
        titleAction.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        listview = (ListView) findViewById(R.id.listview);
        messageView = (MessageView) findViewById(R.id.messageView);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An APK address takes precedence over a link. An entry with neither does nothing
                // when tapped.
                if (!TextUtils.isEmpty(entitys.get(position).getApkAddress())) {
                    String apkName = entitys.get(position).getName() + ".apk";
                    // The name comes from the fetched JSON. If FileUtil.isPlainFileName rejects
                    // "name.apk", the tap ends before any file lookup or download.
                    if (!FileUtil.isPlainFileName(apkName)) {
                        return;
                    }
                    // Install the already downloaded apk, otherwise download it first
                    File file = new File(MyApplication.getInstance().getApkPath(), apkName);
                    if (file.exists()) {
                        String apkFilePath = file.getPath();
                        startActivity(AppUtil.getApkFileIntent(apkFilePath));
                    } else {
                        // Passes the bare entry name, without the ".apk" suffix added above.
                        CommandAppUtil.downUrl(activity, entitys.get(position).getApkAddress(), entitys.get(position).getName());
                    }
                } else {
                    if (!TextUtils.isEmpty(entitys.get(position).getLink())) {
                        CommandAppUtil.openUrl(activity, entitys.get(position).getLink());
                    }

                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        String url = "http://gifts.example/JiuTu/JiuTuAndroid.json";
        JsonHttpHelper.getInstance()
                .get()
                .url(url)
                .build()
                .execute(new JsonCallback<NinePicGift>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        // onFailure and onError show the same network message and leave the list
                        // empty. onAuthorizationError does nothing.
                        JsonHttpHelper.getInstance().showNetworkErrorMessage(messageView);
                    }

                    @Override
                    public void onResponse(NinePicGift response, String str) {
                        // The list given to the adapter is the same one onItemClick reads by
                        // position, so row positions map directly to entries.
                        entitys = response.getData();
                        FunnyGiftAdapter adapter = new FunnyGiftAdapter(context, entitys);
                        listview.setAdapter(adapter);
                    }

                    @Override
                    public void onAuthorizationError(int code) {
                    }

                    @Override
                    public void onError() {
                        JsonHttpHelper.getInstance().showNetworkErrorMessage(messageView);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back button is the only view that uses this listener.
            case R.id.title_back:
                finish();
                break;
        }
    }
}
