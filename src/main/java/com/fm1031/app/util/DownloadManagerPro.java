/*
 * Wraps a DownloadManager and answers per-id questions by querying one row and reading one column;
 * each cursor is closed before returning.
 */
package com.fm1031.app.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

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
			// An unknown id gives an empty cursor, so moveToFirst fails and -1 is kept.
			if (c.moveToFirst()) {
				status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
			c.close();
		}
		return status;
	}

	/**
	 * 下载到的文件路径 (同名文件已在时, 下载管理器存为另一个名字); 查不到时返回 "".
	 */
	public String getFilePath(long downloadId) {
		String path = "";
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			if (c.moveToFirst()) {
				String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
				if (uri != null) {
					// Only the path part of the local URI is kept; a row without a local URI keeps
					// "".
					path = Uri.parse(uri).getPath();
				}
			}
			c.close();
		}
		return path;
	}
}
