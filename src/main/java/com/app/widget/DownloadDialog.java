/*
 * Keeps one progress notification per instance under its notifyId. Each update rebuilds it from
 * the task and replaces the earlier one with that id, and dismiss removes it. Only the application
 * context is held, so an instance never keeps an activity alive.
 */
package com.app.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.download.DownloadTask;

/**
 * Shows a download's progress as a notification; it works from a service or the application
 * context, where no window can be shown.
 */
public class DownloadDialog {

	private static final String CHANNEL_ID = "download";
	private final Context context;
	private final NotificationManager manager;
	private final int notifyId;
	private final int iconRes;

	/**
	 * @param notifyId notification id
	 * @param iconRes  small icon, or -1 for the system download icon
	 */
	public DownloadDialog(Context context, int notifyId, int iconRes) {
		this.context = context.getApplicationContext();
		this.notifyId = notifyId;
		// Any id of 0 or below, not only -1, selects the system download icon.
		this.iconRes = iconRes > 0 ? iconRes : android.R.drawable.stat_sys_download;
		this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8 a notification needs an existing channel, and low importance posts it
		// without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}
	}

	public void update(DownloadTask task) {
		if (manager == null) {
			return;
		}
		String title = !TextUtils.isEmpty(task.getTitle()) ? task.getTitle() : task.getName();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconRes)
				.setContentTitle(TextUtils.isEmpty(title) ? "下载" : title)
				.setContentText(task.getProgress() + "%")
				.setProgress(100, task.getProgress(), false)
				.setOnlyAlertOnce(true)
				.setOngoing(task.getProgress() < 100);
		manager.notify(notifyId, builder.build());
	}

	public void updateProgress(DownloadTask task) {
		update(task);
	}

	/**
	 * The task is not used; only notifyId decides which notification goes.
	 */
	public void dismiss(DownloadTask task) {
		if (manager != null) {
			manager.cancel(notifyId);
		}
	}
}
