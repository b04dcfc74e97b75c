package com.app.webwidget;

import android.webkit.WebView;

import com.app.callback.DataCallback;
import com.app.model.data.ViewState;

/**
 * The page that hosts a WebWidget: it gives the form to show (title = the URL, message = the
 * heading) and is told about the page's title, load end and network errors.
 */
public interface WebListener {

    ViewState getWebForm();

    void onExit();

    void showNetworkError();

    void showTitle(String title);

    void onMenuAction(int menuItemID);

    void onPageLoaded(WebView webView);

    void onResult(DataCallback<String> callback);
}
