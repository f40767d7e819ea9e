/*
 * Wraps a DownloadManager to look up one download's status by id. It queries with an id filter and
 * reads the status column of the first row, or returns -1 when there is no row.
 */
package cn.belnono.jupiter.utils;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * DownloadManager 查询工具
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 查询下载状态（DownloadManager.STATUS_*），没有该下载时返回-1
	 */
	public int getStatusById(long downloadId) {
		int status = -1;
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
			} finally {
				// Closed in finally, so the cursor is released even if reading the column throws.
				c.close();
			}
		}
		return status;
	}
}
