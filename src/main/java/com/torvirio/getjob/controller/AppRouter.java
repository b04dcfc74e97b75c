/*
 * Routes navigation and a few server requests for the app. openUri first offers the uri to
 * interceptUrl and falls back to WebActivity only when that returns false. The two openWeb
 * overloads differ only in whether a title is passed through openWebUrl or openUrl. postRequest
 * wraps a single key/value pair for HTTPCaller, requestUrlList answers at once, and login fetches
 * the profile again through AppController.
 */
package com.torvirio.getjob.controller;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.UserP;
import com.app.navigation.BaseNavigator;
import com.torvirio.getjob.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's navigator: app urls go through interceptUrl, everything else opens in WebActivity;
 * server paths such as "/client_data/..." are resolved against the API server.
 */
public class AppRouter extends BaseNavigator {

    @Override
    public void openUri(String uri, boolean isSessionSync) {
        // A true return means interceptUrl handled the uri, so no web page is opened as well.
        if (!interceptUrl(uri)) {
            openWeb(uri, isSessionSync);
        }
    }

    @Override
    public void openWeb(String url, boolean isSessionSync) {
        openUrl(WebActivity.class, url, isSessionSync);
    }

    @Override
    public void openWeb(String url, String title, boolean isSessionSync) {
        openWebUrl(WebActivity.class, title, url, isSessionSync);
    }

    /** The API settings are AppConfig's (server url); there is nothing to fetch at start-up. */
    @Override
    public void load() {
    }

    /** Posts key=value to a server path. */
    @Override
    public void postRequest(String key, String value, String url, DataCallback<GeneralResultP> callback) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair(key, value));
        // The url goes through UserManager.getStringWithFlag with false before posting. The reply
        // is parsed as GeneralResultP and handed straight to the caller's callback.
        HTTPCaller.Instance().post(GeneralResultP.class, UserManager.getInstance().getStringWithFlag(url, false), list, callback);
    }

    /** This app's API has no protocol url list, so the answer is always "none" (null). */
    @Override
    public void requestUrlList(DataCallback<ProtocolUrlListP> callback) {
        // The null check lets callers pass no callback. The answer is delivered before this method
        // returns.
        if (callback != null) {
            callback.dataCallback(null);
        }
    }

    /** The session is the stored token: signing in again means fetching the user with it. */
    @Override
    public void login() {
        // The bare DataCallback does not override dataCallback here, so this class does not
        // inspect the profile reply.
        AppController.getController().getUserProfile(new DataCallback<UserP>());
    }
}
