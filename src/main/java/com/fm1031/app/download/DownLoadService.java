/*
 * Downloads the file at the URL passed in the start intent through the system DownloadManager and
 * saves the enqueued id in the app's kv store. When a completion broadcast for that id reports
 * success, it clears the kv flags and opens the file as a package install. onCreate reloads the
 * saved id and registers the receiver, and onDestroy unregisters it, so a completion can still be
 * matched after the service is recreated. The notification text depends on the "isUpLoadingSkin"
 * and "update_isUpLoading" flags.
 */
package com.fm1031.app.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.fm1031.app.BaseApp;
import com.fm1031.app.util.DownloadManagerPro;
import com.fm1031.app.util.FileUtil;
import com.yt.czfw.app.R;

import java.io.File;

public class DownLoadService extends Service {

	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	public static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS; // 新系统只许标准目录

	private CompleteReceiver completeReceiver;
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;

	String url;
	String fileName;

	File file = null;
	private long downloadId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		// Reloading the persisted id lets a completion for a download enqueued by an earlier
		// instance of this service still match in CompleteReceiver.
		downloadId = BaseApp.mApp.kv.getLong(KEY_NAME_DOWNLOAD_ID, 0);
		completeReceiver = new CompleteReceiver();
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; url then keeps whatever value this
		// instance already had, and a null url enqueues nothing.
		if (intent != null) {
			url = intent.getStringExtra("url");
		}
		// Enqueueing runs on a worker thread; it reads the url field when the thread runs, not
		// when the command arrived.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (url != null) {
					downLoadNewApk();
				}
			}
		}).start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void downLoadNewApk() {
		// The last part of the URL becomes the file name under the public Downloads directory.
		fileName = FileUtil.getFileName(url);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, fileName);

		// The skin flag is checked first, so it decides the title when both flags are set.
		if (BaseApp.mApp.kv.getBoolean("isUpLoadingSkin", false)) {
			request.setTitle(this.getString(R.string.settin_down_skin_notification_tag));
			request.setDescription(this.getString(R.string.settin_down_skin_notification_tag));
		} else if (BaseApp.mApp.kv.getBoolean("update_isUpLoading", false)) {
			request.setTitle(this.getString(R.string.roat_down_newApk_notification_tag));
			request.setDescription(this.getString(R.string.roat_down_newApk_notification_tag));
		} else {
			request.setTitle(this.getString(R.string.roat_down_fm_notification_tag));
			request.setDescription(this.getString(R.string.roat_down_fm_notification_tag));
		}

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is taken from the URL's extension, so the system can pick a viewer for the
		// finished file.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);

		// downloadId是下载的编号，用于之后在下载管理器中查找该项下载内容
		downloadId = downloadManager.enqueue(request);
		// Persisting the id with commit is what lets onCreate match a completion after a restart.
		BaseApp.mApp.kv.put(KEY_NAME_DOWNLOAD_ID, downloadId);
		BaseApp.mApp.kv.commit();
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// 判断接收器收到的广播是否是我们指定的下载。如果是，则开始安装。
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other downloads carry other ids and are ignored; a missing extra
			// gives -1.
			if (completeDownloadId == downloadId) {
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					BaseApp.mApp.kv.put("isUpLoading", false);// 重置下载标志
					BaseApp.mApp.kv.commit();
					BaseApp.mApp.kv.put("update_isUpLoading", false);// 设置更新新版本标志
					BaseApp.mApp.kv.commit();
					BaseApp.mApp.kv.put("isUpLoadingSkin", false);// 设置换肤标志
					BaseApp.mApp.kv.commit();
					String apkFilePath = downloadManagerPro.getFilePath(downloadId);
					Intent i = new Intent(Intent.ACTION_VIEW);
					File file = new File(apkFilePath);
					// The installer only opens for an existing, non-empty regular file; otherwise
					// the service stays running.
					if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
						i.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						// The service stops only after the installer has been launched.
						DownLoadService.this.stopSelf();
					}
				}
			}
		}
	}
}
