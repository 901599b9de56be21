/*
 * Stamps watermarks on photos and builds a scaled watermark for video. Each photoAddWaterMark
 * overload copies the source into a mutable ARGB_8888 bitmap and draws the chosen drawable
 * bottom-left as a square one sixth of the shorter side. It adds the nickname, rendered from a
 * white TextView, only for img_mark_1, saves a JPEG at quality 90, and recycles its working
 * bitmaps but not the source. getWaterMark picks an entry from the stored WATERMARK index.
 */
package com.melvalia.cutie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SharedConfig;

public class WaterMarkUtil {
	public void photoAddWaterMark(Context context, Bitmap sourceBitmap, int select, String savePath, String nickName) {
		Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), select);
		TextView textView = new TextView(context);
		textView.setText(nickName);
		textView.setTextColor(Color.WHITE);
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
		Bitmap nicknamebit = null;
		// The shorter side sets the size. For example, a 1200x900 image gives a 150x150 mark and a
		// text size of 9 scaled pixels.
		if(width>=height){
			markBitmap = Bitmap.createScaledBitmap(markBitmap,height / 6, height / 6, true);
			textView.setTextSize(height / 100);
			nicknamebit = BitmapUtils.convertViewToBitmap(textView);
		}else {
			markBitmap = Bitmap.createScaledBitmap(markBitmap,width / 6, width / 6, true);
			textView.setTextSize(width / 100);
			nicknamebit = BitmapUtils.convertViewToBitmap(textView);
		}
		// The canvas draws on the mutable copy, since the source bitmap may be immutable.
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(markBitmap, 0, sourceBitmap.getHeight() - markBitmap.getHeight(),null);
		if (select == R.drawable.img_mark_1) {
			// The nickname sits 4/7 of the mark's width from the left, with its middle 2/7 of the
			// mark's height above the bottom. For a 150px mark that is x=85 and 42px up.
			canvas.drawBitmap(nicknamebit, markBitmap.getWidth() * 4 / 7, sourceBitmap.getHeight()
					- markBitmap.getHeight() * 2 / 7 - nicknamebit.getHeight() / 2,null);
		}
		BitmapUtils.saveJPGE_After(bitmap,savePath, 90);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (nicknamebit != null && !nicknamebit.isRecycled()) {
			nicknamebit.recycle();
		}
		if (!markBitmap.isRecycled()) {
			markBitmap.recycle();
		}
	}

	/**
	 * 主页面使用的水印添加，添加完后的存储位置在temp文件夹内
	 *
	 * @param context 上下文
	 * @param sourceBitmap 处理图
	 * @param select 水印资源
	 * @param nickName 昵称
	 * @return
	 */
	public String photoAddWaterMark(Context context, Bitmap sourceBitmap, int select, String nickName) {
		Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), select);
		// The save path is the application's temp name plus .jpeg, and it is handed back to the
		// caller as the return value.
		String savePath = MyApplication.getInstance().getTempFileName() + ".jpeg";
		TextView textView = new TextView(context);
		textView.setText(nickName);
		textView.setTextColor(Color.WHITE);
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap nicknamebit = null;
		if(width>=height){
			markBitmap = Bitmap.createScaledBitmap(markBitmap,height / 6, height / 6, true);
			textView.setTextSize(height / 100);
			nicknamebit = BitmapUtils.convertViewToBitmap(textView);
		}else {
			markBitmap = Bitmap.createScaledBitmap(markBitmap,width / 6, width / 6, true);
			textView.setTextSize(width / 100);
			nicknamebit = BitmapUtils.convertViewToBitmap(textView);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(markBitmap, 0, sourceBitmap.getHeight() - markBitmap.getHeight(),null);
		if (nicknamebit != null && select == R.drawable.img_mark_1) {
			canvas.drawBitmap(nicknamebit, markBitmap.getWidth() * 4 / 7, sourceBitmap.getHeight()
					- markBitmap.getHeight() * 2 / 7 - nicknamebit.getHeight() / 2,null);
		}
		
		BitmapUtils.saveJPGE_After(bitmap,savePath, 90);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (nicknamebit != null && !nicknamebit.isRecycled()) {
			nicknamebit.recycle();
		}
		if (!markBitmap.isRecycled()) {
			markBitmap.recycle();
		}
		return savePath;
	}

	/**
	 * 获取水印逻辑
	 * @param context
	 * @return
     */
	public static Bitmap getWaterMark(Context context,int video_width){
		Bitmap waterbitmap = null;
		//得到选中的水印位置
		String watermarkSelect = SharedConfig.getInstance(context).readString("WATERMARK", "");
		//如果没有选择过水印,默认选择第一个水印
		if (!TextUtils.isEmpty(watermarkSelect)) {
			// WATERMARK holds an index into ArrayResource.getWatermarks, and parseInt runs before
			// the "0" check, so a non-numeric value throws NumberFormatException. An empty value
			// falls to index 1, and "0" leaves the result null.
			int watermark = Integer.parseInt(watermarkSelect);
			//水印位置为0时为无水印
			if (!watermarkSelect.equals("0")) {
				waterbitmap = BitmapFactory.decodeResource(context.getResources(),ArrayResource.getWatermarks(context).get(watermark));
			}
		} else {
			waterbitmap = BitmapFactory.decodeResource(context.getResources(),ArrayResource.getWatermarks(context).get(1));
		}
		if (waterbitmap != null) {
			LogUtils.i("watermakrHeight===" + waterbitmap.getHeight()*video_width/(waterbitmap.getWidth()*7));
			// The watermark is scaled to a seventh of the video width, keeping its aspect ratio.
			// For example, a 1280px video with a 300x120 watermark gives 182x72.
			int water_width = video_width/7;
			int water_height = water_width*waterbitmap.getHeight()/waterbitmap.getWidth();
			waterbitmap = Bitmap.createScaledBitmap(waterbitmap, water_width,water_height, true);
		}
		return waterbitmap;
	}
}
