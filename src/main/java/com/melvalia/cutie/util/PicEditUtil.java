/*
 * Helpers for the picture flow. picEdit opens the editor for a result, and save opens SaveActivity
 * directly. Both save_new variants write a bitmap to a time-named file on a worker thread. They
 * then use a Handler either to broadcast SELECT_PHOTO_CLOSE and open SaveActivity with the path,
 * or to show a failure toast. update copies a file into gallery folders chosen by Build.MODEL, and
 * resizeBitmap fits a bitmap to the screen width.
 */
package com.melvalia.cutie.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.PicEditActivity;
import com.melvalia.cutie.activity.SaveActivity;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;

public class PicEditUtil {
	/**
     * 
     * 图片编辑
     * 
     * @param activity 当前activity
     * 
     * @param img_path 图片路径
     * 
     */
	public static void picEdit(Activity activity, String img_path, boolean isHome) {
		Intent intent = new Intent(activity, PicEditActivity.class);
		intent.putExtra("IMAGE_PATH", img_path);
		intent.putExtra("IS_HOME", isHome);
		// The editor's result comes back through the activity's onActivityResult under
		// REQUEST_CODE.PICEDIT. The transition override follows the launch so that it applies to
		// this activity change.
		activity.startActivityForResult(intent, AppConstant.REQUEST_CODE.PICEDIT);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}


	/**
	 *
	 * @param context
	 */
	public static void update(Context context,String path){
		File file = new File(path);
		if (file != null && file.exists()) {
			// 获得图片的名字
			String fileName = file.getName();
			LogUtils.i("dcim_fileName==="+fileName);

			// A model name containing an uppercase M gets a copy in the public DCIM folder, and a
			// vivo model gets one in a 相机 folder on external storage. A model matching both tests
			// gets both copies, and any other model gets none. Each copy is then passed to
			// BitmapUtils.updateResources.
			if (Build.MODEL.contains("M")) {
				String dcim_path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						.getAbsolutePath() + File.separator + fileName;
				BitmapUtils.copyFile(path,dcim_path);
				BitmapUtils.updateResources(context,dcim_path);
			}
			if (Build.MODEL.contains("vivo")) {
				String vivo_path = Environment
						.getExternalStorageDirectory() + File.separator+"相机"+ File.separator + fileName;
				BitmapUtils.copyFile(path, vivo_path);
				BitmapUtils.updateResources(context,vivo_path);
			}
		}
	}

	public static Bitmap resizeBitmap(Context context, Bitmap bitmap) {
		int scaleWidth;
		int scaleHeight;
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// The width limit is the screen width less 20dp, and the height limit is 4/3 of that. For
		// example, with a 1080px screen and 20dp of 60px, the limits are 1020 and 1360, and a
		// 2000x4000 source becomes 1020x2040 and then 680x1360.
		int maxWidth = MyApplication.getInstance().getScreenWidth()
				- SystemUtils.dp2px(context, 20.0F);
		int maxHeight = maxWidth * 4 / 3;
		scaleWidth = maxWidth;
		// The width always becomes maxWidth, so a smaller source is enlarged. The integer division
		// truncates, and a srcWidth of 0 throws ArithmeticException.
		scaleHeight = srcHeight * scaleWidth / srcWidth;
		Bitmap scaled = Bitmap
				.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
		int newWidth = scaled.getWidth();
		int newHeight = scaled.getHeight();
		if (newHeight > maxHeight) {
			// On OutOfMemoryError the width-fitted bitmap is returned, still taller than
			// maxHeight.
			try {
				scaled = Bitmap.createScaledBitmap(scaled, newWidth
						* maxHeight / newHeight, maxHeight, true);
			} catch (OutOfMemoryError e) {

			}
		}
		return scaled;
	}

	public static void save(Activity activity, String img_path, String message) {
		Intent intent = new Intent(activity, SaveActivity.class);
		intent.putExtra("IMAGE_PATH", img_path);
		intent.putExtra("SHOWMESSAGE", message);
		activity.startActivity(intent);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, and messages 0 and 2 are handled there. It returns without saving when the activity
	 * is null or finishing.
	 */
	public static void save_new(final ProgressDialog dialog,
			final Activity activity,final Bitmap bitmap,final String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					dialog.dismiss();
					Intent closeIntent = new Intent("SELECT_PHOTO_CLOSE");
					activity.sendBroadcast(closeIntent);
					Intent intent = new Intent(activity, SaveActivity.class);
					intent.putExtra("IMAGE_PATH", (String) msg.obj);
					intent.putExtra("SHOWMESSAGE", message);
					activity.startActivity(intent);
					break;
				case 2:
					dialog.dismiss();
					ToastFactory.showToast(activity,
							activity.getString(R.string.save_failed_please_try_again));
					break;
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The file name is the current time in milliseconds;
					// BitmapUtils.saveJPGE_After writes it at quality 100.
					String filePath = MyApplication.getInstance().getPicturePath()
							+ File.separator + System.currentTimeMillis() + ".png";
					BitmapUtils.saveJPGE_After(activity,bitmap, filePath, 100);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = filePath;
					// On success the passed bitmap is recycled before the result is posted, so
					// callers must not draw it afterwards.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception while building the path or saving posts message 2 instead, and
					// the bitmap is then left unrecycled.
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * This is the same flow as the dialog variant, with no dialog to dismiss on either outcome.
	 */
	public static void save_new(final Activity activity,
			final Bitmap bitmap,final String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Intent closeIntent = new Intent("SELECT_PHOTO_CLOSE");
					activity.sendBroadcast(closeIntent);
					Intent intent = new Intent(activity, SaveActivity.class);
					intent.putExtra("IMAGE_PATH", (String) msg.obj);
					intent.putExtra("SHOWMESSAGE", message);
					activity.startActivity(intent);
					break;
				case 2:
					ToastFactory.showToast(activity,
							activity.getString(R.string.save_failed_please_try_again));
					break;
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String filePath = MyApplication.getInstance().getPicturePath()
							+ File.separator + System.currentTimeMillis() + ".png";
					BitmapUtils.saveJPGE_After(activity,bitmap, filePath, 100);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = filePath;
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
