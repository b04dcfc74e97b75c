/*
 * A lazily created singleton. download() claims the task in the running set, posts a start report
 * and hands the work to a new thread. On that thread, fetch picks the target file, streams the
 * body into it and reports each whole-percent change. Every listener call goes through one
 * main-looper Handler, so calls arrive in the order posted: start, then progress, then success or
 * failure.
 */
package com.app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a task's url to a file on a background thread; the listener hears about it on the
 * main thread.
 */
public class DownloadManager {

	private static DownloadManager instance;
	/**
	 * One OkHttp client shared by all downloads.
	 */
	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks claimed by download(), guarded by the set's own lock; DownloadTask does not override
	 * equals or hashCode, so matching is by identity.
	 */
	private final Set<DownloadTask> running = new HashSet<DownloadTask>();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void download(final DownloadTask task, final DownloadListener listener) {
		synchronized (running) {
			// A task already in the set is ignored; it stays there after finishing, so the same
			// task object downloads again only after remove().
			if (running.contains(task)) {
				return;
			}
			running.add(task);
		}
		// Posted before the thread starts, so the start report comes before any progress report.
		report(listener, task, 0);
		new Thread() {
			@Override
			public void run() {
				boolean ok = fetch(task, listener);
				report(listener, task, ok ? 2 : 3);
			}
		}.start();
	}

	public void start(DownloadTask task, DownloadListener listener) {
		download(task, listener);
	}

	/** Forgets a finished, failed or cancelled task. */
	public void remove(DownloadTask task) {
		synchronized (running) {
			running.remove(task);
		}
	}

	private boolean fetch(DownloadTask task, DownloadListener listener) {
		Response response = null;
		try {
			File file = targetFile(task);
			// Set before the request, so the path is filled in even when the download then fails.
			task.setFilePath(file.getAbsolutePath());
			response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				return false;
			}
			// contentLength is -1 when the server gives no length; no progress is reported then,
			// but the download can still succeed.
			long total = body.contentLength();
			InputStream in = body.byteStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastProgress = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// Whole percent, multiplied before dividing to keep precision: 40,960 of
						// 2,000,000 bytes gives 4,096,000 / 2,000,000 = 2.
						int progress = (int) (done * 100 / total);
						// Only a change in whole percent is posted, so there are at most about a
						// hundred progress reports per download.
						if (progress != lastProgress) {
							lastProgress = progress;
							task.setProgress(progress);
							report(listener, task, 1);
						}
					}
				}
			} finally {
				out.close();
			}
			// Set to 100 even when the length was unknown.
			task.setProgress(100);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			// A malformed url makes Request.Builder throw IllegalArgumentException, and a
			// directory or stream that fails throws IOException; both are reported as failure by
			// the worker thread.
			return false;
		} finally {
			if (response != null) {
				// Closing the response releases the connection on every path, whether the download
				// succeeded or not.
				response.close();
			}
		}
	}

	private File targetFile(DownloadTask task) throws IOException {
		File dir;
		// An explicit save path wins; otherwise the app-specific external Downloads directory is
		// used, or internal files when external storage is unavailable.
		if (!TextUtils.isEmpty(task.getSavePath())) {
			dir = new File(task.getSavePath());
		} else {
			Context context = UserManager.getInstance().getContext();
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) {
				dir = context.getFilesDir();
			}
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String name = task.getName();
		if (TextUtils.isEmpty(name)) {
			// Falls back to the url's last path segment: .../files/app.apk gives app.apk.
			name = Uri.parse(task.getUrl()).getLastPathSegment();
		}
		if (TextUtils.isEmpty(name)) {
			name = "download";
		}
		return new File(dir, name);
	}

	/** what: 0 start, 1 progress, 2 success, 3 failure. */
	private void report(final DownloadListener listener, final DownloadTask task, final int what) {
		// With no listener nothing is posted, though the download still runs.
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
					case 0:
						listener.onDownloadStart(task);
						break;
					case 1:
						listener.onDownloadUpdated(task);
						break;
					case 2:
						listener.onDownloadSuccessed(task);
						break;
					// Any code other than 0, 1 or 2 ends up as a failure.
					default:
						listener.onDownloadFailed(task);
						break;
				}
			}
		});
	}
}
