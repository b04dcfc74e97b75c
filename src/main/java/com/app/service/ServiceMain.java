/*
 * Routes start intents to the startup, environment-change, download and update-check handlers, and
 * turns download and update results into dialogs and installs. Download-manager and update-check
 * callbacks post messages to a Handler built in the constructor, so progress, dialog and install
 * work runs on that Handler's looper. init must run before any intent is handled, because it sets
 * ctx and appController, which every handler uses. The notification dialog is created by the first
 * notifying download and then shared by later downloads.
 */
package com.app.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppControllerApi;
import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmDialog.ConfirmDialogListener;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.UserManager;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.UpdateB;
import com.app.msg.MessageReceiver;
import com.app.product.CoreActivity;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.widget.DownloadDialog;

import java.io.Serializable;

public abstract class ServiceMain implements MessageReceiver<byte[]>
{
	/**
	 * Message codes for the Handler. Each case expects msg.obj to carry its payload, UpdateP for
	 * the dialog and DownloadTask for the other two, and ignores a null obj.
	 */
	private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
	private final int HANDLER_NOTIFICATION_UPDATE = 1;
	private final int HANDLER_INSTALL_APK = 2;

	/**
	 * One progress dialog is shared by every download whose task asks to notify. It stays null
	 * until such a download starts.
	 */
	private DownloadDialog notification = null;

	private AppControllerApi appController = null;
	protected Context ctx = null;
	/**
	 * Set by the most recent update-check intent and read by the callback when the result arrives,
	 * not captured when the check starts.
	 */
	private boolean isShow = false;
	private DataCallback<UpdateP> updateCallback;
	private Handler handler;

	public ServiceMain()
	{
		// The no-argument Handler binds to the looper of the thread that constructs this object,
		// and every case below runs on that thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case HANDLER_NOTIFICATION_UPDATE:
						// 有下载任务更新
						if (msg.obj != null)
						{
							DownloadTask task = (DownloadTask) msg.obj;
							notification.updateProgress(task);
						}
						break;
					case HANDLER_SHOW_UPDATE_DIALOG:
						if (msg.obj != null)
						{
							UpdateP response = (UpdateP) msg.obj;
							showUpdateDialog(response);
						}
						break;
					case HANDLER_INSTALL_APK:
						if (msg.obj != null)
						{
							DownloadTask task = (DownloadTask) msg.obj;
							// Installs the file at the task's path, then removes that task from
							// the shared progress dialog.
							AppUtils.installApk(ctx, task.getFilePath());
							notification.dismiss(task);
						}
						break;
					default:
						break;
				}
			}
		};
	}

	public void onStartCommand(Intent intent)
	{
		// A missing "type" extra gives -1 and, like any unknown value, reaches default and is
		// ignored; for example, type 3 runs an update check.
		int type = intent.getIntExtra("type", -1);
		switch (type)
		{
			case 0: // 启动
				messageStart(intent);
				break;
			case 1: // 环境变化
				aroundChange(intent);
				break;
			case 2: // 下载
				messageDown(intent);
				break;
			case 3: // 检查更新
				messageUpdate(intent);
				break;
			default:
				break;
		}
	}

	public void init(Context ctx)
	{
		// The user manager singleton is initialised before the controller is fetched, so it is
		// ready when the handlers call into it.
		UserManager.getInstance().init();
		AppControllerProvider.getInstance().getUserManager().getInstance();
		appController = AppControllerProvider.getInstance();

		// ctx is stored before initService, so subclasses can use the field during their own
		// setup.
		this.ctx = ctx;
		initService(ctx);
	}

	/**
	 * 服务销毁时清理资源
	 */
	public void onDestroy()
	{

		onDestroyService();
	}


	private void messageUpdate(Intent intent)
	{
		// A new callback replaces the field on every check.
		initUpdateCallback();
		isShow = intent.getBooleanExtra("isshow", false);
		// Only a user-visible check shows a progress message; a background check stays silent
		// until its result arrives.
		if (isShow)
		{
			CoreActivity ca = appController.getCoreActivity();
			if (ca != null)
			{
				ca.showProgressMessage("正在检查更新...");
			}
		}
		appController.getUserManager().checkUpdate(isShow, updateCallback);
	}

	private void initUpdateCallback()
	{
		updateCallback = new DataCallback<UpdateP>()
		{
			@Override
			public void dataCallback(UpdateP response)
			{
				// Dismisses the progress message shown by messageUpdate for a user-visible check.
				if (isShow)
				{
					CoreActivity ca = appController.getCoreActivity();
					if (ca != null)
					{
						ca.dismissProgress();
					}
				}
				if (response != null)
				{
					if (response.isErrorNone() && response.getData() != null)
					{
						// A result with a download URL, or any successful result from a background
						// check, is posted to the Handler, and showUpdateDialog then shows nothing
						// if the URL is empty. A user-visible check without a URL shows the
						// server's message as a toast instead.
						if (!TextUtils.isEmpty(response.getData().getDownload_url()) || !isShow)
						{
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_SHOW_UPDATE_DIALOG;
							msg.obj = response;
							handler.sendMessage(msg);
						} else
						{
							CoreActivity ca = (CoreActivity) UserManager.getInstance().getCurrentActivity();
							if (ca != null)
							{
								ca.showToast(response.getMessage());

							}
						}
					} else
					{
						CoreActivity ca = (CoreActivity) UserManager.getInstance().getCurrentActivity();
						if (ca != null)
						{
							ca.showToast(response.getMessage());

						}
					}
				}
			}
		};
	}

	private void messageDown(Intent intent)
	{
		// Intents with no extras, or with no "down" value, are dropped silently; a value that is
		// present is cast to DownloadTask.
		Bundle b = intent.getExtras();
		if (b == null)
		{
			return;
		}
		Serializable task = b.getSerializable("down");
		if (task == null)
		{
			return;
		}
		DownloadTask downloadTask = (DownloadTask) task;

		DownloadManager.getInstance().start(downloadTask, new DownloadListener()
		{
			@Override
			public void onDownloadStart(DownloadTask task)
			{
				// The shared dialog is built only once, on the first notifying task.
				if (task.isNotify() && notification == null)
				{
					notification = new DownloadDialog(ctx, 0, -1);
				}
			}

			@Override
			public void onDownloadUpdated(DownloadTask task)
			{
				// The log string is built only when logging is enabled.
				if (Logger.enabled)
				{
					Logger.log("update", task.getName() + " " + task.getProgress());
				}
				if (task.isNotify())
				{
					// Progress goes through the Handler, so the dialog is updated on its looper
					// rather than on the download callback's thread.
					Message msg = new Message();
					msg.what = HANDLER_NOTIFICATION_UPDATE;
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadRetry(DownloadTask task)
			{

			}

			@Override
			public void onDownloadResumed(DownloadTask task)
			{

			}

			@Override
			public void onDownloadSuccessed(DownloadTask task)
			{
				Logger.log("update", "download success");
				// Installation is posted only when the task requests it; the task is removed from
				// the manager either way.
				if (task.isInstallOnSuccess())
				{
					Message msg = new Message();
					msg.what = HANDLER_INSTALL_APK;
					msg.obj = task;
					handler.sendMessage(msg);
				}
				DownloadManager.getInstance().remove(task);
			}

			@Override
			public void onDownloadPaused(DownloadTask task)
			{

			}

			@Override
			public void onDownloadFailed(DownloadTask task)
			{
				// Failure and cancel update the dialog directly from this callback rather than
				// through the Handler, then remove the task from the manager.
				if (task.isNotify())
				{
					notification.updateProgress(task);
				}
				DownloadManager.getInstance().remove(task);

			}

			@Override
			public void onDownloadCanceled(DownloadTask task)
			{
				if (task.isNotify())
				{
					notification.dismiss(task);
				}
				DownloadManager.getInstance().remove(task);

			}
		});
	}


	private void messageStart(Intent intent)
	{
		AppConfig appConfig = UserManager.getInstance().getAppConfig();
		// Push is set up only for a request code of 0 or more and a non-empty user agent; either
		// way, startup then runs the environment-change handler.
		if (appConfig.requestCode > -1 && !TextUtils.isEmpty(appConfig.userAgent))
		{
			appController.setupPush(ctx, appConfig.requestCode, appConfig.userAgent);
		}
		aroundChange(intent);
	}

	private void showUpdateDialog(UpdateP response)
	{
		// The dialog needs a live top activity, so the prompt is skipped when there is none or it
		// is finishing.
		Activity context = appController.getTopActivity();
		if (context == null)
		{
			return;
		}
		if (context.isFinishing())
		{
			return;
		}

		if (response != null && response.isErrorNone())
		{
			final UpdateB updateB = response.getData();
			if (updateB != null && !TextUtils.isEmpty(updateB.getDownload_url()))
			{
				// With is_forced equal to 1, the left button quits: it closes the activity and
				// logs out. Any other value gives a plain cancel button.
				if (updateB.getIs_forced() == 1)
				{
					ConfirmDialog confirm = new ConfirmDialog(context, "提示", TextUtils.isEmpty(updateB.getContent()) ? "发现最新版本，需要去更新" : updateB.getContent(), "退出", "#FFA1A1A1", "更新", "#FF333333");
					confirm.setListener(new ConfirmDialogListener()
					{

						@Override
						public void customRightListener(Dialog dialog)
						{
							// Builds a notifying, auto-installing task titled with the current
							// version name and the latest version, e.g. "1.2 1.3", and starts it
							// through the controller.
							DownloadTask task = new DownloadTask();
							task.setNotify(true);
							task.setTitle(AppUtils.getVersionName(context) + " " + updateB.getLatest_version());
							task.setUrl(updateB.getDownload_url());
							task.setAutoInstall(true);
							task.setRequestCode(UserManager.getInstance().getAppConfig().requestCode);
							appController.startDownload(task);
							dialog.cancel();
						}

						@Override
						public void customLeftListener(Dialog dialog)
						{
							dialog.cancel();
							context.finish();
							appController.logout();

						}
					});
					confirm.show();
				} else
				{
					ConfirmDialog confirm = new ConfirmDialog(context, "提示", TextUtils.isEmpty(updateB.getContent()) ? "发现最新版本，可以去更新啦～" : updateB.getContent(), "取消", "#FFA1A1A1", "更新", "#FF333333");
					confirm.setListener(new ConfirmDialogListener()
					{

						@Override
						public void customRightListener(Dialog dialog)
						{
							DownloadTask task = new DownloadTask();
							task.setNotify(true);
							task.setTitle(AppUtils.getVersionName(context) + " " + updateB.getLatest_version());
							task.setUrl(updateB.getDownload_url());
							task.setAutoInstall(true);
							task.setRequestCode(UserManager.getInstance().getAppConfig().requestCode);
							appController.startDownload(task);
							dialog.cancel();
						}

						@Override
						public void customLeftListener(Dialog dialog)
						{
							dialog.cancel();

						}
					});
					confirm.show();
				}

			}
		}
	}


	/*********************抽象方法************************/

	/**
	 * 服务收到启动或环境变化命令时调用
	 *
	 * @param intent
	 */
	protected abstract void aroundChange(Intent intent);

	/**
	 * 服务开启初始化的地方
	 */
	protected abstract void initService(Context context);

	/**
	 * 服务销毁时清理资源
	 */
	protected abstract void onDestroyService();

}
