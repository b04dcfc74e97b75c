package com.app.webwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.controller.Navigator;
import com.app.model.AppConfig;
import com.app.model.UserManager;
import com.app.model.data.ViewState;
import com.app.widget.CoreWidget;

/**
 * A web page widget. Links go first to the app navigator (Navigator.interceptUrl: tel:, app://,
 * payments, downloads ...); a failed page load goes to the listener's showNetworkError(), and
 * reload() loads the page again (the first call loads it). Back goes back in the page history.
 */
public class WebWidget extends CoreWidget {

    private WebView webView;
    private WebListener listener;
    private String url;
    private boolean showPageTitle;

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param url           the page; when empty, the form's title (see BaseNavigator.openWebUrl)
     * @param showPageTitle whether the page's own title is shown when the form has no heading
     */
    public void initWidget(WebListener listener, String url, boolean showPageTitle) {
        this.listener = listener;
        this.showPageTitle = showPageTitle;
        final ViewState form = getWebForm();
        this.url = !TextUtils.isEmpty(url) ? url : (form != null ? form.getTitle() : null);
        final boolean hasHeading = form != null && !TextUtils.isEmpty(form.getMessage());
        if (hasHeading) {
            listener.showTitle(form.getMessage());
        }
        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Navigator navigator = getNavigator();
                return navigator != null && navigator.interceptUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Navigator navigator = getNavigator();
                if (navigator != null) {
                    navigator.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebWidget.this.listener.onPageLoaded(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebWidget.this.listener.showNetworkError();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (WebWidget.this.showPageTitle && !hasHeading && !TextUtils.isEmpty(title)) {
                    WebWidget.this.listener.showTitle(title);
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Navigator getNavigator() {
        AppConfig config = UserManager.getInstance().getAppConfig();
        return config != null ? config.navigator : null;
    }

    public ViewState getWebForm() {
        return listener != null ? listener.getWebForm() : null;
    }

    /** Loads the page the first time, then reloads the current one. */
    public void reload() {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (webView.getUrl() == null) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
