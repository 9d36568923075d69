package com.fm1031.app.util;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * DownloadManager 的查询辅助.
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载状态, 如 DownloadManager.STATUS_SUCCESSFUL; 查不到时返回 -1.
	 */
	public int getStatusById(long downloadId) {
		int status = -1;
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			if (c.moveToFirst()) {
				status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
			c.close();
		}
		return status;
	}
}
