/*
 * Downloads a GIF sticker pack, described by a serialized DataStickerGIF.EntitiesBean extra, on a
 * worker thread and shows a progress notification tagged by the pack's prefix. StickersThread
 * fetches getCount() GIFs from getPrefix_url() + index + AppConfig.pic_format_gif, saving each as
 * prefix + index + that suffix, and also fetches the pack icon as prefix + ".png". On success the
 * handler cancels the notification, stores the pack through addGIFSticker with the next GIF
 * weight, broadcasts "com.melvalia.cutie.TIEZHI_DOWNLOADED" with the prefix and shows a toast. Any
 * exception posts message 2, which stops the service, and cancels all of the app's notifications.
 */
package com.melvalia.cutie.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.util.ImageUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;

public class StickerGIFDownLoadServiceNotIntent extends Service {
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	/**
	 * Message 0 records a finished pack and message 2 stops the service; a new DAO is built each
	 * time a pack completes.
	 */
	Handler handler = new Handler() {
		StickerDownloadDao stickerDownLoad;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					DataStickerGIF.EntitiesBean stickerDetailBean = (DataStickerGIF.EntitiesBean) msg.obj;
					// This cancels by the same prefix tag and hashCode id that initNotify and
					// setNotify used, so other packs' notifications stay.
					notificationManager.cancel(stickerDetailBean.getPrefix(),
							stickerDetailBean.getPrefix().hashCode());
					stickerDownLoad = new StickerDownloadDao(StickerGIFDownLoadServiceNotIntent.this);

					// For prefix "cat" this gives tiezhiDownLoadpath/cat/cat, and the stored icon
					// path becomes tiezhiDownLoadpath/cat/cat.png.
					String stickerPath = AppConfig.tiezhiDownLoadpath + File.separator + stickerDetailBean.getPrefix() + File.separator + stickerDetailBean.getPrefix();

					String iconPath = stickerPath + ".png";
					// getMaxGIFWeight() + 1 places the pack after every stored GIF pack; an
					// is_vip_sticker of 1 is stored as "1" and any other value as "0".
					stickerDownLoad.addGIFSticker(stickerDetailBean.getPrefix(), true, stickerDetailBean.getCount(),
							stickerPath, stickerDetailBean.getName_sc(),
							stickerDownLoad.getMaxGIFWeight() + 1, stickerDetailBean.getType_id(),
							stickerDetailBean.getName_tc(), stickerDetailBean.getName_en(),
							stickerDetailBean.getCopyright(), stickerDetailBean.getWebsite(),
							iconPath, stickerDetailBean.getIs_vip_sticker() == 1 ? "1" : "0");

					Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");
					intent.putExtra("STICKER_PREFIX", stickerDetailBean.getPrefix());
					sendBroadcast(intent);
					ToastFactory.showToast(StickerGIFDownLoadServiceNotIntent.this, R.string.downloaded);
					break;
				case 2:
					stopSelf();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotify(int progress, String prefix) {
		builder.setProgress(100, progress, false);
		builder.setContentText(progress + "/100");
		// Tag and id together identify the notification, so a prefix always maps to the same entry
		// and each call replaces it.
		notificationManager.notify(prefix, prefix.hashCode(), builder.getNotification());
	}

	private void initNotify(String prefix) {
		builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(false);
		builder.setTicker(getString(R.string.download_loading));
		builder.setContentTitle(getResources().getString(R.string.download_loading));
		builder.setContentText("0/100");
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.mipmap.logo);
		builder.setProgress(100, 0, false);
		notificationManager.notify(prefix, prefix.hashCode(), builder.getNotification());
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			// A missing or wrongly typed "DATASTICKERGIF" extra throws, and the catch stops the
			// service before any download begins.
			DataStickerGIF.EntitiesBean stickerDetailBean = (DataStickerGIF.EntitiesBean) intent.getSerializableExtra("DATASTICKERGIF");
			initNotify(stickerDetailBean.getPrefix());
			new StickersThread(stickerDetailBean).start();
		} catch (Exception e) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class StickersThread extends Thread {
		private DataStickerGIF.EntitiesBean stickerDetailBean;

		public StickersThread(DataStickerGIF.EntitiesBean stickerDetailBean) {
			this.stickerDetailBean = stickerDetailBean;
		}

		public void run() {
			int totalsize = stickerDetailBean.getCount();
			long downloadTime = 0;
			// Indexes run from 0 to count - 1; a count of 0 skips the loop, and the pack is still
			// recorded through message 0.
			for (int i = 0; i < totalsize; i++) {
				try {
					// The icon request sits inside the loop, so it is repeated for each index, and
					// a failure there aborts the pack just as a GIF failure does.
					ImageUtils.downLoadUrl(stickerDetailBean.getIcon(),
							stickerDetailBean.getPrefix(), stickerDetailBean.getPrefix() + ".png");
					int currentsize = ImageUtils.downLoadUrl(stickerDetailBean.getPrefix_url() + i + AppConfig.pic_format_gif,
							stickerDetailBean.getPrefix(), stickerDetailBean.getPrefix() + i + AppConfig.pic_format_gif);
					LogUtils.i("gif_download_url===" + stickerDetailBean.getPrefix_url() + i + AppConfig.pic_format_gif);
					// A downLoadUrl return of 5 for a 20-GIF pack gives (5/20)*100 = 25 on the
					// bar.
					int downloadProgress = (int) (((float) currentsize / (float) totalsize) * 100);

					// At most one update per second; downloadTime starts at 0, so the first GIF
					// always updates.
					if (System.currentTimeMillis() - downloadTime > 1000) {
						setNotify(downloadProgress, stickerDetailBean.getPrefix());
						downloadTime = System.currentTimeMillis();
					}

				} catch (Exception e) {
					// The first failure ends the pack, so it is never written to the database and
					// no broadcast or toast follows.
					handler.sendEmptyMessage(2);
					notificationManager.cancelAll();
					return;
				}

			}

			Message msg = new Message();
			msg.what = 0;
			msg.obj = stickerDetailBean;
			handler.sendMessage(msg);
			stopSelf();
		}
	}
}
