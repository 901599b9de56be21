/*
 * Shows the VIP sticker packs in a list and opens a detail screen for a tapped pack. When the
 * network is up it downloads the pack list as JSON, saves the raw body to a cache file and builds
 * the list adapter from it. Offline, it rebuilds the same list from that cache file instead. The
 * lists prefixs, names, prefixList and detailLists are filled in step, so one list position means
 * the same pack in all of them, which onItemClick relies on. A broadcast receiver registered in
 * initView and unregistered in onDestroy redraws the rows when a download finishes.
 */
package com.melvalia.cutie.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.StickerListActivity;
import com.melvalia.cutie.adapter.StickerOnlineAdapter;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.DataCollectionBean;
import com.melvalia.cutie.bean.DataResponseStickersDetailList;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Stickers VIP Fragment
 */
public class StickersVipFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView add_onlinetiezhi_listview;
    /**
     * Full prefix string of each pack, used as the base for the image, preview and detail URLs,
     * and index-aligned with names, prefixList and detailLists.
     */
    private List<String> prefixs;
    /**
     * Display name per pack: the Chinese name when SystemUtils.isZh() is true, otherwise the
     * English one.
     */
    private List<String> names;
    private StickerOnlineAdapter adapter;
    private StickerDownloadDao stickersDownload;
    /**
     * Last path segment of each prefix, used as the key for the download check, the local folder
     * name and the analytics event id.
     */
    private List<String> prefixList;
    /**
     * One single-entry map per pack, from short prefix to Chinese name, published to
     * AppConfig.prefix_name_maps.
     */
    private ArrayList<Map<String, String>> prefix_name_maps;
    private List<DataResponseStickersDetailList.EntitiesEntity> detailLists;
    private StickerDetailBean detailBean;
    private String flag;
    private String is_stickers_update;
    /**
     * Part of the cache file name, giving stickersvip_stickers.json for both the online write and
     * the offline read.
     */
    private String sticker_id="vip_stickers";
    private StickerListActivity activity;

    @Override
    protected void initialize() {
        // The cast throws ClassCastException if any other activity hosts this fragment;
        // showMessage, writeJson and startStickerDetail are later called on it.
        activity = (StickerListActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments!= null){
            // The default "flag" is returned when the key is missing.
            flag = getArguments().getString("flag", "flag");
            is_stickers_update = getArguments().getString("IS_STICKERS_UPDATE");
        }
        initLayout(R.layout.activity_add_onlinetiezhi);
    }

    @Override
    protected void initView() {
        add_onlinetiezhi_listview = (ListView) findView(R.id.add_onlinetiezhi_listview);
        add_onlinetiezhi_listview.setOnItemClickListener(this);
        IntentFilter intent_tiezhi = new IntentFilter("com.melvalia.cutie.TIEZHI_DOWNLOADED");
        // Registered on context and released on the same context in onDestroy, so the two calls
        // must stay paired.
        context.registerReceiver(receiver_downloaded, intent_tiezhi);
    }

    @Override
    protected void initData() {
        super.initData();
        prefix_name_maps = new ArrayList<>();
        detailLists = new ArrayList<>();
        stickersDownload = new StickerDownloadDao(context);
        prefixs = new ArrayList<>();
        names = new ArrayList<>();
        prefixList = new ArrayList<>();
        // Both the online and offline paths end by setting an adapter; with no network and no
        // cache file, only a toast is shown and the list stays empty.
        if (NetworkUtil.isAvailable(context)){
            JsonHttpHelper.getInstance().get().url(AppConstant.RefreshURL.getVipSticker()).build().execute(new JsonCallback<Object>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.i("onFailure===" +e.getMessage());
                    activity.showMessage(getResources().getString(R.string.request_fails_please_check_network_connection),true);
                }

                @Override
                public void onResponse(Object response, String body) {
                    LogUtils.i("vip_body===" + body);
                    String path = AppConfig.tiezhiDownLoadpath;
                    // The download directory must already exist, or opening the file fails with
                    // FileNotFoundException, which is only printed.
                    File saveFile = new File(path, "stickers"+sticker_id+".json");
                    // Try-with-resources closes the stream; a write failure is printed and parsing
                    // of the body still goes ahead.
                    try (FileOutputStream outStream = new FileOutputStream(saveFile)) {
                        outStream.write(body.getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.writeJson();
                    DataResponseStickersDetailList dataEntity = new Gson().fromJson(body, DataResponseStickersDetailList.class);
                    // A false status shows the server error message and leaves the list without an
                    // adapter.
                    if (dataEntity.isStatus()){
                        detailLists = dataEntity.getEntities();
                        int len = detailLists.size();
                        for (int i = 0; i < len; i++) {
                            DataResponseStickersDetailList.EntitiesEntity entity = detailLists.get(i);
                            // String.split drops trailing empty strings, so a prefix such as
                            // res/stickers/cat/ splits into res, stickers, cat and the short
                            // prefix becomes cat.
                            String[] temp = entity.getPrefix().split("/");
                            String prefix = temp[temp.length-1].trim();
                            prefixList.add(prefix);
                            prefixs.add(entity.getPrefix());
                            if (SystemUtils.isZh()) {
                                names.add(entity.getName_sc());
                            } else {
                                names.add(entity.getName_en());
                            }
                            Map<String, String> prefix_name_map = new HashMap<String, String>();
                            // The map always stores the Chinese name, whatever language the names
                            // list received.
                            prefix_name_map.put(prefix, entity.getName_sc());
                            prefix_name_maps.add(prefix_name_map);
                        }
                        AppConfig.prefix_name_maps = prefix_name_maps;
                        adapter = new StickerOnlineAdapter(context,prefixs,names,prefixList);
                        add_onlinetiezhi_listview.setAdapter(adapter);
                    }else {
                        activity.showMessage(getResources().getString(R.string.server_error_please_try_again_later),true);
                    }
                }
                @Override
                public void onAuthorizationError(int errorCode) {
                }
                @Override
                public void onError() {
                    activity.showMessage(getResources().getString(R.string.server_error_please_try_again_later),true);
                }
            });
        }else {
            File file = new File(AppConfig.tiezhiDownLoadpath, "stickers"+sticker_id+".json");
            if (file.exists()) {
                String json = FileUtil.getFileUtil().readTxtFile(file.getAbsolutePath());
                showCachedList(json);
            }else {
                ToastFactory.showLongToast(context,R.string.request_fails_please_check_network_connection);
            }
        }
    }

    /**
     * Only the download action triggers a redraw; adapter stays null until a list has loaded,
     * hence the check.
     */
    BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.melvalia.cutie.TIEZHI_DOWNLOADED":
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver_downloaded);
    }

    /**
     * Offline version of the onResponse parsing: the JSON status is not checked, and a null or
     * empty entity list leaves the list without an adapter. prefix_name_maps is replaced, while
     * the other lists are appended to.
     */
    private void showCachedList(String json) {
        DataResponseStickersDetailList dataEntity = new Gson().fromJson(json, DataResponseStickersDetailList.class);
        detailLists = dataEntity.getEntities();
        prefix_name_maps = new ArrayList<>();
        if (detailLists != null && detailLists.size() > 0) {
            int len = detailLists.size();
            for (int i = 0; i < len; i++) {
                DataResponseStickersDetailList.EntitiesEntity entity = detailLists.get(i);
                String[] temp = entity.getPrefix().split("/");
                String prefix = temp[temp.length-1].trim();
                prefixList.add(prefix);
                prefixs.add(entity.getPrefix());
                if (SystemUtils.isZh()) {
                    names.add(entity.getName_sc());
                } else {
                    names.add(entity.getName_en());
                }
                Map<String, String> prefix_name_map = new HashMap<String, String>();
                prefix_name_map.put(prefix, entity.getName_sc());
                prefix_name_maps.add(prefix_name_map);
            }
            AppConfig.prefix_name_maps = prefix_name_maps;
            adapter = new StickerOnlineAdapter(context,prefixs,names,prefixList);
            add_onlinetiezhi_listview.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The short prefix is sent as the analytics event id.
        MobclickAgent.onEvent(getActivity(), prefixList.get(position));
        detailBean = new StickerDetailBean();
        List<DataCollectionBean> list = new ArrayList<>();
        DataCollectionBean item;
        // An empty short prefix, or a pack not recorded as downloaded, is shown from the server:
        // with prefix res/cat/ and count 3 the URLs are res/cat/0.png, res/cat/1.png and
        // res/cat/2.png.
        if (StringUtils.isEmpty(prefixList.get(position)) || !stickersDownload.isDownload(prefixList.get(position))) {
            for (int j = 0; j < detailLists.get(position).getCount(); j++) {
                String imageUrl = detailLists.get(position).getPrefix() + j + ".png";
                item = new DataCollectionBean();
                item.setUrl(imageUrl);
                item.setIsVip("1");
                list.add(item);
            }
            detailBean.setOnline(true);
        } else {
            // A downloaded pack is read from the folder named after the short prefix under the
            // download path; the folder is created when missing, so an empty folder yields an
            // empty image list.
            String prefix = prefixList.get(position);
            String prefix_url = AppConfig.tiezhiDownLoadpath + File.separator + prefix;
            File fileDerectory = new File(prefix_url);
            if (!fileDerectory.exists()) {
                fileDerectory.mkdir();
            }
            File[] files = fileDerectory.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    item = new DataCollectionBean();
                    item.setUrl("file://"+files[i].getPath());
                    item.setIsVip("1");
                    list.add(item);
                }
            }
            detailBean.setOnline(false);
        }
        detailBean.setIs_vip_sticker(true);
        detailBean.setDataCollectionBeans(list);
        detailBean.setSticker_index(position);
        detailBean.setSticker_prefix(prefixList.get(position));
        detailBean.setSticker_name(names.get(position));
        detailBean.setDescription(detailLists.get(position).getDescription());
        // The preview is always built from the server prefix, even for downloaded packs, e.g.
        // res/cat/Preview.jpg.
        detailBean.setPreview_url(detailLists.get(position).getPrefix() + "Preview.jpg");
        detailBean.setPrefixUrl(detailLists.get(position).getPrefix());
        detailBean.setCopyright(detailLists.get(position).getCopyright());
        detailBean.setWebsite(detailLists.get(position).getWebsite());
        detailBean.setSticker_count(detailLists.get(position).getCount());
        activity.startStickerDetail(detailBean);
    }
}
