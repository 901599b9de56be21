/*
 * Shows the shared image AppConfig.cropperImg in a GPUImageView and lets the user apply filters,
 * change contrast, and open the adjust, rotate and crop screens. Filters are picked from a popup
 * in two levels: a category list, then that category's filters. When any child screen returns, the
 * shared image is rescaled and shown again. backBitmap keeps the image as it arrived, and both
 * back paths restore it. Finish writes the filtered render back into AppConfig.cropperImg.
 * resizeBitmap must run before initFilters, because it sets the imageWidth/imageHeight used for
 * the saturation bitmap.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.CameraActivity_FilterViewAdapter;
import com.melvalia.cutie.adapter.PicEditActivity_FilterDetailViewAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.pouwindow.SelectfilterPicEditTypePopup;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.melvalia.cutie.util.XmlUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BeautifyPhotoActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	private GPUImageView mGPUImageView;
	private RelativeLayout filter_relative,adjust_relative,rotate_relative,cropper_relative,vip_tip_rela;
	/**
	 * One request code is used for all three child screens, and onActivityResult checks neither it
	 * nor the result code.
	 */
	private int GotoCrop=4;
	private SelectfilterPicEditTypePopup selectfiltertypepopup;
	private CameraActivity_FilterViewAdapter adapter;
	private PicEditActivity_FilterDetailViewAdapter detailViewAdapter;
	/**
	 * isSaturation is true while the chosen category is AppConfig.BlackWhiteFilterPosition. Filter
	 * selection and contrast then start from saturationBitmap instead of the shared image.
	 */
	private boolean isFilter,isSaturation;
	private Bitmap saturationBitmap;
	/**
	 * Taken as an RGB_565 copy before resizing, so restoring it returns the unscaled image.
	 */
	private Bitmap backBitmap;// 返回按钮未点时的图片
	private int imageWidth, imageHeight;
	private RelativeLayout titlebar;
	
	/**
	 * Category lists, filled in initFilters; codes is aligned by position with filterNames.
	 */
	private List<String> filterPaths, filterNames;
	/**
	 * The detail lists are rebuilt on each category tap. Index 0 is always the "original picture"
	 * entry.
	 */
	private List<String> filterDetailPaths, filterDetailNames,codes;
	private List<String> filterDetailBtnPaths;//滤镜详情对应的按钮图片
	private List<GPUImageFilter> filters;
	private ArrayList<Integer> colors;
	
	/**
	 * Decides whether a popup item tap means a category or a filter inside the current category.
	 */
	private boolean isFilterDetail;

	/**
	 * 监听领取VIP成功的广播
	 */
	BroadcastReceiver receiver_offered = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver is registered only for "OFFERED", so this one case is the expected
			// action.
			switch (action) {
				case "OFFERED":
					// 领取成功，不显示顶部提示
					vip_tip_rela.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautify_photo);
		context = this;
		getTitleBar();
		titleText.setText(R.string.beautify);
		titleAction.setText(R.string.Finish);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		initializeView();
		initializeData();
		initReceiver();
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		
	}

	private void initReceiver() {
		// Registered in onCreate and unregistered in onDestroy, which ties the receiver to the
		// activity's lifetime.
		IntentFilter filter = new IntentFilter("OFFERED");
		registerReceiver(receiver_offered, filter);//注册广播
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver_offered);
	}

	protected void  initializeView(){
		mGPUImageView = (GPUImageView)findViewById(R.id.beautify_gpuimage);
		filter_relative = (RelativeLayout)findViewById(R.id.filter_relative);
		adjust_relative = (RelativeLayout)findViewById(R.id.adjust_relative);
		rotate_relative = (RelativeLayout)findViewById(R.id.rotate_relative);
		cropper_relative = (RelativeLayout)findViewById(R.id.cropper_relative);
		filter_relative.setOnClickListener(this);
		adjust_relative.setOnClickListener(this);
		rotate_relative.setOnClickListener(this);
		cropper_relative.setOnClickListener(this);

		vip_tip_rela = (RelativeLayout) findViewById(R.id.vip_tip_rela);

		findViewById(R.id.btn_go_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, VipActivity.class));
			}
		});
		findViewById(R.id.img_vip_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vip_tip_rela.setVisibility(View.GONE);
				if(mGPUImageView != null){
					// Closing the tip also resets the preview to the plain filter, which drops any
					// filter the user picked.
					mGPUImageView.setFilter(new GPUImageFilter());
				}
			}
		});
	}
	
	protected void initializeData(){
		// With no shared image the view stays empty, but the filter popup is still built.
		if (AppConfig.cropperImg!=null) {
			try {
				backBitmap = AppConfig.cropperImg.copy(Bitmap.Config.RGB_565,true);
				AppConfig.cropperImg=resizeBitmap(AppConfig.cropperImg);
			} catch (Exception e) {
				ToastFactory.showToast(context,getResources().getString(R.string.operation_failed_please_try_again));
				// On failure initFilters is not reached, so the filter popup is not built; the
				// screen closes with the image as it came.
				finish();
				return;
			}
			mGPUImageView.setImage(AppConfig.cropperImg);
		}
		initFilters();
	}
	
	private void initFilters() {
		filterPaths = new ArrayList<String>();
		filterDetailPaths = new ArrayList<String>();
		filterNames = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		filterDetailNames = new ArrayList<String>();
		codes = new ArrayList<String>();
		filterDetailBtnPaths = new ArrayList<String>();
		// Replaces the empty list created just above.
		filterDetailBtnPaths = ArrayResource.getFilterDetailPaths(true);
		
		filterPaths = ArrayResource.getFilterpaths(true);
		XmlUtil xmlUtil = new XmlUtil();
		List<Map<String, List<String>>> listFilters = xmlUtil.getFilters(R.xml.filters, context);
		// Each XML entry gives its first "Name" and "Code" values, read in list order.
		for (int i = 0; i < listFilters.size(); i++) {
			filterNames.add(listFilters.get(i).get("Name").get(0));
			codes.add(listFilters.get(i).get("Code").get(0));
		}
		if(AppConfig.allFilters != null){
			AppConfig.allFilters.size();
		}
		adapter = new CameraActivity_FilterViewAdapter(context, filterPaths, filterNames);
		// Builds the popup at a height of 180dp.
		selectfiltertypepopup = new SelectfilterPicEditTypePopup(context, SystemUtils.dp2px(context, 180));
		selectfiltertypepopup.horizontal_filter_view.setAdapter(adapter);
		// The range is 0 to 256, starting at the midpoint 128. Every progress change reaches
		// onProgressChanged.
		selectfiltertypepopup.seekBar.setMax(256);
		selectfiltertypepopup.seekBar.setProgress(128);
		selectfiltertypepopup.seekBar.setOnSeekBarChangeListener(this);
		selectfiltertypepopup.seekBar.setVisibility(View.GONE);
		// saturationBitmap uses the size set by resizeBitmap. With no image it stays null and
		// imageWidth/imageHeight stay 0.
		if (AppConfig.cropperImg!=null) {
			saturationBitmap = BitmapUtils.returnSaturationBitmap(
					context, AppConfig.cropperImg, imageWidth, imageHeight);
		}
		selectfiltertypepopup.btn_filter_back.setOnClickListener(this);
		selectfiltertypepopup.btn_filter_back.setVisibility(View.GONE);
		selectfiltertypepopup.horizontal_filter_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In detail mode, position indexes filters and the detail lists; in category mode,
				// it indexes AppConfig.allFilters.
				if (isFilterDetail) {
					// Tapping the filter already selected only toggles the contrast bar and resets
					// it to 128. At position 0, the original, the bar is forced hidden.
					if (position == detailViewAdapter.getIndex()) {
						// 再次点击当前滤镜时切换调节条的显示
						if(selectfiltertypepopup.seekBar.getVisibility() == View.VISIBLE){
							selectfiltertypepopup.seekBar.setVisibility(View.GONE);
							selectfiltertypepopup.seekBar.setProgress(128);
							if (Build.VERSION.SDK_INT>= 16) {
								selectfiltertypepopup.relative.setBackground(getResources().getDrawable(R.drawable.whitebackground));
							}
						}else{
							selectfiltertypepopup.seekBar.setVisibility(View.VISIBLE);
							selectfiltertypepopup.seekBar.setProgress(128);
							if (Build.VERSION.SDK_INT>= 16) {
								selectfiltertypepopup.relative.setBackground(getResources().getDrawable(R.drawable.transparent));
							}
						}
						if (position ==0) {
							if (Build.VERSION.SDK_INT>= 16) {
								selectfiltertypepopup.relative.setBackground(getResources().getDrawable(R.drawable.whitebackground));
							}
							selectfiltertypepopup.seekBar.getBackground().setAlpha(0);
							selectfiltertypepopup.seekBar.setVisibility(View.GONE);
						}

					} else {
						// The image is cleared and reloaded from the base bitmap before the new
						// filter is set, so a contrast-adjusted image is not carried over.
						if (isSaturation) {
							mGPUImageView.getGPUImage().deleteImage();// 清除之前可能存在的图片，以及其占内存位置
							mGPUImageView.requestRender();// 清空画布重新绘制
							mGPUImageView.setImage(saturationBitmap);
						}else {
							mGPUImageView.getGPUImage().deleteImage();// 清除之前可能存在的图片，以及其占内存位置
							mGPUImageView.requestRender();// 清空画布重新绘制
							mGPUImageView.setImage(AppConfig.cropperImg);
						}
						// Position 0 is a plain GPUImageFilter, which shows the base image
						// unchanged.
						mGPUImageView.setFilter(filters.get(position));
						detailViewAdapter.setIndex(position);

						if (position ==0) {
							selectfiltertypepopup.seekBar.getBackground().setAlpha(0);
							selectfiltertypepopup.seekBar.setVisibility(View.GONE);
							if (Build.VERSION.SDK_INT>= 16) {
								selectfiltertypepopup.relative.setBackground(getResources().getDrawable(R.drawable.whitebackground));
							}
						}
					}

					//判断是否是会员，不是就提示升级会员
					if (!MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP()) {
						//判断是否是收费滤镜
						if (filterDetailNames.get(1).contains("FM") || filterDetailNames.get(1).contains("CR") || filterDetailNames.get(1).contains("DM")) {
							vip_tip_rela.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Category tap: pick the base image, then build the detail lists.
					if (position == AppConfig.BlackWhiteFilterPosition) {
						isSaturation = true;
					} else {
						isSaturation = false;
					}
					// Each detail list gets one leading entry plus the category's entries. For
					// example, a category with 5 filters yields 6 items, and the button image
					// comes from filterDetailBtnPaths at the same position.
					filterDetailPaths = new ArrayList<String>();
					filterDetailPaths.add(filterDetailBtnPaths.get(position));
					filterDetailPaths.addAll(AppConfig.allFilters.get(position).getFiltersPaths());
					filterDetailNames = new ArrayList<String>();
					filterDetailNames.add(getResources().getString(R.string.AddFilterOriginalPic));
					filterDetailNames.addAll(AppConfig.allFilters.get(position).getNames());
					filters = new ArrayList<GPUImageFilter>();
					filters.add(new GPUImageFilter());
					filters.addAll(AppConfig.allFilters.get(position).getFilters());
					colors = ArrayResource.getFilterDetailColors(context,true);
					// colors.get(position) gives the tint for this category.
					detailViewAdapter = new PicEditActivity_FilterDetailViewAdapter(context, filterDetailPaths, filterDetailNames, colors.get(position));
					selectfiltertypepopup.btn_filter_back.setVisibility(View.VISIBLE);
					selectfiltertypepopup.horizontal_filter_view.setAdapter(detailViewAdapter);
					isFilterDetail = true;
					// Reports the chosen category's code as an analytics event.
					MobclickAgent.onEvent(context, "Filter"+codes.get(position));// 友盟：事件：渲染滤镜
				}
			}
		});
	}
	
	/**
	 * Scales to screen width, then caps the height. For example, a 2000x3000 image on a 1080-wide
	 * screen becomes 1080x1620. If availableHeight is 1473, that is over the cap, so it becomes
	 * 1080*1473/1620 = 982 wide by 1473. Integer division truncates. The result replaces
	 * AppConfig.cropperImg and sets the view's centered size.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		bitmap=Bitmap.createScaledBitmap(bitmap, MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenWidth() * imageHeight / imageWidth, true);
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		// The space left below the status bar after 125dp is reserved for the title and tool bars.
		int availableHeight=MyApplication.getInstance().getScreenHeight()-SystemUtils.dp2px(this, 125)-StatusBarHeightUtil.getStatusBarHeight(context);
		if (bitmap.getHeight()>availableHeight) {
			bitmap=Bitmap.createScaledBitmap(bitmap, imageWidth*availableHeight/imageHeight, availableHeight, true);
		}
		// imageWidth/imageHeight end as the final size; initFilters reads them for the saturation
		// bitmap, so resizing must run first.
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGPUImageView.setLayoutParams(params);
		AppConfig.cropperImg= bitmap;
		return AppConfig.cropperImg;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mGPUImageView.getGPUImage().deleteImage();// 清除之前可能存在的图片，以及其占内存位置
		mGPUImageView.setImage(resizeBitmap(AppConfig.cropperImg));
		mGPUImageView.requestRender();// 清空画布重新绘制
	}
	
	@Override
	public void onBackPressed() {
		AppConfig.cropperImg=backBitmap;
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_relative:
			isFilter=true;
			// The down-arrow listener is reassigned on each open; dismissing through it clears
			// isFilter.
			selectfiltertypepopup.btn_downarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isFilter=false;
					selectfiltertypepopup.dismiss();
				}
			});
			selectfiltertypepopup.showAtLocation((View) findViewById(R.id.beautify_all_relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.adjust_relative:
			// Child screens open with a custom transition; their return is handled in
			// onActivityResult.
			Intent adjustIntent = new Intent(this,BeautifyAdjustActivity.class);
			startActivityForResult(adjustIntent, GotoCrop);
			overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
			break;
		case R.id.rotate_relative:
			Intent rotateIntent = new Intent(this,BeautifyRotateActivity.class);
			startActivityForResult(rotateIntent, GotoCrop);
			overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
			break;
		case R.id.cropper_relative:
			Intent cropIntent = new Intent(this,BeautifuCropperActivity.class);
			startActivityForResult(cropIntent, GotoCrop);
			overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
			break;
		// Leaving detail mode hides the contrast bar and puts the category adapter back. The image
		// and filter currently shown are kept.
		case R.id.btn_filter_back:
			if (selectfiltertypepopup.seekBar.getVisibility() == View.VISIBLE) {
				if (Build.VERSION.SDK_INT>= 16) {
					selectfiltertypepopup.relative.setBackground(getResources().getDrawable(R.drawable.whitebackground));
				}
			selectfiltertypepopup.seekBar.getBackground().setAlpha(0);
			selectfiltertypepopup.seekBar.setVisibility(View.GONE);}
			isFilterDetail = false;
			selectfiltertypepopup.btn_filter_back.setVisibility(View.GONE);
			selectfiltertypepopup.horizontal_filter_view.setAdapter(adapter);
			break;
		case R.id.title_back:
			// Restores the starting image like system back, but reports RESULT_OK to the caller.
			AppConfig.cropperImg = null;
			AppConfig.cropperImg=backBitmap;
			Intent intent = new Intent(this,PhotoCutActivity.class);
			setResult(RESULT_OK, intent);
			finish(false);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			break;
		case R.id.title_action:
			// Renders the current filter over the image currently set, which may already be
			// contrast-adjusted, and stores it as the shared image.
			AppConfig.cropperImg=mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
			Intent intentToPhotoCut = new Intent(this,PhotoCutActivity.class);
			setResult(RESULT_OK, intentToPhotoCut);
			finish(false);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This fires for setProgress(128) calls too, since fromUser is ignored. Each change
		// rebuilds from the base bitmap, so contrast does not add up across moves.
		if (isSaturation) {
			mGPUImageView.setImage(BitmapUtils.returnContrastBitmap(saturationBitmap, progress));
		}else {
			mGPUImageView.setImage(BitmapUtils.returnContrastBitmap(AppConfig.cropperImg, progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
