/*
 * Shows the shared cropped image from AppConfig.cropperImg through a GPU filter preview, lets the
 * user try filters, then either commits the filtered bitmap or restores the image as it was on
 * entry. The horizontal list has two modes, toggled by isFilterDetail. The first screen lists
 * filter groups; tapping one rebuilds the adapter data into a detail list made of a back row, an
 * original row, then that group's filters. In detail mode, list positions index straight into
 * filters, and choosing some groups without VIP status shows a tip that can reset the preview.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.HomeCameraActivity_FilterViewAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.util.ImageUtils;
import com.melvalia.cutie.util.XmlUtil;
import com.melvalia.cutie.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 美化--滤镜界面
 */
public class BeautifyFilterActivity extends BaseActivity implements
        View.OnClickListener {
    private GPUImageView beautify_gpuimage;
    private HorizontalListView horizontal_filter_view;// 滤镜切换
    private HomeCameraActivity_FilterViewAdapter adapter;
    /**
     * isFilterDetail decides how onItemClick reads a position: as a group index into
     * AppConfig.allFilters, or as an index into filters.
     */
    private boolean isSaturation, isFilterDetail;// 是否显示黑白饱和度寻条
    private List<String> filterPaths;// 滤镜ImageView的数据
    /**
     * Rebuilt each time a group is opened, with two placeholder entries in front so that each
     * index matches a detail-list row.
     */
    private List<GPUImageFilter> filters;// 滤镜列表
    private List<String> filterNames, filterDetailPaths;// 滤镜名称,滤镜ImageView的数据
    private List<String> filterDetailNames;// 详细滤镜名称
    private List<String> filterDetailBtnPaths;// 滤镜详细界面第一屏滤镜ImageView的数据
    private int imageHeight, imageWidth;// 图片宽高

    private Bitmap tempBitmap;// 缓存用于撤销的Bitmap
    private RelativeLayout titlebar, vip_tip_rela;

    /**
     * Left empty; this activity does its setup in onCreate through initializeView and
     * initializeData instead.
     */
    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautify_select_filter);
        context = this;
        getTitleBar();
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titleText.setText(R.string.ImageToolFilter);
        titleAction.setText(R.string.OK);
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        // initializeView must run first, because initializeData uses beautify_gpuimage and
        // horizontal_filter_view, which are only assigned there; reversing the order would throw a
        // NullPointerException.
        initializeView();
        initializeData();
    }

    protected void initializeView() {
        beautify_gpuimage = (GPUImageView) findViewById(R.id.beautify_gpuimage);
        horizontal_filter_view = (HorizontalListView) findViewById(R.id.horizontal_filter_view);
        vip_tip_rela = (RelativeLayout) findViewById(R.id.vip_tip_rela);
        findViewById(R.id.btn_go_vip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(activity, VipActivity.class));
            }
        });
        findViewById(R.id.img_vip_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing the tip also swaps in a plain GPUImageFilter, which drops whatever
                // effect was being previewed.
                vip_tip_rela.setVisibility(View.GONE);
                if (beautify_gpuimage != null) {
                    beautify_gpuimage.setFilter(new GPUImageFilter());
                }
            }
        });
    }

    protected void initializeData() {
        filters = new ArrayList<GPUImageFilter>();
        filterNames = new ArrayList<String>();
        filterDetailPaths = new ArrayList<String>();
        filterDetailNames = new ArrayList<String>();
        // The view is given a resized bitmap, but it is laid out below at the original pixel width
        // and height, centred in its parent.
        beautify_gpuimage.setImage(ImageUtils.resizeBitmap(AppConfig.cropperImg, this));
        // A separate mutable ARGB_8888 copy of the image as it was on entry; both back paths put
        // it back into AppConfig.cropperImg.
        tempBitmap = Bitmap.createBitmap(AppConfig.cropperImg).copy(
                Bitmap.Config.ARGB_8888, true);
        imageWidth = AppConfig.cropperImg.getWidth();
        imageHeight = AppConfig.cropperImg.getHeight();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                imageWidth, imageHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        beautify_gpuimage.setLayoutParams(layoutParams);
        filterPaths = new ArrayList<String>();
        filterNames = new ArrayList<String>();
        filterDetailBtnPaths = ArrayResource.getFilterDetailPaths(true);
        filterPaths = ArrayResource.getFilterpaths(true);

        XmlUtil xmlUtil = new XmlUtil();
        // Each map from R.xml.filters must hold a non-empty "Name" list, or get(0) fails; only the
        // first name of each entry is shown.
        List<Map<String, List<String>>> myfilters = xmlUtil.getFilters(
                R.xml.filters, context);
        for (int i = 0; i < myfilters.size(); i++) {
            filterNames.add(myfilters.get(i).get("Name").get(0));
        }
        adapter = new HomeCameraActivity_FilterViewAdapter(this, filterPaths,
                filterNames);
        horizontal_filter_view.setAdapter(adapter);
        horizontal_filter_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (isFilterDetail) {// 点击的是详细滤镜
                    // Row 0 of the detail list is the back entry: it restores the group thumbnails
                    // and names and passes -1, which is not a row position, as the index.
                    if (position == 0) {
                        isFilterDetail = false;
                        adapter.setPaths(filterPaths);
                        adapter.setFilterNames(filterNames);
                        adapter.setIndex(-1);
                    } else if (position == 1) {
                        // Row 1 is the original-picture row; it gets a new tone-curve filter with
                        // its default curves rather than the placeholder stored in filters.
                        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                        beautify_gpuimage.setFilter(filter);
                        adapter.setIndex(position);
                    } else {
                        // Rows 2 and up map directly onto the group's filters. For example, with a
                        // three-filter group, tapping row 3 applies the group's second filter.
                        beautify_gpuimage.setFilter(filters.get(position));
                        adapter.setIndex(position);
                    }
                    // Users with either VIP flag skip the check below entirely.
                    if (MyApplication.getInstance().isVip()
                            || MyApplication.getInstance().isCutieLightVIP()) {

                    } else {
                        // This checks entry 2 of filterDetailNames, which is the group's first
                        // name, not the clicked item. The group needs at least one name, or get(2)
                        // throws.
                        if (filterDetailNames.get(2).contains("FM")
                                || filterDetailNames.get(2).contains("CR")
                                || filterDetailNames.get(2).contains("DM")) {
                            vip_tip_rela.setVisibility(View.VISIBLE);
                        }
                    }

                } else {// 点击的是第一屏滤镜
                    // A first-screen position indexes filterPaths and AppConfig.allFilters
                    // together, so allFilters needs an entry for every group row shown.
                    if (position == AppConfig.BlackWhiteFilterPosition) {
                        isSaturation = true;
                    } else {
                        isSaturation = false;
                    }
                    filters = new ArrayList<GPUImageFilter>();
                    filterDetailPaths = new ArrayList<String>();
                    filterDetailNames = new ArrayList<String>();
                    // Indexes 0 and 1 are reserved for the back and original rows, matching the
                    // branches at the top of this listener.
                    filterDetailNames.add(0, "");
                    filterDetailNames.add(1, getResources().getString(R.string.AddFilterOriginalPic));
                    filterDetailPaths.add(0, "drawable://" + R.drawable.img_filter_back);
                    filterDetailPaths.add(1, filterPaths.get(position));
                    GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                    // The same instance is inserted twice only to take up indexes 0 and 1; those
                    // rows never read it.
                    filters.add(0, filter);
                    filters.add(0, filter);
                    filterDetailPaths.addAll(AppConfig.allFilters
                            .get(position).getFiltersPaths());
                    filterDetailNames.addAll(AppConfig.allFilters
                            .get(position).getNames());
                    filters.addAll(AppConfig.allFilters
                            .get(position).getFilters());
                    // From here on, positions refer to the detail list until row 0 is tapped.
                    adapter.setPaths(filterDetailPaths);
                    adapter.setFilterNames(filterDetailNames);
                    adapter.notifyDataSetChanged();
                    isFilterDetail = true;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_action:
                // The filtered bitmap replaces the shared image and goes back to the caller.
                AppConfig.cropperImg = beautify_gpuimage.getGPUImage()
                        .getBitmapWithFilterApplied();
                // Only this path reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
                // Called after finish() so that the exit uses the beautify slide animations
                // instead of the default transition.
                overridePendingTransition(R.anim.beautify_photo_hide,
                        R.anim.beautify_photo_show);
                break;
            case R.id.title_back:
                // Undoes any preview by restoring the entry snapshot. No result is set, so the
                // caller receives Android's default RESULT_CANCELED.
                AppConfig.cropperImg = tempBitmap;
                finish();
                overridePendingTransition(R.anim.beautify_photo_hide,
                        R.anim.beautify_photo_show);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back button. super.onBackPressed is not called; finish() closes the
        // activity directly so the snapshot is restored first and the same animation plays.
        AppConfig.cropperImg = tempBitmap;
        finish();
        overridePendingTransition(R.anim.beautify_photo_hide,
                R.anim.beautify_photo_show);
    }
}
