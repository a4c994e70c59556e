/*
 * Tracks each download started through addNewDownload as a DownloadInfo appended to a list that
 * nothing here shrinks, so indexes stay stable. Each HttpUtils download callback updates only its
 * own entry. It then calls the single onChange listener through changed(). Loading, success and
 * failure events are also forwarded to the caller's callback. An entry starts in the waiting
 * state, moves to downloading on start, then to finished or failed.
 */
package com.weltaria.city8.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Keeps the app's downloads with their name, state and progress. */
public class DownloadManager {
	public static class DownloadInfo {
		public String fileName;
		public String state = "等待";
		public long progress;
		public long fileLength;
	}

	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private Runnable onChange;

	/**
	 * Package-private constructor, so DownloadService hands out the one shared instance.
	 */
	DownloadManager() {
	}

	/** Starts downloading url into target; callback, when given, hears the same events. */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
							   final RequestCallBack<File> callback) throws DbException {
		final DownloadInfo info = new DownloadInfo();
		info.fileName = fileName;
		// The entry is listed before the transfer begins; it shows the waiting state until onStart
		// fires.
		downloadInfoList.add(info);
		new HttpUtils().download(url, target, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				info.state = "下载中";
				changed();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Both values come straight from each loading event; DownloadListActivity turns
				// them into a percentage.
				info.fileLength = total;
				info.progress = current;
				changed();
				if (callback != null) {
					callback.onLoading(total, current, isUploading);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				info.state = "已完成";
				changed();
				if (callback != null) {
					callback.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				info.state = "下载失败";
				changed();
				if (callback != null) {
					callback.onFailure(error, msg);
				}
			}
		});
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** onChange runs on the main thread whenever a download moves. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	/**
	 * There is only one listener, and null means no screen is watching.
	 */
	private void changed() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
