/*
 * A plain Serializable bean, so a task can be put in a Bundle or an Intent. DownloadManager reads
 * url, name and save path from it, and writes the file path and progress back into the same object
 * while it runs.
 */
package com.app.download;

import java.io.Serializable;

/**
 * One file download: where from, where to, how it is shown, and its progress (0-100).
 */
public class DownloadTask implements Serializable {

	private String url;
	private String name;
	private String title;
	private String savePath;
	private String filePath;
	/**
	 * One flag behind two accessor pairs, notify and showDialog; setting through either pair
	 * changes both getters.
	 */
	private boolean notify;
	private boolean autoInstall;
	/**
	 * -1 until setRequestCode is called; no getter for it is defined here.
	 */
	private int requestCode = -1;
	/**
	 * Written from DownloadManager's worker thread and read by listeners on the main thread.
	 */
	private int progress;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Directory to save into; DownloadManager picks one when empty. */
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/** The downloaded file, set by DownloadManager. */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The same flag as notify: the progress is shown as the DownloadDialog notification. */
	public boolean isShowDialog() {
		return notify;
	}

	public void setShowDialog(boolean showDialog) {
		this.notify = showDialog;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	/** Install the file (an apk) once downloaded. */
	public boolean isInstallOnSuccess() {
		return autoInstall;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
