/*
 * Process-wide singleton for session and app state. init stores the application context and
 * AppConfig, takes the server URL, and loads the token and login flag from PrefsHelper. Until a
 * context is set, refresh and save do nothing, so a token set earlier lives only in memory. Every
 * token or login change goes through setAccessToken or setLoggedIn, which keep isLogin false
 * whenever the token is empty and then persist both values. It also tracks listener screens, which
 * onUserFetched closes, and a list of activities, which finishActivities closes.
 */
package com.app.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.app.callback.DataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.City;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.UserB;
import com.app.model.protocol.bean.UserP;
import com.app.util.PrefsHelper;
import com.torvirio.getjob.controller.account.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide user state: server URL, access token and logged-in flag (both kept in PrefsHelper),
 * current activity, last location and chosen city.
 */
public class UserManager {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN = "isLogin";

    private static UserManager instance;

    public String baseUrl;
    /** The access token; "" when none is held. */
    public String token = "";
    /** Logged in: a token is held and login has not been given up. */
    public boolean isLogin;
    public boolean restarting;
    public boolean hasMoreLeave;
    /** Last location; currentLocation is the same object. */
    public LocationB location;
    public LocationB currentLocation;

    private Context context;
    private AppConfig appConfig;
    private Activity currentActivity;
    private City city;
    private final List<Object> listeners = new ArrayList<Object>();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Replaces the singleton with the given object; null is ignored and the current one is kept.
     */
    public static void restoreState(UserManager state) {
        if (state != null) {
            instance = state;
        }
    }

    /**
     * Must run before anything that reads baseUrl or context.
     */
    public void init(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
        this.baseUrl = appConfig.getServerUrl();
        refresh();
    }

    /**
     * Reloads the stored state only; it does nothing before the two-argument init has set a
     * context.
     */
    public void init() {
        refresh();
    }

    /**
     * Reloads token and logged-in flag from the preferences.
     */
    public void refresh() {
        if (context == null) return;
        token = PrefsHelper.getInstance().getString(KEY_TOKEN);
        // Both the stored flag and a non-empty token are needed: a stored true flag with no token
        // still reads as logged out.
        isLogin = PrefsHelper.getInstance().getBoolean(KEY_LOGIN) && !TextUtils.isEmpty(token);
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getApiUrl(String path) {
        // Plain concatenation with no separator added, so the path must carry its own leading
        // slash if the base URL does not end with one.
        return baseUrl + path;
    }

    public String getStringValue(String key) {
        return PrefsHelper.getInstance().getString(key);
    }

    /**
     * The full address of a server path; a full URL is returned as it is. The flag changes nothing
     * here.
     */
    public String getStringWithFlag(String key, boolean overrideUrl) {
        // Only keys that start with '/' get the base URL prefixed; null and anything else come
        // back unchanged.
        if (key != null && key.startsWith("/")) {
            return baseUrl + key;
        }
        return key;
    }

    public String getCommonParams() {
        return "zh_ostype=android";
    }

    public String getDomain() {
        // The host part of baseUrl, or an empty string when it has none.
        String host = Uri.parse(baseUrl).getHost();
        return host == null ? "" : host;
    }

    public String getUserToken() {
        return token;
    }

    /**
     * The session id is the access token itself.
     */
    public String getSessionId() {
        return token;
    }

    public void setAccessToken(String token) {
        // null is stored as an empty string. The login flag follows the token: any non-empty token
        // logs in, and an empty one logs out.
        this.token = token == null ? "" : token;
        this.isLogin = !TextUtils.isEmpty(this.token);
        save();
    }

    public void setToken(String token) {
        setAccessToken(token);
    }

    public void saveToken(String token) {
        setAccessToken(token);
    }

    public void setLoggedIn(boolean loggedIn) {
        // Logging in is refused without a token: setLoggedIn(true) with no token still stores
        // false.
        this.isLogin = loggedIn && !TextUtils.isEmpty(token);
        save();
    }

    /**
     * Same as setLoggedIn, so it changes the persisted login flag.
     */
    public void setLoggingIn(boolean loggingIn) {
        setLoggedIn(loggingIn);
    }

    public boolean isLoggedIn() {
        return isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    private void save() {
        // Without a context nothing is persisted, but the in-memory values have still changed.
        if (context == null) return;
        PrefsHelper.getInstance().putString(KEY_TOKEN, token);
        PrefsHelper.getInstance().putBoolean(KEY_LOGIN, isLogin);
    }

    /**
     * Complete once the cached user has the name that PerfectInformationActivity submits.
     */
    public boolean isProfileComplete() {
        // Reads the cached user only; no request is made.
        UserB user = UserServiceImpl.getInstance().getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getName());
    }

    public boolean isInfoComplete() {
        return isProfileComplete();
    }

    /**
     * Refetches the user (which also updates the cached one).
     */
    public void refreshUserInfo() {
        UserServiceImpl.getInstance().getUserProfile(new DataCallback<UserP>());
    }

    /**
     * Clears the cached user and the logged-in flag. The token stays: RegisterActivity calls this
     * right after registering, and PerfectInformationActivity then submits with that token.
     */
    public void clearUserData() {
        UserServiceImpl.getInstance().saveUser(null);
        setLoggedIn(false);
    }

    public void checkUpdate(boolean isShow, DataCallback<UpdateP> callback) {
        UserServiceImpl.getInstance().checkUpdate(callback);
    }

    public boolean isInBackground() {
        // Fills a RunningAppProcessInfo for this process. Any importance other than foreground,
        // visible included, counts as background.
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Once a network is back, a logged-in user is refetched.
     */
    public void onNetworkChanged() {
        // Needs the context from init. A missing or unconnected network leads to no refetch.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (isLogin && network != null && network.isConnected()) refreshUserInfo();
    }

    public void stopServices() {
        // Stops the service class from AppConfig if one is set; before init this does nothing.
        if (context != null && appConfig != null && appConfig.serviceClass != null) {
            context.stopService(new Intent(context, appConfig.serviceClass));
        }
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public void setLocation(LocationB location) {
        this.location = location;
        this.currentLocation = location;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    public void addListener(Object listener) {
        // Duplicates are ignored, so each listener is finished at most once per call.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /**
     * A user fetched while logged in closes the screens that listen (the login and register forms),
     * so the user is back where the login was asked for.
     */
    public void onUserFetched() {
        if (!isLogin) return;
        // Iterates a copy, so removeListener calls made during the loop cannot disturb it.
        // Listeners that are not activities are left alone.
        for (Object listener : new ArrayList<Object>(listeners)) {
            if (listener instanceof Activity) ((Activity) listener).finish();
        }
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivities() {
        // Finishes the activities in a copy, then clears the list, so removeActivity calls made
        // during the loop cannot disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
