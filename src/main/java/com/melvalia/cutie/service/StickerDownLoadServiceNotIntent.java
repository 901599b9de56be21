/*
 * Started service that downloads every image of a sticker pack, described by a serialized
 * StickerDetailBean extra, on a worker thread, with a progress notification tagged by the pack's
 * prefix. StickersThread fetches each entry of getDataCollectionBeans through
 * ImageUtils.downLoadUrl as prefix + index + ".png". On success it passes the bean to the handler,
 * which cancels the notification, records the pack in StickerDownloadDao, broadcasts
 * "com.melvalia.cutie.TIEZHI_DOWNLOADED" with the prefix and shows a toast. On any exception it
 * posts message 2, which stops the service, and cancels all of the app's notifications.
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
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.util.ImageUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;

public class StickerDownLoadServiceNotIntent extends Service {
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	/**
	 * Message 0 finishes a successful pack and message 2 stops the service; the DAO is created
	 * fresh each time a pack completes.
	 */
	Handler handler = new Handler() {
		StickerDownloadDao stickerDownLoad;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					StickerDetailBean stickerDetailBean = (StickerDetailBean) msg.obj;
					// The tag is the prefix and the id is its hashCode, the same pair initNotify
					// and setNotify use, so only this pack's notification is removed.
					notificationManager.cancel(stickerDetailBean.getSticker_prefix(),
							stickerDetailBean.getSticker_prefix().hashCode());
					stickerDownLoad = new StickerDownloadDao(StickerDownLoadServiceNotIntent.this);

					String stickerPath = AppConfig.tiezhiDownLoadpath + File.separator
							+ stickerDetailBean.getSticker_prefix();
					// getMaxWeight() + 1 puts the new pack after every stored one; the VIP flag is
					// stored as the string "1" or "0".
					stickerDownLoad.addSticker(stickerDetailBean.getSticker_prefix(),
							true, stickerDetailBean.getSticker_count(),
							stickerPath, stickerDetailBean.getSticker_name(),
							stickerDownLoad.getMaxWeight() + 1, stickerDetailBean.getType_id(),
							stickerDetailBean.getStickers_name_tc(), stickerDetailBean.getStickers_name_en(), stickerDetailBean.getCopyright(), stickerDetailBean.getWebsite(), stickerDetailBean.isIs_vip_sticker() ? "1" : "0");

					Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");
					intent.putExtra("STICKER_PREFIX", stickerDetailBean.getSticker_prefix());
					sendBroadcast(intent);
					ToastFactory.showToast(StickerDownLoadServiceNotIntent.this, R.string.Downloaded);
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
		// Android identifies a notification by its tag and id together, so packs with different
		// prefixes keep separate notifications even when their hash codes collide.
		notificationManager.notify(prefix, prefix.hashCode(), builder.getNotification());
	}

	private void initNotify(String prefix) {
		builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(false);
		builder.setTicker(getString(R.string.Download_loading));
		builder.setContentTitle(getResources().getString(R.string.Download_loading));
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
			// A missing or wrongly typed extra throws here, through a null bean or a
			// ClassCastException, and the catch stops the service before any thread starts.
			StickerDetailBean stickerDetailBean = (StickerDetailBean) intent.getSerializableExtra("STICKERDETAILBEAN");
			initNotify(stickerDetailBean.getSticker_prefix());
			new StickersThread(stickerDetailBean).start();
		} catch (Exception e) {

			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	class StickersThread extends Thread {
		private StickerDetailBean stickerDetailBean;

		public StickersThread(StickerDetailBean stickerDetailBean) {
			this.stickerDetailBean = stickerDetailBean;

		}

		public void run() {
			int totalsize = stickerDetailBean.getDataCollectionBeans().size();
			long downloadTime = 0;
			for (int i = 0; i < stickerDetailBean.getDataCollectionBeans().size(); i++) {
				try {
					// The count on the progress bar depends on what downLoadUrl returns: a return
					// of 3 for a 12-image pack gives (3/12)*100 = 25.
					int currentsize = ImageUtils.downLoadUrl(stickerDetailBean.getDataCollectionBeans().get(i).getUrl(),
							stickerDetailBean.getSticker_prefix(), stickerDetailBean.getSticker_prefix() + i + ".png");
					int downloadProgress = (int) (((float) currentsize / (float) totalsize) * 100);

					// Limits notification updates to one per second; downloadTime starts at 0, so
					// the first image always updates.
					if (System.currentTimeMillis() - downloadTime > 1000) {
						setNotify(downloadProgress, stickerDetailBean.getSticker_prefix());
						downloadTime = System.currentTimeMillis();
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					notificationManager.cancelAll();
					return;
				}

			}

			Message msg = new Message();
			msg.what = 0;
			// The bean travels as obj, so the handler records exactly the pack this thread
			// downloaded.
			msg.obj = stickerDetailBean;
			handler.sendMessage(msg);
			stopSelf();
		}
	}
}
