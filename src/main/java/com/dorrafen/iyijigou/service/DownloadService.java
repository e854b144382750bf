/*
 * Runs one download at a time on a worker thread and reports back through a main-looper Handler,
 * the only place where the notification, MyApp's progress and the bound callback are touched. A
 * client binds, registers a callback, then calls start(). The worker saves the file to external
 * storage and posts progress, then posts either finish or failure. On finish the installer is
 * opened and the service stops itself. On failure the notification is cancelled and the service
 * stops.
 */
package com.dorrafen.iyijigou.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorrafen.iyijigou.Constants;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.SetAcitvity;
import com.dorrafen.iyijigou.utils.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包: downloads Constants.UPDATA_URL with a progress notification, then opens the
 * installer. The bound screen gets each new percentage (0-100) and "finish" at the end.
 */
public class DownloadService extends Service {

	/**
	 * The progress notification is posted, updated and cancelled under this one id, so each update
	 * replaces the same entry.
	 */
	private static final int NOTIFY_ID = 0;
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_FINISH = 1;
	private static final int MSG_FAILED = 2;
	// 更新包保存位置
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/iyijigou/update/";
	private static final String APK_NAME = "iyijigou.apk";

	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Set through the binder, and only the last registered callback is kept.
	 */
	private SetAcitvity.ICallbackResult callback;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mContentView;
	private Thread downLoadThread;

	// Progress and the end of the download reach the notification and the callback on the main
	// thread.
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				int rate = msg.arg1;
				// The latest percentage is also kept in MyApp.lastRate, which start() resets to 0.
				MyApp.lastRate = rate;
				mContentView.setTextViewText(R.id.tv_progress, getString(R.string.is_download) + rate + "%");
				mContentView.setProgressBar(R.id.progressbar, 100, rate, false);
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				if (callback != null) {
					callback.OnBackResult(rate);
				}
				break;
			case MSG_FINISH:
				// MyApp's download flag is cleared on both finish and failure, before the service
				// stops.
				MyApp.setDownload(false);
				mNotificationManager.cancel(NOTIFY_ID);
				installApk((File) msg.obj);
				if (callback != null) {
					callback.OnBackResult("finish");
				}
				stopSelf();
				break;
			case MSG_FAILED:
				MyApp.setDownload(false);
				mNotificationManager.cancel(NOTIFY_ID);
				stopSelf();
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		public void addCallback(SetAcitvity.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		/**
		 * Starts the download; ignored while one is still running.
		 */
		public void start() {
			if (downLoadThread != null && downLoadThread.isAlive()) {
				return;
			}
			// setUpNotification runs before the thread starts, so mContentView and mNotification
			// exist before the first progress message can arrive.
			MyApp.lastRate = 0;
			setUpNotification();
			// The address is read when start() is called, so Constants.UPDATA_URL must be set
			// first. A null address makes new URL throw, which ends as a failure message.
			downLoadThread = new Thread(new DownloadRunnable(Constants.UPDATA_URL));
			downLoadThread.start();
		}
	}

	// 下载进度通知
	private void setUpNotification() {
		mContentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mContentView.setTextViewText(R.id.tv_progress, getString(R.string.is_download) + "0%");
		mContentView.setProgressBar(R.id.progressbar, 100, 0, false);
		mNotification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(getString(R.string.is_updata))
				.setContent(mContentView)
				.setOngoing(true)
				.build();
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	// 安装
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This is a file Uri of the saved package with the package-archive type. It is started in
		// a new task because a service has no activity task of its own.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private class DownloadRunnable implements Runnable {

		private String url;

		DownloadRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				File dir = new File(SAVE_PATH);
				dir.mkdirs();
				File apk = new File(dir, APK_NAME);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// The length is -1 when the server sends none, which turns off the progress
				// reports below.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apk);
				try {
					byte[] buf = new byte[8192];
					long count = 0;
					int lastRate = 0;
					int numRead;
					while ((numRead = is.read(buf)) != -1) {
						fos.write(buf, 0, numRead);
						count += numRead;
						// Only a new percentage is reported; an unknown length reports none.
						if (length > 0) {
							// For example, 1,500,000 of 3,000,000 bytes gives 50. count is a long,
							// so count * 100 stays exact for large files.
							int rate = (int) (count * 100 / length);
							if (rate > lastRate) {
								lastRate = rate;
								mHandler.obtainMessage(MSG_PROGRESS, rate, 0).sendToTarget();
							}
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				// This is sent only after both streams are closed, so the installer opens a
				// complete file.
				mHandler.obtainMessage(MSG_FINISH, apk).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				// Any error lands here, including a timeout or a folder that cannot be written. A
				// partly written file is left in place.
				mHandler.sendEmptyMessage(MSG_FAILED);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
