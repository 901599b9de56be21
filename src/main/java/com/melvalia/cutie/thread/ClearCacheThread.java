/*
 * Clears storage in a fixed order on its own thread: temp entries, the cache tree, the in-memory
 * image cache, then a gallery rescan of the app path. It pauses one second and broadcasts last, so
 * a receiver hears the signal only after every step has run. Both directory paths come from the
 * application singleton, and deleteDir handles the nested cache folders.
 */
package com.melvalia.cutie.thread;

import android.content.Context;
import android.content.Intent;

import com.melvalia.cutie.MyApplication;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Empties the temp and cache directories, clears the image loader's memory cache, refreshes the
 * gallery for the app path, then broadcasts com.melvalia.cutie.CLEAR_OK.
 */
public class ClearCacheThread extends Thread {

	private Context context;

	public ClearCacheThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();

		// 清理临时目录中的文件
		File temp_dir = new File(MyApplication.getInstance().getTempPath());
		File[] temp_files = temp_dir.listFiles();
		for (int i = 0; i < temp_files.length; i++) {

			File file = temp_files[i];
			// Only direct children are removed here; File.delete returns false for a non-empty
			// directory, so a non-empty subfolder of temp stays.
			if (file.exists()) {
				file.delete();
			}
		}

		// 清理缓存目录
		File cache_dir = new File(MyApplication.getInstance().getCachePath());
		File[] cache_files = cache_dir.listFiles();
		for (int i = 0; i < cache_files.length; i++) {

			File file = cache_files[i];
			if (file.isDirectory()) {
				deleteDir(file);
			} else {
				file.delete();
			}
		}

		// 清楚内存中的缓存
		ImageLoader.getInstance().clearMemoryCache();

		// 刷新系统相册
		BitmapUtils.updateResources(context, MyApplication.getInstance().getAppPath());

		// 休眠一秒钟
		try {
			// An interrupt is only logged; the broadcast still goes out.
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 发送广播
		context.sendBroadcast(new Intent("com.melvalia.cutie.CLEAR_OK"));
		LogUtils.d("缓存清理完成!");
	}

	/**
	 * Depth-first: children go before their parent, and the first one that cannot be removed
	 * returns false at once, leaving the rest. For example, a/b/c.txt is removed as c.txt, then b,
	 * then a. run ignores the result.
	 */
	private static boolean deleteDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}
}
