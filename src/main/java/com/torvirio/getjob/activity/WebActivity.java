/*
 * Shows a web page in a WebWidget, described by the ViewState that is passed as the intent
 * parameter and handed to the widget through getWebForm. The widget reports back through the
 * WebListener methods: showNetworkError swaps the page for the error view, whose retry button
 * calls reload, and showTitle sets the title bar. One clickListener serves the retry button, the
 * back icon and, on share pages, the share icon. The lazily created SharePopupWindow receives
 * activity results and is released on destroy.
 */
package com.torvirio.getjob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.app.callback.DataCallback;
import com.app.model.data.ViewState;
import com.app.util.Logger;
import com.app.webwidget.WebListener;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;
import com.torvirio.getjob.R;
import com.torvirio.getjob.popupWindow.SharePopupWindow;

/**
 * HTML展示(富文本）
 */
public class WebActivity extends BaseActivity implements WebListener {

    private WebWidget webWidget = null;
    private View networkErrorView = null;
    private Button retryButton = null;
    private SharePopupWindow morePopup;//分享

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        this.applyWindowStyle();
        this.setContentView(R.layout.activity_web);
        super.setContentLayout(savedInstanceState);
        networkErrorView = this.findViewById(R.id.network_error);
        retryButton = (Button) this.findViewById(R.id.btn_network_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webWidget != null) {
            // The page is reloaded on every resume once createWidget has set webWidget, including
            // on return from another screen.
            webWidget.reload();
        }
    }

    @Override
    protected CoreWidget createWidget() {
        webWidget = (WebWidget) this.findViewById(R.id.widget_web);
        webWidget.initWidget(this, "", true);
        return webWidget;
    }

    @Override
    protected void onWidgetReady() {
        retryButton.setOnClickListener(this.clickListener);
        super.setLeftIcon(R.drawable.image_back, clickListener);
        if (webWidget.getWebForm() != null && !TextUtils.isEmpty(webWidget.getWebForm().getTitle())) {
            Logger.d("hdp", "url=>" + webWidget.getWebForm().getTitle());
            // The share icon appears only when the form's title string contains the share path;
            // that same string is logged as the url just above.
            if (webWidget.getWebForm().getTitle().indexOf("/client_data/app/share/") > -1) {
                setRightIcon(R.drawable.image_job_date_share, clickListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (morePopup != null)
            morePopup.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (morePopup != null)
            morePopup.releaseShare();
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        networkErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        this.webWidget.reload();
    }

    @Override
    public ViewState getWebForm() {
        // The intent parameter is cast to ViewState, so callers must pass one.
        return (ViewState) this.getIntentParam();
    }

    @Override
    public void onExit() {
        this.finish();
    }

    @Override
    public void showNetworkError() {
        networkErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public void showTitle(String title) {
        this.setTitleText(title);
    }

    @Override
    public void onMenuAction(int menuItemID) {
        // Menu item 1 closes the screen; other ids are ignored.
        if (menuItemID == 1) {
            this.finish();
        }
    }

    /**
     * As a field initializer, this is assigned when the activity is constructed, so it is already
     * set when onWidgetReady registers it, even though it is declared further down.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击导航栏
            if (v.getId() == R.id.btn_network_error) {
                reload();
            } else if (v.getId() == R.id.view_top_left) {

                // While the form's loading flag is set, back closes the screen at once; otherwise
                // the widget is offered the back key, and the screen closes only when onKeyDown
                // returns false.
                if (WebActivity.this.getWebForm().loading) {
                    WebActivity.this.finish();
                } else if (!WebActivity.this.webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    WebActivity.this.finish();
                }

            }
            //分享
            else if (v.getId() == R.id.view_top_right) {
                // The popup is built once and reused, so the later activity-result forwarding and
                // release reach the same instance.
                if (morePopup == null) {
                    morePopup = new SharePopupWindow(WebActivity.this, null, v);
                }
                morePopup.showAtCenter();
            }
        }
    };

    @Override
    public void onPageLoaded(WebView webView) {

    }

    @Override
    public void onResult(DataCallback<String> callback) {

    }
}
