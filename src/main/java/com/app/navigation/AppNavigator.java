/*
 * Serves as the app-wide controller behind AppControllerApi, handing most calls to the UserManager
 * singleton (context, config, current activity, string values) or to the configured Navigator.
 * Background work is requested by starting the config's splashClass as a service with an int
 * "type" extra: 0 for polling, 1 for the back service, 2 for a download and 3 for an update check.
 * Page navigation funnels through startPage, which chooses the launch context and flags and
 * attaches NavigationBase data under "param", which getParamFrom reads back. init must run before
 * the rest. The tempData map carries keyed values between callers.
 */
package com.app.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.app.controller.Navigator;
import com.app.controller.AppControllerApi;
import com.app.callback.DataCallback;
import com.app.download.DownloadTask;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.util.PrefsHelper;
import com.app.model.ActivityStack;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.UserManager;
import com.app.model.data.NavigationBase;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.LocationB;
import com.app.product.CoreActivity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @describe 应用导航操作及调度
 */
public class AppNavigator implements AppControllerApi {

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor is private, so
	 * getInstance is the only way to create it.
	 */
	public static AppNavigator instance;
	/**
	 * Created on the first requestLocation and reused after that; until then stopLocation does
	 * nothing.
	 */
	private LocationManager locationManager = null;
	/**
	 * Stays null until the first putTemp; every reader treats null as an empty map.
	 */
	private HashMap<String, Object> tempData = null;
	
	private AppNavigator () {
		
	}
	
	public static AppNavigator getInstance(){
	    if (instance == null) {
	        instance = new AppNavigator();
	    }
		return instance;
	}
	
	@Override
	public void init(Context context, AppConfig appConfig) {
		Logger.info("appStart");
		UserManager.getInstance().init(context, appConfig);
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		context.registerReceiver(connectivityReceiver, intentFilter);
		
		appConfig.navigator.load();
	}
	
	/*
	 * 从状态中恢复
	 */
	@Override
	public void initWithState(Context context, AppConfig appConfig, UserManager state) {
		// The saved state is restored before init runs, so init works on the restored UserManager.
		UserManager.restoreState(state);
		init(context, appConfig);
	}
	
	@Override
	public void exit() {
		Logger.debug("appExit");
		// Closes every activity, stops services and drops the "checkUpdate_doing" temp entry, so
		// that entry does not outlive the exit within this process.
		ActivityStack.getInstance().exitApp();
		UserManager.getInstance().stopServices();
		removeTemp("checkUpdate_doing");
	}
	
	@Override
	public void relaunch(Activity currentActivity) {
		UserManager.getInstance().restarting = false;
		// The flags are passed as setFlags, so they replace whatever startPage would choose;
		// isFinish is true, so currentActivity is finished after the launch.
		startPage(currentActivity, UserManager.getInstance().getAppConfig().mainActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}
	
	@Override
	public void checkUpdateWithDialog(boolean isshow) {
	    Context context = UserManager.getInstance().getContext();
		Intent intent = new Intent(context,UserManager.getInstance().getAppConfig().splashClass);
		intent.putExtra("type", 3);
		intent.putExtra("isshow", isshow);
		context.startService(intent);
	}
	/*
	 * 定位当前位置
	 */
	@Override
	public void requestLocation(DataCallback<LocationB> callback){
		if(locationManager == null){
			locationManager=new LocationManager(UserManager.getInstance().getContext());
		}
		locationManager.start(callback);
	}
	
	@Override
	public void stopLocation(){
		if(locationManager != null){
			locationManager.stop();
		}
	}
	@Override
	public void postRequest(String key, String value,String url, DataCallback<GeneralResultP> callback) {
		getNavigator().postRequest(key, value,url, callback);
	}
	
	@Override
	public void requestUrlList(DataCallback<ProtocolUrlListP> callback) {
		getNavigator().requestUrlList(callback);
	}
	
	@Override
	public void refreshSettings(){
	    Context context = UserManager.getInstance().getContext();
		AppUtils.setNotifyEnabled(context, true);
		AppUtils.setSyncEnabled(context, true);
	}
	
	@Override
	public boolean isNetworkAvailable(){
		return AppUtils.isNetworkConnected(UserManager.getInstance().getContext());
	}
	
	@Override
	public void createShortcut(Context context, int iconId, String className) {
        // The preference flag makes this run at most once; it is set before the broadcast, so
        // later calls return early even if the launcher ignores the request.
        if (PrefsHelper.getInstance().getBoolean("shortcut")) {
            return;
        }
        PrefsHelper.getInstance().putBoolean("shortcut", true);
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppUtils.getAppName(context));
        // "duplicate" false asks the launcher not to add a second icon for the same intent.
        shortcutintent.putExtra("duplicate", false);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(context, className);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,iconId);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcutintent);
    }

	@Override
	public String getString(String key) {
		return UserManager.getInstance().getStringValue(key);
	}

	@Override
	public String getStringWithFlag(String key,boolean overrideUrl) {
		return UserManager.getInstance().getStringWithFlag(key, overrideUrl);
	}

	@Override
	public void startPolling() {
	    Context context = UserManager.getInstance().getContext();
		Intent intent = new Intent(context,UserManager.getInstance().getAppConfig().splashClass);
		intent.putExtra("type",0);
		context.startService(intent);
	}

	@Override
	public void startDownload(DownloadTask task) {
	    Context context = UserManager.getInstance().getContext();
		Intent intent = new Intent(context,UserManager.getInstance().getAppConfig().splashClass);
		intent.putExtra("type", 2);
		Bundle b = new Bundle();
		b.putSerializable("down", task);
		intent.putExtras(b);
		context.startService(intent);
	}

	@Override
	public void checkUpdate() {
	    Context context = UserManager.getInstance().getContext();
		Intent intent = new Intent(context,UserManager.getInstance().getAppConfig().splashClass);
		intent.putExtra("type", 3);
		context.startService(intent);
	}
	
	@Override
	public void setActivity(Activity activity){
	    UserManager.getInstance().setCurrentActivity(activity);
	}
	
	@Override
	public Activity getCurrentActivity(){
	    return UserManager.getInstance().getActivity();
	}
	
	@Override
	public CoreActivity getCoreActivity(){
	    Activity activity = getCurrentActivity();
		if(activity instanceof CoreActivity){
		    return (CoreActivity) activity;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T popTemp(String key, boolean remove) {
		if (tempData == null){
		    return null;
        }
		Object result;
		if(remove){
			result = tempData.remove(key);
		} else {
			result = tempData.get(key);
		}
		if(result != null){
			return (T)result;
		}
		return null;
	}

	@Override
	public void removeTemp(String key) {
		if (tempData != null) {
			tempData.remove(key);
		}
	}
	
	@Override
	public void clearTemp(){
		if (tempData != null) {
			tempData.clear();
		}
	}

	@Override
	public void putTemp(String key, Object item) {
		if(tempData == null){
			tempData = new HashMap<String, Object>();
		}
		tempData.put(key, item);
	}
	
	@Override
	public Navigator getNavigator() {
		return UserManager.getInstance().getAppConfig().navigator;
	}
	
	@Override
	public void sendLocalBroadcast(Intent intent,NavigationBase data) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// added in API level 12
		} 
		putParam(data, intent);
		LocalBroadcastManager.getInstance(UserManager.getInstance().getContext()).sendBroadcast(intent);
	}
	
	/** 发送Action 不带参数 */
	@Override
	public void sendLocalAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// added in API level 12
		}
		LocalBroadcastManager.getInstance(UserManager.getInstance().getContext()).sendBroadcast(intent);
	}
	
	@Override
	public void openPage(Class<? extends Activity> clazz, NavigationBase data) {
		if (data == null) {
			openPageWithFlags(clazz, null, false, -1);
		} else {
			openPageWithFlags(clazz, data, data.closeCurrentPage, -1);
		}
	}

	@Override
	public void openPageWithFlags(Class<? extends Activity> clazz, NavigationBase data,
			boolean isFinish,int setFlags){
		startPage(null, clazz, data, isFinish, setFlags);
	}

	@Override
	public void startPage(Activity from, Class<? extends Activity> clazz, NavigationBase data,
                          boolean isFinish, int setFlags) {
		Intent intent = new Intent();
		Context context = null;
		if(from == null){
			from = getCurrentActivity();
		}
		if (from == null) {
			context = UserManager.getInstance().getContext();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
			context = from;
			if (UserManager.getInstance().isInBackground()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		if(setFlags > -1){
			intent.setFlags(setFlags);
		}
		if (data != null && data.isOpenNewTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		intent.setClass(context, clazz);
		putParam(data, intent);
		context.startActivity(intent);
		
		// With no activity there is nothing to finish; otherwise the source closes if either
		// isFinish or data.closeCurrentPage is set.
		if (from == null) return;
		if (data == null) {
			if (isFinish)
				from.finish();
		} else {
			if (isFinish || data.closeCurrentPage)
				from.finish();
		}
	}
	
	/**
	 * A null data leaves the intent without extras, so getParamFrom then returns null.
	 */
	private void putParam(NavigationBase data, Intent intent) {
		if (data != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", data);
			intent.putExtras(bundle);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getParamFrom(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Serializable param = bundle.getSerializable("param");
			if (param != null) {
				return (T)param;
			}
		}
		return null;
	}
	
	@Override
	public Context getAppContext(){
	    return UserManager.getInstance().getContext();
	}
	@Override
	public AppConfig getConfig() {
		return UserManager.getInstance().getAppConfig();
	}

	@Override
	public void startBackService(boolean back) {
        Context context = getAppContext();
        Intent intent = new Intent();
        intent.setClass(context,UserManager.getInstance().getAppConfig().splashClass);
        intent.putExtra("back", back);
        intent.putExtra("type", 1);
        context.startService(intent);
	}
	
	@Override
	public String getConfigString(String key){
		return UserManager.getInstance().getStringValue(key);
	}
	
	
	
	@Override
	public void recordEvent(String eventId, String label) {
	}
	
      
    // 创建广播接收器 
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {  
        
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // The receiver is registered in init on the context given there, so this runs for
            // every connectivity change after init.
            UserManager.getInstance().onNetworkChanged();
        }  
    };

	
	
}
