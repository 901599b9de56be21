/*
 * Started service that fetches a batch of APK files on a background thread and shows one progress
 * notification for the batch, keyed by the "drawble" icon id from the intent. onStartCommand reads
 * parallel lists of names and URLs and returns early when that icon id is already recorded in
 * drawbleList. Otherwise it passes each URL to ImageUtils.downLoadAllApk and, after each one,
 * posts that file's path to the handler, which opens the package installer. Once every URL has
 * been handled, the notification is cancelled and the service stops itself.
 */
package com.melvalia.cutie.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.melvalia.cutie.R;
import com.melvalia.cutie.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadAllSmallAppService extends Service {

	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	private List<Integer> drawbleList;
	/**
	 * Created with the service, so it handles messages on the thread that built the service;
	 * message 0 carries an APK path as obj and opens it with the install intent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String fileApkPath = msg.obj.toString();

				startActivity(getApkFileIntent(fileApkPath));

				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		drawbleList = new ArrayList<Integer>();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Starting an activity from a Service needs FLAG_ACTIVITY_NEW_TASK, because a service has no
	 * task of its own for the activity to join.
	 */
	public static Intent getApkFileIntent(String absolutepath) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.fromFile(new File(absolutepath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * Uses the builder created in initNotify, so initNotify must run first; the icon id doubles as
	 * the notification id, so a batch updates only its own entry.
	 */
	public void setNotify(int progress, int drawble) {

		builder.setSmallIcon(drawble);
		builder.setProgress(100, progress, false);
		builder.setContentText(progress + "/100");
		notificationManager.notify(drawble, builder.getNotification());
	}

	private void initNotify(int drawble) {
		builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(false);
		builder.setTicker(getString(R.string.Download_loading));
		builder.setContentTitle(getResources().getString(R.string.Download_loading));
		builder.setContentText("0/100");
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(drawble);
		builder.setProgress(100, 0, false);
		notificationManager.notify(drawble, builder.getNotification());
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				long downloadTime = 0;
				// The lists are parallel: name i names the file fetched from URL i, so
				// textNameList must be at least as long as urlLst.
				ArrayList<String> textNameList = intent.getStringArrayListExtra("textNameList");
				ArrayList<String> urlLst = intent.getStringArrayListExtra("urlLst");
				String fileApkPath = intent.getStringExtra("fileApkPath");
				int drawble = intent.getIntExtra("drawble", 0);
				// skip if a download with this icon is already running
				for (int i = 0; i < drawbleList.size(); i++) {
					if (drawbleList.get(i).intValue() == drawble) {
						return;
					}
				}
				drawbleList.add(Integer.valueOf(drawble));

				initNotify(drawble);

				for (int i = 0; i < urlLst.size(); i++) {

					ImageUtils.getInstance().downLoadAllApk(urlLst.get(i), "apk", textNameList.get(i) + ".apk",
							drawble);

					// Counts files finished before the current one: with 4 URLs, i=0 gives 0 and
					// i=3 gives (3/4)*100 = 75, so 100 is never shown before the cancel.
					float percent = (float) i / (float) urlLst.size();

					int downloadProgress = (int) (percent * 100);
					// Allows at most one update per second; downloadTime starts at 0, so the first
					// pass always updates.
					if (System.currentTimeMillis() - downloadTime > 1000) {
						setNotify(downloadProgress, drawble);
						downloadTime = System.currentTimeMillis();
					}
					Message msg = new Message();
					msg.what = 0;
					// A name "game" gives fileApkPath + separator + "game.apk", so there is one
					// installer prompt per file.
					msg.obj = fileApkPath + File.separator + textNameList.get(i) + ".apk";
					handler.sendMessage(msg);

				}
				notificationManager.cancel(drawble);
				stopSelf();

			}
		}).start();

		// the work needs the intent's extras: a restart after the process is killed delivers the intent again
		return START_REDELIVER_INTENT;
	}

}
