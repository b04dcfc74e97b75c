/*
 * The contract every page, service and presenter reaches through AppControllerProvider. It covers
 * app lifecycle, update checks, location, API requests, a keyed store of temporary objects,
 * navigation, local broadcasts and config lookup. The abstract methods are the implementation's
 * core. The default methods keep no state and forward to them, apart from openActivity,
 * openNetwork and getUserManager, which do their own work.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.app.callback.DataCallback;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.UserManager;
import com.app.model.data.NavigationBase;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.LocationB;
import com.app.product.CoreActivity;

/**
 * The framework's controller (AppNavigator). The defaults are the names other callers use for
 * AppNavigator's own methods.
 */
public interface AppControllerApi {

	void init(Context context, AppConfig appConfig);

	void initWithState(Context context, AppConfig appConfig, UserManager state);

	void exit();

	void relaunch(Activity currentActivity);

	void checkUpdateWithDialog(boolean isshow);

	void requestLocation(DataCallback<LocationB> callback);

	void stopLocation();

	void postRequest(String key, String value, String url, DataCallback<GeneralResultP> callback);

	void requestUrlList(DataCallback<ProtocolUrlListP> callback);

	void refreshSettings();

	boolean isNetworkAvailable();

	void createShortcut(Context context, int iconId, String className);

	String getString(String key);

	String getStringWithFlag(String key, boolean overrideUrl);

	void startPolling();

	void startDownload(DownloadTask task);

	void checkUpdate();

	void setActivity(Activity activity);

	Activity getCurrentActivity();

	CoreActivity getCoreActivity();

	<T> T popTemp(String key, boolean remove);

	void removeTemp(String key);

	void clearTemp();

	void putTemp(String key, Object item);

	Navigator getNavigator();

	void sendLocalBroadcast(Intent intent, NavigationBase data);

	void sendLocalAction(String action);

	void openPage(Class<? extends Activity> clazz, NavigationBase data);

	void openPageWithFlags(Class<? extends Activity> clazz, NavigationBase data, boolean isFinish, int setFlags);

	void startPage(Activity from, Class<? extends Activity> clazz, NavigationBase data, boolean isFinish, int setFlags);

	<T> T getParamFrom(Intent intent);

	Context getAppContext();

	AppConfig getConfig();

	void startBackService(boolean back);

	String getConfigString(String key);

	void recordEvent(String eventId, String label);

	// ---- the same work under the names AppControllerProvider, ServiceMain and Presenter callers use ----

	default void exitApp() {
		exit();
	}

	/**
	 * Like startPage, but the int is a request code: from a non-negative code on, the page is
	 * started for a result.
	 */
	default void openActivity(Activity from, Class<? extends Activity> clazz, NavigationBase data, boolean isFinish, int requestCode) {
		// Without a from page, or with a negative code, there is nothing to return a result to, so
		// the work goes to startPage with -1 as its setFlags argument.
		if (from == null || requestCode < 0) {
			startPage(from, clazz, data, isFinish, -1);
			return;
		}
		Intent intent = new Intent(from, clazz);
		if (data != null) {
			Bundle bundle = new Bundle();
			// Stored under the key "param", the same key BaseFragment.goToForResult writes.
			bundle.putSerializable("param", data);
			intent.putExtras(bundle);
		}
		// The result comes back to from's onActivityResult under requestCode; a code of 0 also
		// starts the page for a result.
		from.startActivityForResult(intent, requestCode);
		// The new page has already been requested when this one finishes; the param's
		// closeCurrentPage flag has the same effect as isFinish.
		if (isFinish || (data != null && data.closeCurrentPage)) {
			from.finish();
		}
	}

	default <T> T getParam(Intent intent) {
		return getParamFrom(intent);
	}

	default void start(DataCallback<LocationB> callback) {
		requestLocation(callback);
	}

	default void startLocation(DataCallback<LocationB> callback) {
		requestLocation(callback);
	}

	default void stop() {
		stopLocation();
	}

	/** A page brought back from saved state becomes the current one. */
	default void onActivityRestored(Activity activity) {
		setActivity(activity);
	}

	/** Opens the system's wireless settings. */
	default void openNetwork() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed because the start comes from the application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getAppContext().startActivity(intent);
	}

	default UserManager getUserManager() {
		// Always the UserManager singleton, never an object the implementation holds.
		return UserManager.getInstance();
	}

	default Activity getTopActivity() {
		return getCurrentActivity();
	}

	/**
	 * ServiceMain calls this when a forced update is refused ("退出"): the app cannot go on, so it
	 * quits.
	 */
	default void logout() {
		exit();
	}

	/**
	 * Push set-up with the config's request code and user agent. This build has no push transport
	 * to set up; pushes reach receivers through MessageCenter.
	 */
	default void setupPush(Context context, int requestCode, String userAgent) {
	}

	/**
	 * MainActivity asks for the unread count to be refreshed. Nothing in the framework keeps or
	 * shows an unread count, so there is nothing to refresh here.
	 */
	default void refreshUnread(boolean flag) {
	}
}
