/*
 * Plain record of an app's version and listing details, plus fields for its APK download URL,
 * update notes, local file path and a download-in-progress flag.
 */
package com.weltaria.city8.entities;

public class AppInfo {

	public int id;

	public String versionName;

	public int versionCode;

	public String	appIconUrl;

	public String	appKeywords;

	public String	appName;

	public int appId;

	public String	createDate;

	public int isDel;

	public String packageName;

	public String	updateDate;

	// apk 下载路径
	public	String url;
	// apk 更新说明
	public String updateMessage;
	// apk 下载到本地路径
	public String apkPath;

	// 是否下载
	public boolean isDownloading;
}
