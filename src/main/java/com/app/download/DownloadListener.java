/*
 * DownloadManager posts these through one main-looper Handler; its report method reaches only
 * start, updated, successed and failed, never retry, paused, canceled or resumed.
 */
package com.app.download;

/**
 * Progress of a DownloadManager download, called on the main thread.
 */
public interface DownloadListener {

	void onDownloadStart(DownloadTask task);

	void onDownloadRetry(DownloadTask task);

	void onDownloadUpdated(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);

	void onDownloadPaused(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);

	void onDownloadFailed(DownloadTask task);

	void onDownloadResumed(DownloadTask task);
}
