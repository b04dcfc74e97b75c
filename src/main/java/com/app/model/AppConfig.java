/*
 * Holds the start-up settings the app fills in: navigator, main activity, splash and service
 * classes, request code and user agent. The constructor keeps the application context and
 * registers itself as the instance, so getInstance returns null until one has been built.
 * getServerUrl lets a system property override the server URL resource.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.controller.Navigator;
import com.torvirio.getjob.R;

/**
 * The app's start-up settings. The last one built is the one getInstance returns.
 */
public class AppConfig {
    private static AppConfig instance;

    public Navigator navigator;
    public Class<? extends Activity> mainActivity;
    /** The background service that takes the "type"/"back" extras. */
    public Class<?> splashClass;
    public Class<?> serviceClass;
    public int requestCode;
    public String userAgent;

    private Context context;

    public AppConfig(Context context) {
        // Only the application context is kept, so this static instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The API server's base URL: system property "getjob.server", else the string resource
     * server_url.
     */
    public String getServerUrl() {
        String url = System.getProperty("getjob.server");
        // An empty property counts as unset, the same as a missing one.
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.server_url);
        }
        return url;
    }
}
