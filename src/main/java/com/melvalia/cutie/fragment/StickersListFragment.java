/*
 * Lists the sticker packs of the category whose ID arrives under "STICKERS_ID", and opens a pack's
 * detail when a row is tapped. When online, initData fetches the list and writes the raw JSON to
 * stickers<id>.json under tiezhiDownLoadpath. When offline, it reads that file back through
 * showCachedList. Both paths parse into detailLists and fill the parallel lists prefixs, names and
 * prefixList, which are indexed like the ListView rows, and publish prefix-to-name maps on
 * AppConfig. A download broadcast refreshes the rows. onItemClick builds a StickerDetailBean from
 * local files or remote URLs and passes it to the host activity.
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
 * 贴纸列表fragment
 */
public class StickersListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView add_onlinetiezhi_listview;
    private String flag;
    /**
     * Full prefixes as served, indexed like detailLists and the ListView rows.
     */
    private List<String> prefixs;
    /**
     * Display names in the device language, indexed like prefixes.
     */
    private List<String> names;
    /**
     * Short prefixes taken from the last path segment. These name the local folder and the
     * download record, and serve as the analytics event ID.
     */
    private List<String> prefixList;
    /**
     * Holds one single-entry map per pack, mapping the short prefix to the name_sc value.
     */
    private ArrayList<Map<String, String>> prefix_name_maps;
    private List<DataResponseStickersDetailList.EntitiesEntity> detailLists;
    private StickerDetailBean stickerDetailBean;
    private StickerListActivity activity;
    private StickerOnlineAdapter adapter;
    private int sticker_id;
    private StickerDownloadDao stickerDownLoad;

    @Override
    protected void initialize() {

        // The host must be a StickerListActivity, or this cast throws.
        activity = (StickerListActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getString("flag", "flag");
        }
        initLayout(R.layout.activity_add_onlinetiezhi);
    }

    @Override
    protected void initView() {
        add_onlinetiezhi_listview = (ListView) findView(R.id.add_onlinetiezhi_listview);
        add_onlinetiezhi_listview.setOnItemClickListener(this);
        IntentFilter intent_tiezhi = new IntentFilter("com.melvalia.cutie.TIEZHI_DOWNLOADED");
        // Unregistered in onDestroy; the filter action matches the receiver's case string.
        context.registerReceiver(receiver_downloaded, intent_tiezhi);
    }

    @Override
    protected void initData() {
        super.initData();
        prefix_name_maps = new ArrayList<Map<String, String>>();
        detailLists = new ArrayList<>();
        stickerDownLoad = new StickerDownloadDao(context);
        prefixs = new ArrayList<>();
        names = new ArrayList<>();
        prefixList = new ArrayList<>();
        // Defaults to 0 when absent. It is appended to the request URL and used in the cache file
        // name.
        sticker_id = getArguments().getInt("STICKERS_ID", 0);
        boolean net = NetworkUtil.isAvailable(context);
        if (net) {
            JsonHttpHelper.getInstance().get().url(AppConstant.RefreshURL.getStickerListDetail() + sticker_id).build().execute(new JsonCallback<Object>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    activity.showMessage(getResources().getString(R.string.request_fails_please_check_network_connection), true);
                }

                @Override
                public void onResponse(Object response, String result) {
                    LogUtils.i("贴纸===" + result);
                    // Cache the response so the list can be shown offline
                    String destPathDirectory = AppConfig.tiezhiDownLoadpath;
                    // For example, sticker_id 7 gives the file stickers7.json, which the offline
                    // branch reads back.
                    File saveFile = new File(destPathDirectory, "stickers" + sticker_id + ".json");
                    // A failed write is only printed, and parsing goes on from the in-memory
                    // result either way.
                    try (FileOutputStream outStream = new FileOutputStream(saveFile)) {
                        outStream.write(result.getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.writeJson();
                    Gson gson = new Gson();
                    DataResponseStickersDetailList response_list = gson.fromJson(result, DataResponseStickersDetailList.class);
                    // When the status is false, no adapter is set and the list stays empty.
                    if (response_list.isStatus()) {
                        detailLists = response_list.getEntities();
                        DataResponseStickersDetailList.EntitiesEntity adonlineDetail;
                        for (int i = 0, size = detailLists.size(); i < size; ++i) {
                            adonlineDetail = detailLists.get(i);
                            // String.split drops trailing empty strings. So "a/b/cat/" splits to
                            // [a, b, cat], and "cat" becomes the short prefix.
                            String[] str = adonlineDetail.getPrefix().split("/");
                            String prefix = str[str.length - 1].trim();
                            prefixList.add(prefix);
                            prefixs.add(adonlineDetail.getPrefix());
                            // The display name follows the device language, while the map below
                            // always stores name_sc.
                            if (SystemUtils.isZh()) {
                                names.add(adonlineDetail.getName_sc());
                            } else {
                                names.add(adonlineDetail.getName_en());
                            }
                            Map<String, String> prefix_name_map = new HashMap<>();
                            prefix_name_map.put(prefix, adonlineDetail.getName_sc());
                            prefix_name_maps.add(prefix_name_map);

                        }
                        // Replaces the shared static list each time a category loads.
                        AppConfig.prefix_name_maps = prefix_name_maps;
                        adapter = new StickerOnlineAdapter(context, prefixs, names, prefixList);
                        add_onlinetiezhi_listview.setAdapter(adapter);
                    }
                }

                @Override
                public void onAuthorizationError(int errorCode) {
                    // Passes the server's error code on to the helper's re-login handling.
                    JsonHttpHelper.getInstance().reLogin(errorCode);
                }

                @Override
                public void onError() {
                    activity.showMessage(getResources().getString(R.string.server_error_please_try_again_later), true);
                }
            });
        } else {
            File file = new File(AppConfig.tiezhiDownLoadpath, "stickers" + sticker_id + ".json");
            // With no network and no cached file, only a toast is shown and the list stays empty.
            if (!file.exists()) {
                ToastFactory.showLongToast(context, R.string.request_fails_please_check_network_connection);
                return;
            }
            String result = FileUtil.getFileUtil().readTxtFile(file.getAbsolutePath());
            showCachedList(result);
        }


    }

    BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.melvalia.cutie.TIEZHI_DOWNLOADED":
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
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
     * Parses the cached JSON the same way as the online path, but without the status check. A null
     * or empty entity list leaves the list empty.
     */
    private void showCachedList(String result) {
        Gson gson = new Gson();
        DataResponseStickersDetailList response_list = gson.fromJson(result, DataResponseStickersDetailList.class);
        detailLists = response_list.getEntities();
        // A fresh list, so the AppConfig assignment below does not share the old one.
        prefix_name_maps = new ArrayList<Map<String, String>>();
        if (detailLists != null && detailLists.size() > 0) {
            DataResponseStickersDetailList.EntitiesEntity adonlineDetail;
            for (int i = 0, size = detailLists.size(); i < size; ++i) {
                adonlineDetail = detailLists.get(i);
                String[] str = adonlineDetail.getPrefix().split("/");
                String prefix = str[str.length - 1].trim();
                prefixList.add(prefix);
                prefixs.add(adonlineDetail.getPrefix());
                if (SystemUtils.isZh()) {
                    names.add(adonlineDetail.getName_sc());
                } else {
                    names.add(adonlineDetail.getName_en());
                }
                Map<String, String> prefix_name_map = new HashMap<>();
                prefix_name_map.put(prefix, adonlineDetail.getName_sc());
                prefix_name_maps.add(prefix_name_map);

            }
            AppConfig.prefix_name_maps = prefix_name_maps;
            adapter = new StickerOnlineAdapter(context, prefixs, names, prefixList);
            add_onlinetiezhi_listview.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs an analytics event named after the tapped pack's short prefix.
        MobclickAgent.onEvent(getActivity(), prefixList.get(position));
        stickerDetailBean = new StickerDetailBean();
        List<DataCollectionBean> dataCollectionBeans = new ArrayList<>();
        // A downloaded pack is shown from tiezhiDownLoadpath/<short prefix>. Any other pack is
        // shown from remote PNG URLs.
        if (!StringUtils.isEmpty(prefixList.get(position)) && stickerDownLoad.isDownload(prefixList.get(position))) {
            String prefixPath = AppConfig.tiezhiDownLoadpath + File.separator + prefixList.get(position);
            File file = new File(prefixPath);
            if (!file.exists()) {
                // If the folder is missing it is created, so listFiles returns an empty array and
                // the pack shows no stickers.
                file.mkdir();
            }
            // File.listFiles gives no set order, so the local sticker order may differ from the
            // remote index order.
            File[] filePaths = file.listFiles();
            if (filePaths != null && filePaths.length > 0) {
                for (int i = 0; i < filePaths.length; i++) {
                    DataCollectionBean datanBean = new DataCollectionBean();
                    datanBean.setUrl("file://" + filePaths[i].getPath());
                    datanBean.setIsVip("0");
                    dataCollectionBeans.add(datanBean);
                }
            }
            // Marks the bean as built from local files.
            stickerDetailBean.setOnline(false);
        } else {

            // Builds one URL per index. For example, prefix ".../cat/" with count 2 gives
            // ".../cat/0.png" and ".../cat/1.png".
            for (int i = 0; i < detailLists.get(position).getCount(); i++) {
                String url = detailLists.get(position).getPrefix() + i + ".png";
                DataCollectionBean datanBean = new DataCollectionBean();
                datanBean.setUrl(url);
                datanBean.setIsVip("0");
                dataCollectionBeans.add(datanBean);
            }
            stickerDetailBean.setOnline(true);
        }
        stickerDetailBean.setDataCollectionBeans(dataCollectionBeans);
        stickerDetailBean.setSticker_index(position);
        stickerDetailBean.setSticker_prefix(prefixList.get(position));
        stickerDetailBean.setSticker_name(names.get(position));
        stickerDetailBean.setDescription(detailLists.get(position).getDescription());
        // The preview image is always "Preview.jpg" under the full prefix.
        stickerDetailBean.setPreview_url(detailLists.get(position).getPrefix() + "Preview.jpg");
        stickerDetailBean.setPrefixUrl(detailLists.get(position).getPrefix());
        stickerDetailBean.setCopyright(detailLists.get(position).getCopyright());
        stickerDetailBean.setWebsite(detailLists.get(position).getWebsite());
        stickerDetailBean.setSticker_count(detailLists.get(position).getCount());

        // Passes the finished bean to the host activity.
        activity.startStickerDetail(stickerDetailBean);
    }
}
