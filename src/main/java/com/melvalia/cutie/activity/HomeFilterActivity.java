/*
 * Lets the user preview GPUImage filters on one picture passed in by path, and save the filtered
 * result. onBefore decodes the picture, initView resizes and places it in the GPUImageView, and
 * initFilters fills the list with filter groups. Tapping a group swaps the same HorizontalListView
 * to that group's filters, and a back button returns to the groups. The shared flags
 * isFilterDetail and isSaturation decide what a list tap and a SeekBar move do. A broadcast with
 * action OFFERED hides the member tip, and onDestroy recycles both bitmaps and unregisters that
 * receiver.
 */
package com.melvalia.cutie.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.CameraActivity_FilterViewAdapter;
import com.melvalia.cutie.adapter.PicEditActivity_FilterDetailViewAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.util.XmlUtil;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HomeFilterActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // 图片路径
    private String img_path;
    // 图片大小
    private int sourceImgW, sourceImgH;
    // 滤镜按钮
    private HorizontalListView listView;
    // 是否是黑白滤镜
    private boolean isSaturation;
    // 主滤镜界面的适配器
    private CameraActivity_FilterViewAdapter adapter;
    // 滤镜的名字，颜色，代码，路径以及图标路径
    private ArrayList<Integer> colors;
    /**
     * These lists run in parallel: filterNames and codes come from R.xml.filters in the same
     * order, so codes.get(p) belongs to the group at top-level position p, while
     * filters_detail_names and filterDetailPaths are rebuilt for each opened group with the
     * original picture first.
     */
    private List<String> filterNames, filters_detail_names, codes,
            filterPaths, filterDetailPaths, filterDetailBtnPaths;
    // 图片的左上角x，y坐标
    private int leftTopX, leftTopY, maxWidth, maxHeight;
    // GPUImageView控件
    private GPUImageView gpuimageView;
    // 二级滤镜界面的适配器
    private PicEditActivity_FilterDetailViewAdapter detailViewAdapter;
    // 图片bitmap
    private Bitmap img_bitmap;
    // 所有滤镜的集合
    private List<GPUImageFilter> filters;
    // SeekBar
    private SeekBar seekBar;
    // 返回按钮
    private ImageView btn_filter_back;
    /**
     * The list item click handler and the back button both switch on this flag, so it must change
     * together with the adapter shown in listView.
     */
    private boolean isFilterDetail;// 当前是不是二级滤镜
    /**
     * Container behind the list whose background turns transparent while the SeekBar shows and
     * white when it hides, only on API 16 and up because View.setBackground needs that level.
     */
    private RelativeLayout horizontal_filter_relative;
    // 脸谱化要显示的黑白图片
    private Bitmap saturationBitmap;

    @SuppressWarnings("deprecation")
    @Override
    protected void onBefore() {
        super.onBefore();
        // The picture path comes from the IMAGE_PATH extra and is decoded against the screen width
        // and height.
        img_path = getIntent().getStringExtra("IMAGE_PATH");
        try{
            img_bitmap = BitmapUtils.decodeFile(img_path, MyApplication.getInstance().getScreenWidth(),MyApplication.getInstance().getScreenHeight());
        }catch(Throwable t){
            ToastFactory.showToast(context, getResources().getString(R.string.operation_failed_please_try_again));
            // img_bitmap stays null here, so initView skips the image and initFilters skips the
            // black-and-white copy.
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either bitmap may never have been created when decoding failed, so each is checked for
        // null and for being already recycled before recycle.
        if(img_bitmap != null && !img_bitmap.isRecycled()){
            img_bitmap.recycle();
        }
        if(saturationBitmap != null && !saturationBitmap.isRecycled()){
            saturationBitmap.recycle();
        }
        // Pairs with registerReceiver in initReceiver, which initView calls.
        unregisterReceiver(receiver_offered);
    }

    // 展示会员的广播
    BroadcastReceiver receiver_offered = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent in) {
            String action = in.getAction();
            // Only the OFFERED action is handled, and it hides the member tip.
            switch (action) {
                case "OFFERED":
                    vip_tip_rela.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_home_filter);
    }

    private RelativeLayout vip_tip_rela;

    @Override
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        horizontal_filter_relative = (RelativeLayout) findViewById(R.id.horizontal_filter_relative);
        gpuimageView = (GPUImageView) findViewById(R.id.gpuimageView);
        if (img_bitmap != null) {
            try{
                // On failure a toast is shown and the screen goes on without the picture, as when
                // decoding failed.
                img_bitmap =  PicEditUtil.resizeBitmap(context,
                        img_bitmap);
            }catch(Throwable t){
                ToastFactory.showToast(context, getResources().getString(R.string.operation_failed_please_try_again));
                img_bitmap = null;
            }
        }

        // The view takes the bitmap's own size; leftTopX centres it across the screen, and
        // leftTopY adds leftTopX, 55 dp and half of the room left under maxHeight. Example: a 1080
        // px wide screen and a 1000 px wide bitmap give leftTopX = (1080 - 1000) / 2 = 40.
        if (img_bitmap != null) {
            sourceImgW = img_bitmap.getWidth();
            sourceImgH = img_bitmap.getHeight();
            maxWidth = MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 20);
            maxHeight = MyApplication.getInstance().getScreenHeight() - SystemUtils.dp2px(context, 206);
            leftTopX = (MyApplication.getInstance().getScreenWidth() - sourceImgW) / 2;
            leftTopY = leftTopX + SystemUtils.dp2px(context, 55) + ((maxHeight - sourceImgH) / 2);
            gpuimageView.setImage(img_bitmap);
        }
        // With no bitmap loaded, sourceImgW, sourceImgH and both margins are still 0, so the view
        // is laid out 0 by 0 at the top left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sourceImgW, sourceImgH);
        layoutParams.setMargins(leftTopX, leftTopY, 0, 0);
        gpuimageView.setLayoutParams(layoutParams);
        listView = (HorizontalListView) findViewById(R.id.listView);
        btn_filter_back = (ImageView) findViewById(R.id.btn_filter_back);
        btn_filter_back.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        vip_tip_rela = (RelativeLayout) findViewById(R.id.vip_tip_rela);
        findViewById(R.id.btn_go_vip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, VipActivity.class));
            }
        });
        // Closing the member tip also puts a plain GPUImageFilter back, so the preview returns to
        // the unfiltered picture.
        findViewById(R.id.img_vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vip_tip_rela.setVisibility(View.GONE);
                if (gpuimageView == null) {
                    return;
                }
                gpuimageView.setFilter(new GPUImageFilter());
            }
        });

        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter("OFFERED");
        registerReceiver(receiver_offered, filter);
    }

    @Override
    protected void initData() {
        super.initData();
        // initFilters uses listView, seekBar and btn_filter_back, so initView must have run before
        // this.
        initFilters();
    }

    // 加载滤镜
    private void initFilters() {
        filterDetailPaths = new ArrayList<String>();
        filterNames = new ArrayList<String>();
        colors = new ArrayList<Integer>();
        filters_detail_names = new ArrayList<String>();
        codes = new ArrayList<String>();
        // filterDetailBtnPaths.get(p) becomes the first icon in the detail list of group p.
        filterDetailBtnPaths = ArrayResource.getFilterDetailPaths(true);
        filterPaths = ArrayResource.getFilterpaths(true);
        XmlUtil xmlUtil = new XmlUtil();
        @SuppressWarnings({"rawtypes", "unchecked"})
        List<Map<String, List<String>>> myfilters = xmlUtil.getFilters(R.xml.filters,
                context);
        // Each parsed entry holds a Name list and a Code list, and only the first value of each is
        // kept.
        for (int i = 0; i < myfilters.size(); i++) {
            filterNames.add(myfilters.get(i).get("Name").get(0));
            codes.add(myfilters.get(i).get("Code").get(0));
        }
        if (AppConfig.allFilters != null) {
            @SuppressWarnings("unused")
            int size = AppConfig.allFilters.size();
        }
        adapter = new CameraActivity_FilterViewAdapter(context,
                filterPaths, filterNames);
        listView.setAdapter(adapter);

        // The range is 0 to 256, starting at the midpoint 128. Alpha 76 of 255 leaves the bar
        // background about 30 percent opaque.
        seekBar.setMax(256);
        seekBar.setProgress(128);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.getBackground().setAlpha(76);
        seekBar.setVisibility(View.GONE);
        // The black-and-white copy is built once, bounded by maxWidth and maxHeight, and serves as
        // the base image while the black-and-white group is open.
        if (img_bitmap != null) {
            saturationBitmap = BitmapUtils.returnSaturationBitmap(
                    context, img_bitmap, maxWidth, maxHeight);
        }

        btn_filter_back.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In detail mode, position indexes filters and filters_detail_names, where 0 is
                // the original picture.
                if (isFilterDetail) {
                    // Tapping the filter already selected toggles the SeekBar and resets it to
                    // 128. A standard SeekBar calls onProgressChanged when setProgress changes the
                    // value, so the base image is redrawn at 128.
                    if (position == detailViewAdapter.getIndex()) {
                        if (seekBar.getVisibility() == View.VISIBLE) {
                            seekBar.setVisibility(View.GONE);
                            seekBar.setProgress(128);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                horizontal_filter_relative
                                        .setBackground(getResources()
                                                .getDrawable(
                                                        R.drawable.whitebackground));
                            }
                        } else {
                            seekBar.setVisibility(View.VISIBLE);
                            seekBar.setProgress(128);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                horizontal_filter_relative
                                        .setBackground(getResources()
                                                .getDrawable(
                                                        R.drawable.transparent));
                            }
                        }
                        // Position 0 is the original picture, so the SeekBar ends up hidden and
                        // fully transparent whatever the toggle above did.
                        if (position == 0) {
                            seekBar.getBackground().setAlpha(0);
                            seekBar.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                horizontal_filter_relative
                                        .setBackground(getResources()
                                                .getDrawable(
                                                        R.drawable.whitebackground));
                            }
                        }
                    } else {
                        // For another filter, the GPU image is cleared and reloaded from the
                        // black-and-white copy or the decoded picture. This way the new filter
                        // starts from the untouched base and not from a bitmap the SeekBar already
                        // changed.
                        if (isSaturation) {
                            gpuimageView.getGPUImage().deleteImage();
                            gpuimageView.requestRender();
                            if (saturationBitmap != null) {
                                gpuimageView.setImage(saturationBitmap);
                            }
                        } else {
                            gpuimageView.getGPUImage().deleteImage();
                            gpuimageView.requestRender();
                            gpuimageView.setImage(img_bitmap);
                        }
                        // filters.get(0) is a plain GPUImageFilter, so position 0 shows the base
                        // picture unchanged.
                        gpuimageView.setFilter(filters.get(position));
                        detailViewAdapter.setIndex(position);
                        if (position == 0) {
                            seekBar.getBackground().setAlpha(0);
                            seekBar.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                horizontal_filter_relative
                                        .setBackground(getResources()
                                                .getDrawable(
                                                        R.drawable.whitebackground));
                            }
                        }
                    }
                    // For users with neither membership, the tip appears when the open group's
                    // first real filter, at index 1 after the original, has FM, CR or DM in its
                    // name. So it depends on the group and not on which filter was tapped.
                    if (!MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP()) {
                        if (filters_detail_names.get(1).contains("FM")
                                || filters_detail_names.get(1).contains("CR")
                                || filters_detail_names.get(1).contains("DM")) {
                            vip_tip_rela.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Group mode: isSaturation is true only for the group at
                    // AppConfig.BlackWhiteFilterPosition, and it picks the base image for later
                    // taps and SeekBar moves.
                    if (position == AppConfig.BlackWhiteFilterPosition) {
                        isSaturation = true;
                    } else {
                        isSaturation = false;
                    }
                    // Each detail list gets one extra leading entry for the original picture, so
                    // detail position k + 1 is the group's filter k. Example: a group with 5
                    // filters shows 6 items.
                    filterDetailPaths = new ArrayList<String>();
                    filterDetailPaths.add(filterDetailBtnPaths.get(position));
                    filterDetailPaths.addAll(AppConfig.allFilters.get(
                            position).getFiltersPaths());
                    filters_detail_names = new ArrayList<String>();
                    filters_detail_names.add(getResources().getString(R.string.AddFilterOriginalPic));
                    filters_detail_names.addAll(AppConfig.allFilters.get(
                            position).getNames());
                    filters = new ArrayList<GPUImageFilter>();
                    filters.add(new GPUImageFilter());
                    filters.addAll(AppConfig.allFilters.get(position)
                            .getFilters());
                    colors = ArrayResource.getFilterDetailColors(context,
                            true);
                    // colors is indexed by the top-level position, so one colour serves the whole
                    // group.
                    detailViewAdapter = new PicEditActivity_FilterDetailViewAdapter(
                            context, filterDetailPaths, filters_detail_names,
                            colors.get(position));
                    btn_filter_back.setVisibility(View.VISIBLE);
                    listView.setAdapter(detailViewAdapter);
                    // The flag is set only after the detail adapter is in place, so the next tap
                    // is read against the new list.
                    isFilterDetail = true;
                    // 友盟统计
                    MobclickAgent.onEvent(context, "Filter" + codes.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Going back to the groups hides the SeekBar but leaves the current filter and any
            // SeekBar change on the image.
            case R.id.btn_filter_back:
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setVisibility(View.GONE);
                }
                isFilterDetail = false;
                btn_filter_back.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                break;
            case R.id.finish:
                try {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("图片生成中...");
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The file name is the current time in milliseconds plus .png, so each save
                    // gets a new name unless two saves fall in the same millisecond.
                    gpuimageView.saveToPictures(context, MyApplication.getInstance()
                            .getPicturePath(), System.currentTimeMillis() + ".png",
                            new GPUImageView.OnPictureSavedListener() {
                                @Override
                                public void onPictureSaved(Bitmap bitmap) {
                                    // A null bitmap means nothing was produced, so only the dialog
                                    // is closed. Otherwise the dialog is handed to
                                    // PicEditUtil.save_new along with the bitmap.
                                    if (bitmap == null) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    PicEditUtil.save_new(dialog, activity,
                                            bitmap, getResources().getString(R.string.save_success));
                                }
                            });
                } catch (Throwable t) {
                    // Any failure while starting the save shows a toast and closes the screen.
                    ToastFactory.showToast(context, getResources().getString(R.string.save_failed_please_try_again));
                    activity.finish();
                    return;
                }
                break;
            case R.id.close:
                finish();
                break;

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The SeekBar value goes straight to returnContrastBitmap on whichever base is active.
        // Each move rebuilds from that base, so changes do not stack.
        if (isSaturation) {
            if (saturationBitmap != null) {
                gpuimageView.setImage(BitmapUtils.returnContrastBitmap(
                        saturationBitmap, progress));
            }
        } else if (img_bitmap != null) {
            gpuimageView.setImage(BitmapUtils.returnContrastBitmap(
                    img_bitmap, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
