package com.app.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.Navigator;
import com.app.controller.AppControllerApi;
import com.app.controller.AppControllerProvider;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.util.UrlUtils;
import com.app.model.UserManager;
import com.app.model.data.ItemInfo;
import com.app.model.data.NavigationBase;
import com.app.model.data.ViewState;
import com.app.model.net.NameValuePair;
import com.app.widget.DownloadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 应用导航操作及调度
 */
public abstract class BaseNavigator implements Navigator {

	/**
	 * Created on the first dialog-showing download start and shared by every later download.
	 */
	private DownloadDialog downloadPanel = null;
	/**
	 * Message codes that handler uses to tell progress updates from finished downloads.
	 */
	private final int MSG_UPDATE = 0x1;
	private final int MSG_FINISHED = 0x2;
	/**
	 * Taken from AppControllerProvider in the constructor, so the provider must be ready before
	 * any subclass is built.
	 */
	protected AppControllerApi navigator = null;

	public BaseNavigator() {
		this.navigator = AppControllerProvider.getInstance();
	}

	@Override
	public void onPageStarted(String url) {
	}

	@Override
	public void startDownloadWithUrl(String downloadUrl, String fileName,
			String filePath, boolean hasDialog) {
		
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setUrl(downloadUrl);
		downloadTask.setName(fileName);
		downloadTask.setSavePath(filePath);
		downloadTask.setShowDialog(hasDialog);
		downloadTask.setAutoInstall(true);
		startDownloadTask(downloadTask);
	}

	
	@Override
	public boolean interceptUrl(String url) {
		boolean result = false;
		try {
			Logger.info("trace", "拦截处理url:" + url);
			
			if(url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
				startIntent(intent);
				return true;
			}
			if (url.startsWith("weixin://wap/pay?")) {
			    Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse(url));
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    UserManager.getInstance().getActivity().startActivity(intent);
			    return true;
		    }
			
			if (url.startsWith("app://")) {
				handleAppUrl(url);
				result = true;
			}
			
			Uri uri = Uri.parse(url);
			String payType = uri.getQueryParameter("payment_type");
			String actionType = uri.getQueryParameter("action_type");
			String orderId = uri.getQueryParameter("order_id");
			String paySn = uri.getQueryParameter("uid");
			Logger.info("trace", "payType:" + payType);
			// A non-empty payment_type picks a pay hook. Two pairs of values are each normalised
			// to one SDK type name; the others keep their own value. A value ending in "balance",
			// such as "account_balance", goes to payByBalance. Unknown values leave result as it
			// is. The amount is always 0.0.
			if (!TextUtils.isEmpty(payType)) {
				if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")) {
					ItemInfo item = new ItemInfo(url, "alipay_sdk", orderId, 0.0);
					Logger.info("trace", "111 开启支付");
					payByAlipaySdk(item);
					result = true;
				} else if (payType.equals("alipay_acquire")) {
					ItemInfo item = new ItemInfo(url, payType, orderId, 0.0);
					payByAlipayAcquire(item);
					result = true;
				} else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
					ItemInfo item = new ItemInfo(url, "weixin_sdk", orderId, 0.0);
					payByWeixin(item);
					result = true;
				} else if(payType.endsWith("balance")){
					ItemInfo item = new ItemInfo(url, payType, orderId, 0.0);
					payByBalance(item);
					result = true;
				}
				// 下载请求
			} else if (actionType != null && actionType.equals("download")) {
				DownloadTask model = new DownloadTask();
				model.setUrl(url);
				model.setName("");
				model.setShowDialog(true);
				model.setAutoInstall(true);
				AppControllerProvider.getInstance().startDownload(model);
				return true;
			} else if (actionType != null && actionType.equals("back_app")) {
				UserManager.getInstance().getActivity().finish();
				result = true;
			} else if(actionType != null){
				result = onPayResult(actionType, paySn);
			} else {
				// With no payment or action parameters, a customer-messages URL is swallowed
				// (returns true) only while the user is logged out.
				if(url.contains("customer_messages/index")){
					if(!UserManager.getInstance().isLoggedIn()){
						result = true;
					}
				}
			}
			Logger.info("trace", "没有拦截");
		} catch (Exception e) {
			if(Logger.enabled) {
			    e.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
	public boolean isPaymentSuccess(String url) {
		if(!TextUtils.isEmpty(url) ){
			if (url.indexOf("payments/success") > -1) {
			    return true;
			}
			if (url.contains("mcashier.95516.com")) {
				return true;
			}
		}
		return false;
	}
	
	private void startDownloadTask(final DownloadTask task) {
		// Listener callbacks do not touch the dialog for progress or finish. They post to handler,
		// which runs on the looper of the thread that built this navigator.
		DownloadManager.getInstance().download(task, new DownloadListener() {
			@Override
			public void onDownloadStart(DownloadTask task) {
				if (task.isShowDialog()) {
					if (downloadPanel == null) {
					    Context context = UserManager.getInstance().getContext();
						downloadPanel = new DownloadDialog(context, 0, -1);
					}
				}
			}

			@Override
			public void onDownloadRetry(DownloadTask task) {
				
			}

			@Override
			public void onDownloadUpdated(DownloadTask task) {
				if(Logger.enabled) {
					Logger.info("update", task.getName() + " " + task.getProgress());
				}
				if (task.isShowDialog()) {
					Message msg = new Message();
					msg.what = MSG_UPDATE;
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadSuccessed(DownloadTask task) {
				Logger.info("update", "download success");
				// The finish message is sent only for tasks marked notify, but the task is removed
				// from the manager either way.
				if (task.isNotify()) {
					Message msg = new Message();
					msg.what = MSG_FINISHED;
					msg.obj = task;
					handler.sendMessage(msg);
				}
				DownloadManager.getInstance().remove(task);
			}

			@Override
			public void onDownloadPaused(DownloadTask task) {
			}

			@Override
			public void onDownloadCanceled(DownloadTask task) {
				if (task.isShowDialog()) {
					downloadPanel.dismiss(task);
				}
				DownloadManager.getInstance().remove(task);
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
				// The dialog is updated with the failed state before the task is removed, then
				// dismissed.
				if (task.isShowDialog()) {
					downloadPanel.update(task);
				}
				DownloadManager.getInstance().remove(task);
				if (downloadPanel != null) {
					downloadPanel.dismiss(task);
				}
			}

			@Override
			public void onDownloadResumed(DownloadTask task) {

			}
		});
	}

	/**
	 * Collects installed package names and prefers two specific browser packages in a fixed order.
	 * With neither installed, the system resolves the ACTION_VIEW intent.
	 */
	public void openInBrowser(String downloadingURL) {
		Context ctx = UserManager.getInstance().getContext();
		List<PackageInfo> list = ctx.getPackageManager()
				.getInstalledPackages(0);
		List<String> browserList = new ArrayList<String>();
		for (PackageInfo info : list) {
			browserList.add(info.packageName);
		}
		Uri uri = Uri.parse(downloadingURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (browserList.contains("com.UCMobile")) {
			intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
		} else if (browserList.contains("com.tencent.mtt")) {
			intent.setClassName("com.tencent.mtt",
					getLaunchClassName(ctx, "com.tencent.mtt"));
		} else {
			intent.setData(uri);
		}
		startIntent(intent);
	}

	private String getLaunchClassName(Context mContext, String packageName) {
		// Resolves the launcher activity of a package so the intent can target it by class name.
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		ComponentName cn = intent.getComponent();
		return cn.getClassName();
	}

	public void openPage(Class<? extends Activity> clazz) {
		openPageWithClose(clazz, null, false);
	}

	public void openPage(Class<? extends Activity> clazz, NavigationBase data) {
		openPageWithClose(clazz, data, false);
	}

	public void openPageWithClose(Class<? extends Activity> clazz,
			NavigationBase data, boolean closeCurrent) {
		// -1 leaves startPage free to pick its own flags.
		navigator.openPageWithFlags(clazz, data, closeCurrent, -1);
	}

	/***
	 * 获取api的配置值
	 */
	public String getParam(String name) {
		return navigator.getString(name);
	}

	protected AppControllerApi getNavigator() {
		return navigator;
	}

	private void startIntent(Intent intent) {
		// NEW_TASK is needed because the launch uses the application context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Context context = UserManager.getInstance().getContext();
		context.startActivity(intent);
	}

	/**
	 * 打开 web 页面
	 */
	public void openUrl(Class<? extends Activity> clazz, String url,
			boolean isSessionSync) {
		openWebUrl(clazz, "", url, isSessionSync);
	}

	public void openWebUrl(Class<? extends Activity> clazz, String title,
			String url, boolean isSessionSync) {
		Logger.info("trace", "url:" + url);
		ViewState parm = new ViewState();
		parm.setSelected(true);
		String serviceUrl = navigator.getStringWithFlag(url, isSessionSync);
		Activity activity = UserManager.getInstance().getActivity();
		if (!TextUtils.isEmpty(UserManager.getInstance().getUserToken()) && activity !=null
				&& UserManager.getInstance().getDomain().equals(Uri.parse(serviceUrl).getHost())) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("zh_usertoken", UserManager
					.getInstance().getUserToken()));
			nameValuePairs.add(new NameValuePair("zh_ostype", "android"));
			UrlUtils.syncCookies(activity, serviceUrl,
					nameValuePairs);
		}
		// 默认加上公共参数
		String domain = UserManager.getInstance().getDomain();
		if (serviceUrl.indexOf(domain) > -1) {
			if (serviceUrl.contains("?")) {
				serviceUrl += "&" + UserManager.getInstance().getCommonParams();
			} else {
				serviceUrl += "?" + UserManager.getInstance().getCommonParams();
			}

		}
		if (!TextUtils.isEmpty(title)) {
			parm.setMessage(title);
		}
		parm.setTitle(serviceUrl);
		parm.setChecked(true);
		openPageWithClose(clazz, parm, false);
	}

	@Override
	public void ensureLogin() {
		// login is called only when a session id exists; with an empty one it returns without
		// doing anything.
		if( TextUtils.isEmpty(UserManager.getInstance().getSessionId())){
			return;
		}
		this.login();
	}

	// ================= Child overrides ====================
	
	@Override
	public void openSchemeUrl(Context context, String actionUrl) {
		// Also used by handler to open a finished download's URL.
		AppUtils.openScheme(context, actionUrl);
	}

	@Override
	 public boolean payByAlipaySdk(ItemInfo item){
		return false;
	}

	@Override
	public boolean onPayResult(String actionType, String paySn){
		return false;
	}

	@Override
	 public boolean payByAlipayAcquire(ItemInfo item){
		return false;
	}

	@Override
	public boolean payByWeixin(ItemInfo item){
		return false;
	}

	public boolean handleAppUrl(String actionUrl){
		return false;
	}

	@Override
	public boolean payByBalance(ItemInfo item) {
		return false;
	}

	private Handler handler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch(msg.what){
	            case MSG_UPDATE:
	                if(msg.obj != null) {
	                    DownloadTask task = (DownloadTask)msg.obj;
	                    downloadPanel.update(task);
	                }
	                break;
	            case MSG_FINISHED:
	                if(msg.obj != null) {
	                    DownloadTask info= (DownloadTask) msg.obj;
	                    Context ctx = UserManager.getInstance().getContext();
	                    openSchemeUrl(ctx, info.getUrl());
	                }
	                break;
	        }
	    }
	};
}
