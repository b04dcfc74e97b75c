/*
 * A lazily created singleton that gathers the app's entry points. The request service comes from
 * UserServiceImpl, the navigator from AppNavigator, and a push manager is made on first use.
 */
package com.torvirio.getjob.controller;

import android.app.Activity;

import com.app.controller.Navigator;
import com.app.model.data.NavigationBase;
import com.app.navigation.AppNavigator;
import com.torvirio.getjob.controller.account.UserServiceImpl;

/**
 * The app's access point: server requests (getController), the router for app urls and web pages,
 * push handling and page opening.
 */
public class AppController {

    private static AppController instance;
    private PushManager pushManager;

    private AppController() {
    }

    public static AppController getInstance() {
        if (instance == null) {
            // Created on first call, then kept for the life of the process.
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Static, and returns the UserServiceImpl singleton on each call, so it needs no AppController
     * instance.
     */
    public static ApiService getController() {
        return UserServiceImpl.getInstance();
    }

    public static ApiService getRequestController() {
        return getController();
    }

    /** The app's navigator (AppRouter), set in AppConfig.navigator at start-up. */
    public Navigator getRouter() {
        return AppNavigator.getInstance().getNavigator();
    }

    /**
     * getUriRouter and getNavigator are aliases for the same navigator.
     */
    public Navigator getUriRouter() {
        return getRouter();
    }

    public Navigator getNavigator() {
        return getRouter();
    }

    public PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * Opens a page through AppNavigator, passing the navigation parameter along with it.
     */
    public void startActivity(Class<? extends Activity> clazz, NavigationBase param) {
        AppNavigator.getInstance().openPage(clazz, param);
    }
}
