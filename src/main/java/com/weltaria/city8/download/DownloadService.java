/*
 * Creates a DownloadManager on first request and returns that same instance afterwards. The
 * synchronized static method keeps two threads from each creating one.
 */
package com.weltaria.city8.download;

import android.content.Context;

public class DownloadService {
	private static DownloadManager downloadManager;

	/** One DownloadManager for the app. */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
