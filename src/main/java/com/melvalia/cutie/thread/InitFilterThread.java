/*
 * Builds the shared filter catalogue from the filters XML resource. run walks the parsed entries
 * in XML order and hands each to loadFilter. loadFilter turns an entry into one FilterBean with
 * its tone-curve filters, their display names and preview JPEGs rendered from a bundled sample
 * picture, and appends it to the static AppConfig.allFilters. A Throwable inside one group is
 * logged, and the next group still loads.
 */
package com.melvalia.cutie.thread;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.FilterBean;
import com.melvalia.cutie.util.XmlUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class InitFilterThread extends Thread {

	private Context context;

	public InitFilterThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		XmlUtil xmlUtil = new XmlUtil();
		List<Map<String, List<String>>> filters = xmlUtil.getFilters(R.xml.filters, context);
		for (int index = 0; index < filters.size(); index++) {
			Map<String, List<String>> map = filters.get(index);
			// Each entry map is read by the keys Count, Index, Code and FilterNames, taking the
			// first value of each; an empty Count means zero curves for that group.
			String countText = map.get("Count").get(0);
			// Index is parsed outside the try and is only logged; the preview asset is picked by
			// the list position passed as previewIndex instead.
			int filterId = Integer.parseInt(map.get("Index").get(0));
			int countInt = 0;
			if (!TextUtils.isEmpty(countText)) {
				countInt = Integer.parseInt(countText.trim());
			}
			try {
				LogUtils.i("index===" + filterId + "   countInt===" + countInt + "   code===" + map.get("Code").get(0));
				// Code serves as both the asset folder and the curve file prefix.
				loadFilter(index, countInt, map.get("Code").get(0), map.get("FilterNames"));
			} catch (Throwable e) {
				LogUtils.e("Throwable===" + e.getMessage());
			}
		}
	}
	
	/**
	 * 读取预览图和曲线文件，生成每个滤镜的预览图并加入 AppConfig.allFilters
	 */
	private void loadFilter(int previewIndex, int filterCount, String dirName,
			List<String> filterNames) {
		FilterBean bean = new FilterBean();
		List<String> names = new ArrayList<String>();
		List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
		List<String> filterPaths = new ArrayList<String>();
		AssetManager am = context.getAssets();
		Bitmap preview = null;
		
		InputStream is = null;
		try {
			is = am.open("btn_filter_sub_pic" + previewIndex + ".png");
			preview = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			LogUtils.e("IOException===" + e.getMessage());
		}
		GPUImage gpuImage = null;
		try {
			gpuImage = new GPUImage(context);
		} catch (IllegalStateException e) {
			LogUtils.e("IllegalStateException===" + e.getMessage());
		}
		// Curve i is read from Code/Code+i.acv; for example, code X with i=2 opens X/X2.acv. A
		// name and filter are recorded only when the curve file opens, but a preview is rendered
		// and a path stored for every i. So names and filters stay aligned with filterPaths only
		// when all curves load.
		for (int i = 0; i < filterCount; i++) {
			GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
			try {
				InputStream fis = am.open(dirName + File.separator + dirName
						+ i + ".acv");
				names.add(filterNames.get(i));
				filter.setFromCurveFileInputStream(fis);
				list.add(filter);
				fis.close();
			} catch (IOException e) {
				LogUtils.e("IOException===" + e.getMessage());
			}
			gpuImage.setImage(preview);
			gpuImage.setFilter(filter);
			Bitmap filtered = null;
			try {
				filtered = gpuImage.getBitmapWithFilterApplied();
			} catch (Exception e) {
				LogUtils.e("gpuImage---Exception=== " + e.getMessage());
			}

			String filterpath = MyApplication.getInstance().getFILTER_PATH()
					+ File.separator + "filter"
					+ System.currentTimeMillis() + String.valueOf(i) + ".jpeg";
			BitmapUtils.saveJPGE_After(filtered, filterpath, 90);
			filterPaths.add("file://" + filterpath);

		}
		bean.setFilters(list);
		bean.setFiltersPaths(filterPaths);
		bean.setNames(names);
		AppConfig.allFilters.add(bean);

	}
}
