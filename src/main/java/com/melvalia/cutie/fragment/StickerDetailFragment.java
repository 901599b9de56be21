/*
 * Shows one sticker pack, passed in as a serialized StickerDetailBean under "STICKERDETAILBEAN",
 * and lets the user download it, collect single stickers, share them or pick one. initView and
 * initData both use the bean read in initialize, and initData also fills the views that initView
 * binds. Each item tap does one of two things. It opens a share sheet when the host activity's
 * intent has flag "STICKEREMOJI". Otherwise it hands the chosen sticker back to
 * StickerListActivity through setResult. Long presses add to or delete from the StickerCollectDao
 * store and broadcast TIEZHI_COLLECT. A download starts StickerDownLoadServiceNotIntent, whose
 * TIEZHI_DOWNLOADED broadcast is caught here to update the button; both receivers registered in
 * initialize are unregistered in onDestroy.
 */
package com.melvalia.cutie.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.CopyrightWebActivity;
import com.melvalia.cutie.activity.ShowBigImageActivity;
import com.melvalia.cutie.activity.StickerListActivity;
import com.melvalia.cutie.adapter.StickerDetailOnlineAdapter;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.DB_StickerCollect;
import com.melvalia.cutie.bean.DataCollectionBean;
import com.melvalia.cutie.bean.DataStatistics;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerCollectDao;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.dialog.ActionSheetDialog;
import com.melvalia.cutie.dialog.StickerGuideCommentDialog;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.service.StickerDownLoadServiceNotIntent;
import com.melvalia.cutie.util.StickersLockUtils;
import com.melvalia.cutie.view.GlideRoundTransform;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.bean.ShareParam;
import com.melvalia.share.listener.ShareListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 贴纸详情
 * */
public class StickerDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The host cast to StickerListActivity. It is used to return a picked sticker through
     * setResult and finish, to run transitions, and to hide this detail view through
     * hideStickerDetail on title back.
     */
    private StickerListActivity activity;
    /**
     * Copied from the bean in initData. An index above 5 is one of the conditions that can show
     * the guide dialog instead of allowing a pick or a download.
     */
    private int sticker_index;
    private GridView tiezhi_item_imgs;
    private TextView sticker_introduce_text;
    private RelativeLayout sticker_introduce_rela;
    private LinearLayout sticker_introduce_linear;
    private TextView copyright;
    private ImageView preview_img;
    private TextView text_stickder_name;
    private StickerDetailOnlineAdapter onlineAdapter;
    private TextView btn_sticker_download;
    private StickerDownloadDao stickerDownLoad;
    private StickerDetailBean stickerDetailBean;
    private RelativeLayout ll_waimian;
    /**
     * A snapshot of the collection store, reloaded on every long press. In the delete path, the
     * grid position is used as an index into this list.
     */
    private List<DB_StickerCollect> db_stickerCollects;
    private StickerCollectDao stickerCollectDao;
    private TextView collect_hint_text;
    /**
     * The "flag" extra of the host activity's intent, not of the fragment arguments. Only the
     * value "STICKEREMOJI" turns item taps into sharing.
     */
    private String flag;

    private String description;

    @Override
    protected void initialize() {
        // Any host other than StickerListActivity makes this cast throw ClassCastException.
        activity = (StickerListActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Callers must supply the bean. initView and initData dereference stickerDetailBean
            // without a null check.
            stickerDetailBean = (StickerDetailBean) bundle.getSerializable("STICKERDETAILBEAN");
        }
        // Both receivers are registered on context here and unregistered in onDestroy, so the two
        // places must stay in step. Adding a receiver in one place without the other leaks it or
        // makes unregisterReceiver throw.
        IntentFilter myIntentFilter_list = new IntentFilter();
        myIntentFilter_list.addAction("com.melvalia.cutie.TIEZHI_COLLECT_LIST");
        context.registerReceiver(receiver_collect_list, myIntentFilter_list);
        IntentFilter myIntentFilter_inited = new IntentFilter();
        myIntentFilter_inited.addAction("com.melvalia.cutie.TIEZHI_DOWNLOADED");
        context.registerReceiver(receiver_downloaded, myIntentFilter_inited);
        initLayout(R.layout.fragment_sticker_detail);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        // The view is cast to Button but kept in a TextView field. Only text, enabled state,
        // background and the click listener are used.
        btn_sticker_download = (Button) findView(R.id.btn_sticker_download);
        btn_sticker_download.setOnClickListener(this);
        text_stickder_name = (TextView) findView(R.id.text_stickder_name);
        tiezhi_item_imgs = (GridView) findView(R.id.tiezhi_item_imgs);
        ll_waimian = (RelativeLayout) findView(R.id.ll_waimian);
        // Setting a listener makes this layout clickable. It then consumes taps that would
        // otherwise reach the views behind it.
        ll_waimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tiezhi_item_imgs.setOnItemLongClickListener(this);

        sticker_introduce_rela = (RelativeLayout) findView(R.id.sticker_introduce_rela);
        sticker_introduce_linear = (LinearLayout) findView(R.id.sticker_introduce_linear);
        copyright = (TextView) findView(R.id.copyright);
        copyright.setOnClickListener(this);
        preview_img = (ImageView) findView(R.id.preview_img);
        preview_img.setOnClickListener(this);
        sticker_introduce_text = (TextView) findView(R.id.sticker_introduce_text);
        // Only online packs get the two showcase images. Their URLs are built by appending a fixed
        // name to the prefix URL, e.g. a prefix URL ending in "/abc/" gives "/abc/Show1.jpg". The
        // img_show cases in onClick can only fire when these listeners are set.
        if (stickerDetailBean.isOnline()) {
            ImageView img_show1 = (ImageView) findView(R.id.img_show1);
            Glide.with(context).load(stickerDetailBean.getPrefixUrl() + "Show1.jpg")
                    .into(img_show1);
            ImageView img_show2 = (ImageView) findView(R.id.img_show2);
            Glide.with(context).load(stickerDetailBean.getPrefixUrl() + "Show2.jpg")
                    .into(img_show2);
            img_show1.setOnClickListener(this);
            img_show2.setOnClickListener(this);
        }
        LogUtils.i("prefixurl===" + (stickerDetailBean.getPrefixUrl() + "Show1.jpg"));
        // The collect hint is hidden for offline packs in initData.
        collect_hint_text = (TextView) findView(R.id.textview);
    }

    @Override
    protected void initData() {
        super.initData();
        // The DAOs are created here rather than in initView. The item listeners and onClick use
        // them, so they depend on initData having run.
        stickerCollectDao = new StickerCollectDao(context);
        stickerDownLoad = new StickerDownloadDao(context);
        titleText.setText("贴纸详情");
        sticker_index = stickerDetailBean.getSticker_index();
        flag = getActivity().getIntent().getStringExtra("flag");
        if (stickerDetailBean.isOnline()) {
            description = stickerDetailBean.getDescription();
            // The visibility chosen here for the intro block is overridden by the language check
            // at the end of this method.
            if (!TextUtils.isEmpty(description)) {
                sticker_introduce_linear.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(stickerDetailBean.getPreview_url()).centerCrop().transform(new GlideRoundTransform(context, 4))
                        .into(preview_img);
                text_stickder_name.setText(stickerDetailBean.getSticker_name());
                sticker_introduce_text.setText(stickerDetailBean.getDescription());
            } else {
                sticker_introduce_linear.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(stickerDetailBean.getCopyright())) {
                copyright.setVisibility(View.INVISIBLE);
            } else {
                copyright.setVisibility(View.VISIBLE);
                copyright.setText(stickerDetailBean.getCopyright());
            }
            sticker_introduce_rela.setVisibility(View.VISIBLE);
            titleAction.setVisibility(View.GONE);
            // The pack counts as downloaded only when it has a non-empty prefix that
            // StickerDownloadDao reports as downloaded. In that case the button is shown as done
            // and disabled. Otherwise it is styled as a VIP or free download and enabled.
            if (!TextUtils.isEmpty(stickerDetailBean.getSticker_prefix())
                    && stickerDownLoad.isDownload(stickerDetailBean.getSticker_prefix())) {
                btn_sticker_download.setText(R.string.Downloaded);
                btn_sticker_download.setEnabled(false);
            } else {
                if (stickerDetailBean.isIs_vip_sticker()) {
                    btn_sticker_download.setText(getString(R.string.download_vip_text));
                    btn_sticker_download.setBackground(context.getResources()
                            .getDrawable(R.drawable.selector_sticker_vip_download));
                } else {
                    btn_sticker_download.setText(getString(R.string.download_free));
                    btn_sticker_download.setBackground(context.getResources()
                            .getDrawable(R.drawable.selector_sticker_download));
                }
                btn_sticker_download.setEnabled(true);
            }
        } else {
            collect_hint_text.setVisibility(View.GONE);
            sticker_introduce_rela.setVisibility(View.GONE);
            if (StringUtils.isEmpty(stickerDetailBean.getCopyright())) {
                titleAction.setVisibility(View.GONE);
            } else {
                titleAction.setVisibility(View.VISIBLE);
                titleAction.setText(getResources().getString(R.string.AuthorHome));
            }
        }
        // The adapter shows the bean's DataCollectionBean list. Grid positions in the click and
        // long-click handlers index into this list.
        onlineAdapter = new StickerDetailOnlineAdapter(context, stickerDetailBean.getDataCollectionBeans());
        tiezhi_item_imgs.setAdapter(onlineAdapter);
        tiezhi_item_imgs.setOnItemClickListener(itemClick);
        ToastFactory.showToast(context, R.string.you_can_longpress_the_sticker_added_to_my_collection);
        // Non-Chinese locales always hide the intro block, even when a description was found
        // above.
        if (SystemUtils.isZh()) { // 中文
            // 语言
            sticker_introduce_linear.setVisibility(View.VISIBLE);
        } else { // 非中文语言
            sticker_introduce_linear.setVisibility(View.GONE);
        }
        sticker_introduce_linear.requestLayout();
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // StringUtils.isEmpty is checked first, so a missing flag extra falls through to the
            // pick branch instead of calling equals on null.
            if (!StringUtils.isEmpty(flag) && flag.equals("STICKEREMOJI")) {
                // Online packs offer two share targets. Each one shares the local file when the
                // pack is downloaded and the remote item URL otherwise.
                if (stickerDetailBean.isOnline()) {
                    new ActionSheetDialog(context).builder()
                            .setTitle(getResources().getString(R.string.ImageToolWechatFace)).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem(getResources().getString(R.string.send_qq), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The local file path is
                                            // tiezhiDownLoadpath/prefix/prefix+position.png. For
                                            // example, prefix "cat" and position 3 give
                                            // ".../cat/cat3.png", the same name the long-press
                                            // collect uses when it saves files.
                                            String temppath = AppConfig.tiezhiDownLoadpath + File.separator + stickerDetailBean.getSticker_prefix();
                                            String temppath2 = temppath + File.separator + stickerDetailBean.getSticker_prefix() + position + ".png";
                                            if (!StringUtils.isEmpty(stickerDetailBean.getSticker_prefix()) &&
                                                    stickerDownLoad.isDownload(stickerDetailBean.getSticker_prefix())) {
                                                shareForQQPath(temppath2);
                                            } else {
                                                String onLineUrl = onlineAdapter.getDataCollectionBeans().get(position).getUrl();
                                                shareForQQ(onLineUrl);
                                            }
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.sendtoWechat),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            String temppath = AppConfig.tiezhiDownLoadpath + File.separator + stickerDetailBean.getSticker_prefix();
                                            String temppath2 = temppath + File.separator + stickerDetailBean.getSticker_prefix() + position + ".png";
                                            if (!StringUtils.isEmpty(stickerDetailBean.getSticker_prefix()) &&
                                                    stickerDownLoad.isDownload(stickerDetailBean.getSticker_prefix())) {
                                                shareForWeiXinPath(temppath2);
                                            } else {
                                                String onLineUrl = onlineAdapter.getDataCollectionBeans().get(position).getUrl();
                                                shareForWeiXin(onLineUrl);
                                            }
                                        }
                                    })
                            .show();
                } else {
                    // Packs that are not online offer only the WeChat target. It decodes the
                    // stored item URL into a Bitmap before sharing.
                    new ActionSheetDialog(context).builder()
                            .setTitle(getResources().getString(R.string.ImageToolWechatFace)).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem(getResources().getString(R.string.sendtoWechat),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            final String path = onlineAdapter.getDataCollectionBeans().get(position).getUrl();
                                            // Offline entries carry a stored URL with a scheme
                                            // prefix that BitmapFactory.decodeFile cannot read, so
                                            // the 7 characters of "file://" are cut off to leave a
                                            // plain file path before decoding.
                                            Bitmap bitmap = BitmapFactory.decodeFile(path.substring(7, path.length()));
                                            shareForWeiXin(bitmap);
                                        }
                                    })
                            .show();
                }
            } else {
                Intent intent = new Intent();
                // The guide dialog replaces the pick only when every condition holds: the pack is
                // online, the user has neither VIP type, the pack index is above 5, and
                // StickersLockUtils reports a lock. For example, index 6 for a locked non-VIP user
                // shows the dialog, while index 5 goes straight to the pick.
                if (stickerDetailBean.isOnline() && !MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP()
                        && sticker_index > 5 && StickersLockUtils.isLock(context)) {
                    new StickerGuideCommentDialog(context).show();
                    return;
                } else {
                    // Statistics for the pack are posted before the result is returned. The
                    // request's outcome does not affect the pick.
                    stickerStatics(stickerDetailBean.getSticker_prefix());
                    // The bean's VIP flag is overwritten with the tapped item's own flag, where
                    // "1" means VIP. Its current URL is set to the item's URL, so the returned
                    // bean describes the single sticker chosen.
                    stickerDetailBean.setIs_vip_sticker(onlineAdapter.getDataCollectionBeans().get(position).getIsVip().equals("1") ? true : false);
                    stickerDetailBean.setSticker_current_url(onlineAdapter.getDataCollectionBeans().get(position).getUrl());
                    intent.putExtra("STICKERDETAILBEAN", stickerDetailBean);
                    // The bean goes back to the host under the same key it arrived with. The host
                    // then finishes with a top-to-bottom transition.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls match the two registrations in initialize.
        context.unregisterReceiver(receiver_collect_list);
        context.unregisterReceiver(receiver_downloaded);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The collection list is reread on every long press, so the delete path below sees the
        // store as it is now.
        db_stickerCollects = new StickerCollectDao(context).getCollectList();
        // A null prefix marks a bean built from the collection, not from a pack, so a long press
        // offers deletion. Any bean with a prefix offers to add the item to the collection
        // instead.
        if (stickerDetailBean.getSticker_prefix() == null) {
            new PromptDialog.Builder(context).setTitle(getString(R.string.DeleteFavoriteTitle))
                    .setTitleColor(getResources().getColor(R.color.Gray7))
                    .setMessage(getString(R.string.DeleteFavoriteMsg))
                    .setMessageColor(getResources().getColor(R.color.Gray5))
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setButton1TextColor(getResources().getColor(R.color.Gray6))
                    .setButton2TextColor(getResources().getColor(R.color.Gray6))
                    .setButton1(getString(R.string.OK), new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // The entry name is looked up by grid position in the freshly loaded
                            // list. The grid must therefore show collected items in the same order
                            // that getCollectList returns them.
                            stickerCollectDao.deleteCollect(db_stickerCollects.get(position).getName());
                            // After the delete, the adapter's list is rebuilt from the store. Each
                            // record's path becomes the item URL and its isvip becomes the item's
                            // VIP flag, which keeps the grid positions aligned with the store for
                            // the next delete.
                            db_stickerCollects = new StickerCollectDao(context).getCollectList();
                            List<DataCollectionBean> dataCollectionBeans = new ArrayList<>();
                            for (int i = 0; i < db_stickerCollects.size(); i++) {
                                DB_StickerCollect db_stickerCollect = db_stickerCollects.get(i);
                                DataCollectionBean dataCollectionBean = new DataCollectionBean();
                                dataCollectionBean.setIsVip(db_stickerCollect.getIsvip());
                                dataCollectionBean.setUrl(db_stickerCollect.getPath());
                                dataCollectionBeans.add(dataCollectionBean);
                            }
                            stickerDetailBean.setDataCollectionBeans(dataCollectionBeans);
                            onlineAdapter.setDataCollectionBeans(stickerDetailBean.getDataCollectionBeans());
                            // TIEZHI_COLLECT tells other screens that the collection changed.
                            Intent mIntent = new Intent("com.melvalia.cutie.TIEZHI_COLLECT");
                            context.sendBroadcast(mIntent);
                            dialog.dismiss();
                        }
                    }).setButton2(getString(R.string.Cancel), new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(true).setCancelable(true).show();
        } else {
            new PromptDialog.Builder(context).setTitle(getString(R.string.Add))
                    .setTitleColor(getResources().getColor(R.color.Gray7))
                    .setMessage(getString(R.string.FavoritePressMsg))
                    .setMessageColor(getResources().getColor(R.color.Gray5))
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                    .setButton1TextColor(getResources().getColor(R.color.Gray6))
                    .setButton2TextColor(getResources().getColor(R.color.Gray6))
                    .setButton1(getString(R.string.OK), new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(final Dialog dialog, int which) {
                            // The collection key is prefix plus position, e.g. "cat3". A key
                            // already in the store only shows the collected toast and adds
                            // nothing.
                            if (stickerCollectDao.isCollect(stickerDetailBean.getSticker_prefix() + position)) {
                                ToastFactory.getLongToast(context, R.string.collected).show();
                                dialog.dismiss();
                            } else {
                                // The pack folder is created before the download writes into it.
                                // mkdirs also creates missing parent folders.
                                String temppath = AppConfig.tiezhiDownLoadpath + File.separator + stickerDetailBean.getSticker_prefix();
                                File tempFile = new File(temppath);
                                if (!tempFile.exists()) {
                                    tempFile.mkdirs();
                                }
                                String temppath2 = temppath + File.separator + stickerDetailBean.getSticker_prefix() + position + ".png";
                                if (!StringUtils.isEmpty(stickerDetailBean.getSticker_prefix()) &&
                                        stickerDownLoad.isDownload(stickerDetailBean.getSticker_prefix())) {
                                    stickerCollectDao.addCollect(stickerDetailBean.getSticker_prefix() + position, "file://" +
                                            temppath2, stickerDetailBean.isIs_vip_sticker() ? "1" : "0");
                                    Intent mIntent = new Intent("com.melvalia.cutie.TIEZHI_COLLECT");
                                    context.sendBroadcast(mIntent);
                                    dialog.dismiss();
                                    ToastFactory.showLongToast(context, R.string.FavoriteSuccess);
                                } else {
                                    DownloadHelper.getInstance().download(onlineAdapter.getDataCollectionBeans().get(position).getUrl(),
                                            temppath2, new DownloadHelper.OnDownloadListener() {
                                                @Override
                                                public void onSuccess(String path) {
                                                    stickerCollectDao.addCollect(stickerDetailBean.getSticker_prefix() + position, "file://" + path
                                                            , stickerDetailBean.isIs_vip_sticker() ? "1" : "0");
                                                    Intent mIntent = new Intent("com.melvalia.cutie.TIEZHI_COLLECT");
                                                    context.sendBroadcast(mIntent);
                                                    dialog.dismiss();
                                                    ToastFactory.showLongToast(context, R.string.FavoriteSuccess);
                                                }

                                                @Override
                                                public void onError(String message) {
                                                    // A failed download closes the dialog and records
                                                    // nothing, so the user can long-press again to
                                                    // retry.
                                                    dialog.dismiss();
                                                    ToastFactory.showLongToast(context, R.string
                                                            .request_fails_please_check_network_connection);
                                                }

                                                @Override
                                                public void onProgress(float progress) {

                                                }
                                            });
                                }
                            }
                        }
                    }).setButton2(getString(R.string.Cancel), new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(true).setCancelable(true).show();
        }
        // Returning true consumes the long press, so the item click listener does not also fire
        // for the same gesture.
        return true;
    }

    /**
     * Reacts to the download service finishing a pack.
     */
    BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.melvalia.cutie.TIEZHI_DOWNLOADED":
                    // Broadcasts for other packs are ignored by comparing STICKER_PREFIX with this
                    // bean's prefix. An empty or missing extra is ignored as well.
                    if (!TextUtils.isEmpty(intent.getStringExtra("STICKER_PREFIX")) &&
                            intent.getStringExtra("STICKER_PREFIX").equals(stickerDetailBean.getSticker_prefix())) {
                        btn_sticker_download.setText(R.string.downloaded_click_can_use);
                        btn_sticker_download.setEnabled(false);
                        // Marking the bean offline lifts the lock checks in itemClick and onClick,
                        // because both require isOnline.
                        stickerDetailBean.setOnline(false);
                    }
                    break;
            }

        }
    };

    BroadcastReceiver receiver_collect_list = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.melvalia.cutie.TIEZHI_COLLECT_LIST":
                    break;
            }

        }
    };

    /**
     * Shared by every share method here and by onActivityResult. Success and failure show a toast,
     * and cancelling is silent.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onComplete() {
            ToastFactory.showLongToast(context, getString(R.string.share_success));
        }

        @Override
        public void onError() {
            ToastFactory.showLongToast(context, getString(R.string.share_failure));
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 贴纸统计
     */
    private void stickerStatics(String prefix) {
        // The pack prefix is posted to the statistics endpoint as a DataStatistics body. The
        // response body is only logged, and failures and authorization errors are ignored.
        DataStatistics dataStatistics = new DataStatistics();
        dataStatistics.setPrefix(prefix);
        JsonHttpHelper.getInstance().post()
                .url(AppConstant.RefreshURL.getStickers_Statisitcs())
                .content(dataStatistics)
                .build()
                .execute(new JsonCallback<Object>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response, String body) {
                        LogUtils.i("贴纸统计===" + body);
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onAuthorizationError(int code) {
                    }
                });
    }

    public void shareForWeiXin(Bitmap bitmap) {
        // A recycled bitmap is silently skipped, and no callback reaches shareListener in that
        // case.
        if (!bitmap.isRecycled()) {
            FunnyShare.getInstance().shareEmojiToWechat(bitmap, shareListener);
        }
    }

    /**
     * Shares a sticker already on disk, given as a plain file path.
     */
    public void shareForWeiXinPath(String path) {
        FunnyShare.getInstance().shareEmojiToWechat(path, shareListener);
    }

    /**
     * Shares a remote sticker by URL and passes context through to the share library.
     */
    public void shareForWeiXin(String url) {
        FunnyShare.getInstance().shareEmojiToWechat(context, url, shareListener);
    }

    /**
     * The QQ variants differ only in setting the image URL or the local image path on ShareParam.
     */
    public void shareForQQ(String url) {
        ShareParam shareParam = new ShareParam();
        shareParam.setImgUrl(url);
        FunnyShare.getInstance().share(getActivity(), FunnyShare.Platform.QQ, shareParam, shareListener);
    }

    public void shareForQQPath(String path) {
        ShareParam shareParam = new ShareParam();
        shareParam.setImgPath(path);
        FunnyShare.getInstance().share(getActivity(), FunnyShare.Platform.QQ, shareParam,  shareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is forwarded to FunnyShare so that the outcome of a share started
        // here can reach shareListener.
        FunnyShare.getInstance().onActivityResult(requestCode, resultCode, data, shareListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sticker_download:
                // This uses the same lock gate as the item pick. Downloads that pass it still need
                // a network connection and a non-empty item list.
                if (stickerDetailBean.isOnline() && !MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP() && sticker_index > 5 && StickersLockUtils.isLock(context)) {
                    new StickerGuideCommentDialog(context).show();
                    return;
                } else {
                    boolean networkState = NetworkUtil.isAvailable(context);
                    if (!networkState) {
                        ToastFactory.showLongToast(context, R.string.request_fails_please_check_network_connection);
                    } else {
                        try {
                            if (stickerDetailBean.getDataCollectionBeans() != null && stickerDetailBean.getDataCollectionBeans().size() > 0) {
                                // The button is disabled before the service starts so a second tap
                                // cannot queue another download. TIEZHI_DOWNLOADED later changes
                                // its text and keeps it disabled. An exception while starting the
                                // service shows the download-failed toast and leaves the button
                                // disabled.
                                btn_sticker_download.setEnabled(false);
                                Intent intent2 = new Intent(context, StickerDownLoadServiceNotIntent.class);
                                intent2.putExtra("STICKERDETAILBEAN", stickerDetailBean);
                                context.startService(intent2);
                            }
                        } catch (Exception e) {
                            ToastFactory.getLongToast(context, R.string.download_failed).show();
                        }
                    }
                }
                break;
            case R.id.copyright:
            case R.id.title_action:
                if (!StringUtils.isEmpty(stickerDetailBean.getCopyright())) {
                    Intent intent = new Intent(context, CopyrightWebActivity.class);
                    intent.putExtra("copyrightLink", stickerDetailBean.getWebsite());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.img_show1:
                // The showcase images open full size from the same URLs that initView loaded.
                Intent intent_show1 = new Intent(context, ShowBigImageActivity.class);
                intent_show1.putExtra("IMAGE_PATH", stickerDetailBean.getPrefixUrl() + "Show1.jpg");
                startActivity(intent_show1);
                activity.overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
                break;
            case R.id.img_show2:
                Intent intent_show2 = new Intent(context, ShowBigImageActivity.class);
                intent_show2.putExtra("IMAGE_PATH", stickerDetailBean.getPrefixUrl() + "Show2.jpg");
                startActivity(intent_show2);
                activity.overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
                break;
            case R.id.preview_img:
                // The preview opens full size from preview_url, the URL initData loaded into
                // preview_img.
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtra("IMAGE_PATH", stickerDetailBean.getPreview_url());
                startActivity(intent);
                activity.overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
                break;
            case R.id.title_back:
                // Back hides this detail view through the host instead of finishing the activity.
                activity.hideStickerDetail();
                break;
        }
    }
}
