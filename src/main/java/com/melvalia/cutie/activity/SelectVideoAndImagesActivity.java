/*
 * Lets the user browse local videos and images in a four-column grid, filter them by folder
 * through a bottom-sheet album list, and open one in the matching sticker editor. initData clears
 * the state and starts InitVideosThread, which queries VideoAndImagesProvider off the UI thread
 * and posts the result to mHandler. The handler builds the grid adapter on the first answer, files
 * every item into allList under the all-files label and under its parent folder name, and rebuilds
 * the album dialog from that map. Pull-to-refresh reruns initData, and the click handlers ignore
 * taps while the adapter is null between a reset and the next answer.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.SelectAllFileActivity_BottomListDialogAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.BottomListDialog;
import com.melvalia.cutie.provider.AbstructProvider;
import com.melvalia.cutie.provider.FileAllBean;
import com.melvalia.cutie.provider.VideoAndImagesProvider;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.VersionUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SelectVideoAndImagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private MessageView messageview;
    private RecyclerView mRecyclerView;
    private Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Maps an album label to its items: the all-files key holds every item and each other key is a
     * parent folder name from getFolderName; the album dialog lists these keys and indexes back
     * into them by position.
     */
    private Map<String, List<FileAllBean>> allList;
    private BottomListDialog bottomListDialog;
    private SelectAllFileActivity_BottomListDialogAdapter bottomListDialogAdapter;
    /**
     * Label for the all-items album with a leading space; used both as the allList key and as the
     * initial text of select_video.
     */
    private String allFiles;
    private RelativeLayout root;
    private TextView select_video;
    private ImageView img_album_arrow;

    /**
     * Created with no Looper argument while the activity is built on the main thread, so messages
     * are handled there and may touch views; what 0 carries a non-empty item list, what 1 means
     * the query found nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopRefreshing(swipeRefreshLayout);

                    // Only the first answer after initData creates the adapter; because initData
                    // also sets adapter to null, every refresh gets a fresh adapter rather than
                    // reusing the old one.
                    if (adapter == null) {
                        adapter = new Adapter(R.layout.adapter_select_video_item, (List<FileAllBean>) msg.obj);
                        mRecyclerView.setAdapter(adapter);
                        adapter.loadMoreComplete();
                    }

                    List<FileAllBean> templist = new ArrayList<FileAllBean>();

                    // The full list goes under the all-files key; the append branch runs only if
                    // that key is already in the current map.
                    if (allList.containsKey(allFiles)) {
                        allList.get(allFiles).addAll((List<FileAllBean>) msg.obj);
                    } else {
                        allList.put(allFiles, (List<FileAllBean>) msg.obj);
                    }
                    // Files each item under its parent folder, e.g.
                    // /storage/emulated/0/DCIM/Camera/a.jpg lands under "Camera"; an item already
                    // in that folder's list, as judged by FileAllBean.equals, is not added twice.
                    for (FileAllBean fileAllBean : (List<FileAllBean>) msg.obj) {
                        //分类
                        String album = getFolderName(fileAllBean.getPath());
                        if (allList.containsKey(album)) {
                            if (!allList.get(album).contains(fileAllBean)) {
                                allList.get(album).add(fileAllBean);
                            }
                        } else {
                            templist = new ArrayList<FileAllBean>();
                            templist.add(fileAllBean);
                            allList.put(album, templist);
                        }
                    }

                    // The dialog adapter is kept across refreshes and handed the new map, but a
                    // new dialog is built each time so it shows the current albums.
                    if (allList.size() > 0) {
                        if (bottomListDialogAdapter == null) {
                            bottomListDialogAdapter = new SelectAllFileActivity_BottomListDialogAdapter(activity, allList);
                        } else {
                            bottomListDialogAdapter.setAllList(allList);
                        }
                        bottomListDialog = new BottomListDialog.Builder(activity, bottomListDialogAdapter)
                                .setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        // During a refresh there is no adapter until the reload
                                        // answers.
                                        if (adapter == null) {
                                            return;
                                        }

                                        // Maps the tapped row back to an album by its position in
                                        // the map's key set, so the dialog adapter must list the
                                        // keys in the same iteration order of the same map.
                                        String album = (String) bottomListDialogAdapter.getAllList().keySet().toArray()[which];

                                        adapter.setNewData(bottomListDialogAdapter.getAllList().get(album));
                                        select_video.setText(album);
                                        // The arrow loses its selected state once the sheet
                                        // closes; onClick sets it when the sheet opens.
                                        img_album_arrow.setSelected(false);
                                    }
                                })
                                .create();
                    }
                    break;
                // Covers both a null and an empty list: stops the spinner and shows the
                // no-more-files message, leaving any grid and dialog from an earlier load in
                // place.
                case 1:
                    stopRefreshing(swipeRefreshLayout);
                    messageview.showMessage("没有更多文件");
                    break;
                default:
                    break;
            }


        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_select_video);
    }

    @Override
    protected void initView() {

        messageview = (MessageView) findViewById(R.id.messageview);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.Orange, R.color.Blue, R.color.Green, R.color.Yellow);

        // The spinner is on from the start because initData begins a load right after the views
        // are built.
        startRefreshing(swipeRefreshLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.select_video).setOnClickListener(this);
        img_album_arrow = (ImageView) findViewById(R.id.img_album_arrow);
        select_video = (TextView) findViewById(R.id.select_video);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // During a refresh there is no adapter until the reload answers.
                if (SelectVideoAndImagesActivity.this.adapter == null) {
                    return;
                }

                // Routes by MIME type: exactly "video/mp4" opens the video sticker editor with the
                // clip's width, height and path; any other type is treated as an image and only
                // its path is passed.
                if (SelectVideoAndImagesActivity.this.adapter.getData().get(position).getMimeType().equals("video/mp4")) {//视频
                    Intent intent = new Intent(activity, StickerGIFVideoActivity.class);
                    intent.putExtra("WIDTH", SelectVideoAndImagesActivity.this.adapter.getData().get(position).getWidth());
                    intent.putExtra("HEIGHT", SelectVideoAndImagesActivity.this.adapter.getData().get(position).getHeight());
                    intent.putExtra("VIDEO_PATH", SelectVideoAndImagesActivity.this.adapter.getData().get(position).getPath());
                    startActivity(intent);
                } else {//图片
                    Intent intent = new Intent(activity, StickerGIFActivity.class);
                    intent.putExtra("IMAGE_PATH", SelectVideoAndImagesActivity.this.adapter.getData().get(position).getPath());
                    startActivity(intent);
                }

            }
        });

        root = (RelativeLayout) findViewById(R.id.root);
        SwipeRefreshLayout swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Non-VIP users get a banner unless an OPPO or VIVO build flag is set, in which case it
        // shows only while AppConfig.OPPO_VERSION is greater than this app's version code; e.g.
        // with a flag set and OPPO_VERSION 12, version 11 shows the ad and version 12 does not.
        if (!MyApplication.getInstance().isVip()) {
            int version = VersionUtils.getVersionCode(context);
            LogUtils.i("AppConfig.OPPO_VERSION===" + AppConfig.OPPO_VERSION);
            LogUtils.i("version===" + version);
            if (!(AppConfig.IS_OPPP || AppConfig.IS_VIVO)) {
                showAD();
            } else if (AppConfig.OPPO_VERSION > version) {
                showAD();
            }

            // The 50dp bottom margin keeps the list clear of the bottom banner; it is applied to
            // every non-VIP user, whether or not a banner was added.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) swipe_layout.getLayoutParams();
            if (!MyApplication.getInstance().isVip()) {
                params1.bottomMargin = SystemUtils.dp2px(context, 50);
            }
            swipe_layout.setLayoutParams(params1);
        }
    }

    /**
     * Adds a banner ad pinned to the bottom of root that reloads every 30 seconds; the listener
     * only logs whether an ad arrived.
     */
    private void showAD() {
        // 1. 创建BannerView
        BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        // 每30秒刷新一次
        banner.setRefresh(30);

        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        banner.loadAD();
        root.addView(banner);
        // Read only after addView, because adding the view to the RelativeLayout gives it
        // RelativeLayout params to cast and change; before that the view may have none.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        banner.setLayoutParams(params);

    }

    @Override
    protected void initData() {
        super.initData();
        allList = new HashMap<String, List<FileAllBean>>();
        adapter = null;
        allFiles = " " + getResources().getString(R.string.all_files);
        select_video.setText(allFiles);
        new InitVideosThread().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.select_video:
                if (bottomListDialog != null) {
                    bottomListDialog.show();
                    img_album_arrow.setSelected(true);
                }
                break;
        }
    }

    /**
     * Returns the second-to-last path segment, the directory holding the file:
     * "/sdcard/Pictures/x.png" gives "Pictures", "/x.png" gives the empty string, and a path with
     * no slash gives null, which HashMap accepts as a key.
     */
    private String getFolderName(String data) {
        String[] segments = data.split("/");
        if (segments != null && segments.length > 1) {
            return segments[segments.length - 2];
        }
        return null;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    class Adapter extends BaseQuickAdapter<FileAllBean, BaseViewHolder> {

        public Adapter(int layoutResId, List<FileAllBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FileAllBean item) {
            ImageView simpleDraweeView = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.simpleDraweeView);

            // Four equal square cells from the screen width less 4 pixels, e.g. a 1080 px screen
            // gives (1080 - 4) / 4 = 269 px per side.
            int width = (MyApplication.getInstance().getScreenWidth() - 4) / 4;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            simpleDraweeView.setLayoutParams(layoutParams);

            //视频时长
            TextView text_duration = helper.getView(R.id.text_duration);
            // Only "video/mp4" items show a duration badge; the others clear and hide it because a
            // recycled cell may still hold a previous video's text.
            if (!TextUtils.isEmpty(item.getMimeType()) && item.getMimeType().equals("video/mp4")) {
                // Splits milliseconds into hours, minutes within the hour and seconds within the
                // minute, e.g. 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s,
                // shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(item.getDuration()),
                        TimeUnit.MILLISECONDS.toMinutes(item.getDuration()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(item.getDuration())),
                        TimeUnit.MILLISECONDS.toSeconds(item.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(item.getDuration())));
                helper.setText(R.id.text_duration, hms);
                text_duration.setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.text_duration, "");
                text_duration.setVisibility(View.GONE);
            }

            // Loads the thumbnail straight from the item's local file path into the square cell.
            Glide.with(context)
                    .load(Uri.fromFile(new File(item.getPath())))
                    .asBitmap()
                    .into(simpleDraweeView);
        }
    }

    /**
     * Runs the provider query off the UI thread, which is why results go through mHandler instead
     * of touching views here.
     */
    class InitVideosThread extends Thread {

        @Override
        public void run() {
            super.run();
            AbstructProvider mProvider = new VideoAndImagesProvider(activity);
            List<FileAllBean> list = (List<FileAllBean>) mProvider.getList();
            LogUtils.i("list.size===" + (list == null ? 0 : list.size()));
            // A null list and an empty list both become message 1.
            if (list != null && list.size() != 0) {
                Message message = new Message();
                message.what = 0;
                message.obj = list;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posted to the view's queue rather than called directly, so the change runs on the UI thread
     * after work already queued for the view.
     */
    protected void startRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    protected void stopRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // A stop that arrives when the spinner is already off does nothing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
