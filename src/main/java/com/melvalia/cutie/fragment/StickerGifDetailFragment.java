/*
 * Shows one GIF sticker pack, passed in the arguments under "DATASTICKERGIF", as a header above a
 * four-column grid of animated GIFs. The header holds the cover, description, author link and
 * download button. onBefore loads the pack and registers for the TIEZHI_DOWNLOADED broadcast, and
 * initView and initHeader build the views. initData fills the views and builds the GIF URLs from
 * the pack's prefix URL and count. The download button starts StickerGIFDownLoadServiceNotIntent.
 * A matching broadcast switches the button to its disabled "downloaded" state, and while it is
 * disabled a grid tap broadcasts the pack's prefix and closes the activity.
 */
package com.melvalia.cutie.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.CopyrightWebActivity;
import com.melvalia.cutie.activity.ShowBigImageActivity;
import com.melvalia.cutie.activity.StickerGIFListActivity;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.db.StickerCollectDao;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.service.StickerGIFDownLoadServiceNotIntent;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

public class StickerGifDetailFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    /**
     * Host activity, cast in onBefore; used for back navigation, broadcasts and closing the
     * screen.
     */
    private StickerGIFListActivity activity;
    private RecyclerView mRecyclerView;
    private View headerView;
    private TextView btn_sticker_download;
    private String description;
    private RelativeLayout sticker_introduce_rela;
    private ImageView preview_img;
    private TextView copyright;
    private TextView sticker_introduce_text;
    private StickerCollectDao stickerCollectDao;
    /**
     * The pack being shown; every later method reads it without a null check, so it must be set in
     * onBefore first.
     */
    private DataStickerGIF.EntitiesBean stickergifDetailBean;
    /**
     * One GIF URL per sticker, built in initData; the download click checks it is non-empty.
     */
    private List<String> urlList;
    private LinearLayout sticker_introduce_linear;
    private StickerDownloadDao stickerDownLoad;

    @Override
    protected void onBefore() {
        super.onBefore();
        context = getActivity();
        // The host must be a StickerGIFListActivity, or this cast throws a ClassCastException.
        activity = (StickerGIFListActivity) getActivity();
        // getArguments() must be non-null and hold the pack under "DATASTICKERGIF".
        stickergifDetailBean = (DataStickerGIF.EntitiesBean) getArguments().getSerializable("DATASTICKERGIF");
        IntentFilter intent_tiezhi = new IntentFilter("com.melvalia.cutie.TIEZHI_DOWNLOADED");
        // Registered on the activity context and unregistered in onDestroy on that same context.
        // The filter action matches the case string in receiver_downloaded.
        context.registerReceiver(receiver_downloaded, intent_tiezhi);
    }

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_sticker_gif_detail);
    }

    @Override
    protected void initView() {

        getTitleBar();
        titleBack.setImageResource(R.drawable.btn_back_n);
        titleBack.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Four columns; convert divides the screen width by the same 4 to size each cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        initHeader();
    }

    private void initHeader() {
        // Inflated with no parent because initData adds it to the adapter as the grid header.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_detail_header, null);
        btn_sticker_download = (TextView) headerView.findViewById(R.id.btn_sticker_download);
        btn_sticker_download.setOnClickListener(this);
        sticker_introduce_rela = (RelativeLayout) headerView.findViewById(R.id.sticker_introduce_rela);
        sticker_introduce_linear = (LinearLayout) headerView.findViewById(R.id.sticker_introduce_linear);
        copyright = (TextView) headerView.findViewById(R.id.copyright);
        copyright.setOnClickListener(this);
        preview_img = (ImageView) headerView.findViewById(R.id.preview_img);
        preview_img.setOnClickListener(this);
        sticker_introduce_text = (TextView) headerView.findViewById(R.id.sticker_introduce_text);
    }

    @Override
    protected void initData() {
        super.initData();
        stickerCollectDao = new StickerCollectDao(context);
        stickerDownLoad = new StickerDownloadDao(context);
        // The title always uses getName_sc, whatever the device language.
        titleText.setText(stickergifDetailBean.getName_sc());
        description = stickergifDetailBean.getDescription();
        // With an empty description the whole intro block is hidden, and the cover image is loaded
        // only in the non-empty branch.
        if (!TextUtils.isEmpty(description)) {
            sticker_introduce_linear.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayUrl(stickergifDetailBean.getCover(), preview_img);
            sticker_introduce_text.setText(stickergifDetailBean.getDescription());
        } else {
            sticker_introduce_linear.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(stickergifDetailBean.getCopyright())) {
            // INVISIBLE rather than GONE, so the link's space in the header is kept.
            copyright.setVisibility(View.INVISIBLE);
        } else {
            copyright.setVisibility(View.VISIBLE);
            copyright.setText(getResources().getString(R.string.AuthorHome) + ": @" + stickergifDetailBean.getCopyright());
        }
        sticker_introduce_rela.setVisibility(View.VISIBLE);
        titleAction.setVisibility(View.GONE);
        // An empty prefix is always treated as not downloaded. The enabled state chosen here is
        // also what the grid click handler checks.
        if (!TextUtils.isEmpty(stickergifDetailBean.getPrefix())
                && stickerDownLoad.isGIFDownload(stickergifDetailBean.getPrefix())) {
            btn_sticker_download.setText(R.string.downloaded);
            btn_sticker_download.setTextColor(getResources().getColor(R.color.dark_gray));
            btn_sticker_download.setEnabled(false);
        } else {
            // Only the value 1 picks the VIP label and background; any other value shows the free
            // download look.
            if (stickergifDetailBean.getIs_vip_sticker() == 1) {
                btn_sticker_download.setText(getString(R.string.download_vip_text));
                btn_sticker_download.setBackground(context.getResources().getDrawable(R.drawable.selector_sticker_vip_download));
            } else {
                btn_sticker_download.setText(getString(R.string.download_free));
                btn_sticker_download.setBackground(context.getResources().getDrawable(R.drawable.selector_sticker_download));
            }
            btn_sticker_download.setEnabled(true);
        }

        urlList = new ArrayList<>();
        // Indices run from 0 to count-1. For example, a count of 3 yields prefix_url+"0", +"1" and
        // +"2", each followed by AppConfig.pic_format_gif. A count of 0 leaves the list empty, and
        // the download click then does nothing.
        for (int i = 0; i < stickergifDetailBean.getCount(); i++) {
            urlList.add(stickergifDetailBean.getPrefix_url() + i + AppConfig.pic_format_gif);
            LogUtils.i("url===" + stickergifDetailBean.getPrefix_url() + i + AppConfig.pic_format_gif);

        }

        Adapter adapter = new Adapter(R.layout.fragment_stickergif_detail_item, urlList);
        // The header becomes the grid's first adapter item, ahead of the GIF cells.
        adapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);

        // The position is ignored, so a tap on any item takes the same path.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Once downloaded, tapping a sticker jumps back to it in the sticker list
                if (!btn_sticker_download.isEnabled()) {

                    // The action and the extra key are both "STICKER_LOCATION", and the extra
                    // carries this pack's prefix.
                    Intent intent = new Intent("STICKER_LOCATION");
                    intent.putExtra("STICKER_LOCATION", stickergifDetailBean.getPrefix());
                    activity.sendBroadcast(intent);
                    activity.finish();
                }

            }
        });
        // Shown every time initData runs, whether or not the pack is already downloaded.
        ToastFactory.showLongToast(context, getResources().getString(R.string.download_to_use));

    }

    /**
     * Binds each GIF URL string to a SimpleDraweeView cell in the grid.
     */
    class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Adapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        /**
         * Loads imagePath into the view through Fresco. Once the final image arrives, the cell is
         * set to imageWidth and its height is scaled to keep the image's aspect ratio.
         */
        public void setControllerListener(final SimpleDraweeView simpleDraweeView, String imagePath, final int imageWidth, Context mContext) {
            // The cast requires the view's parent to be a LinearLayout. This same params object is
            // changed and reapplied in the callback.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // With no image info the view keeps the size it already had.
                    if (imageInfo == null) {
                        return;
                    }

                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = imageWidth;
                    // The height is truncated to an int. For example, imageWidth 255 with a
                    // 200x100 image gives 255*100/200 = 127.
                    layoutParams.height = (int) ((float) (imageWidth * height) / width);
                    simpleDraweeView.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    Log.d("TAG", "Intermediate image received");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };

            // Autoplay starts GIF animation as soon as it loads. A new controller on every bind
            // makes recycled cells load their new URL.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(imagePath))
                    .setAutoPlayAnimations(true)
                    .build();
            simpleDraweeView.setController(controller);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) AdapterUtils.getAdapterView(helper.getConvertView(), R.id.simpleDraweeView);
            // One quarter of the screen width minus 20dp. For example, a 1080px screen at density
            // 3 gives (1080-60)/4 = 255px.
            int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 20)) / 4;
            // The grid requests each URL with the query "?thumbnail_suffix" appended, not the bare
            // URL.
            setControllerListener(simpleDraweeView, item + "?thumbnail_suffix", width, context);
        }
    }

    /**
     * Handles download broadcasts for any pack, but changes the button only when the
     * "STICKER_PREFIX" extra equals this pack's prefix.
     */
    BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.melvalia.cutie.TIEZHI_DOWNLOADED":
                    if (!TextUtils.isEmpty(intent.getStringExtra("STICKER_PREFIX")) && intent.getStringExtra("STICKER_PREFIX").equals(stickergifDetailBean.getPrefix())) {
                        // Gives the same text, color and disabled state as the already-downloaded
                        // branch of initData, but leaves the background unchanged.
                        btn_sticker_download.setText(R.string.downloaded);
                        btn_sticker_download.setEnabled(false);
                        btn_sticker_download.setTextColor(getResources().getColor(R.color.dark_gray));

                    }


                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onBefore.
        context.unregisterReceiver(receiver_downloaded);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Back asks the host activity to hide the detail view instead of finishing it.
                activity.hideStickerDetail();
                break;
            case R.id.btn_sticker_download: {
                boolean isNetAva = NetworkUtil.isAvailable(context);
                // When offline, only a toast is shown and the button stays enabled.
                if (!isNetAva) {
                    ToastFactory.showLongToast(context, R.string.request_fails_please_check_network_connection);
                    return;
                }
                try {
                    if (urlList != null && urlList.size() > 0) {
                        ToastFactory.showLongToast(context, getResources().getString(R.string.download_loading_wait));
                        // Disabled before the service starts, so repeated taps cannot start it
                        // twice. While disabled, grid taps take the jump-back path.
                        btn_sticker_download.setEnabled(false);
                        btn_sticker_download.setTextColor(getResources().getColor(R.color.dark_gray));
                        Intent intent = new Intent(context, StickerGIFDownLoadServiceNotIntent.class);
                        // The whole pack bean goes to the service as a Serializable extra, under
                        // the same key the fragment arguments use.
                        intent.putExtra("DATASTICKERGIF", stickergifDetailBean);
                        context.startService(intent);
                    }
                } catch (Exception e) {
                    // On any exception the button is re-enabled, but its text stays dark gray.
                    ToastFactory.getLongToast(context, R.string.download_failed).show();
                    btn_sticker_download.setEnabled(true);
                }
            }
            break;
            case R.id.copyright:
                if (!StringUtils.isEmpty(stickergifDetailBean.getCopyright())) {
                    Intent intent_copyright = new Intent(context, CopyrightWebActivity.class);
                    intent_copyright.putExtra("copyrightLink", stickergifDetailBean.getWebsite());
                    startActivity(intent_copyright);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.preview_img:
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtra("IMAGE_PATH", stickergifDetailBean.getCover());
                startActivity(intent);
                // The close animation is applied on the host activity right after the image viewer
                // starts.
                activity.overridePendingTransition(R.anim.no_anim, R.anim.scale_close);
                break;

        }
    }

}
