/*
 * The contract for the app's own navigator, reached through AppControllerApi.getNavigator. It
 * covers url interception and the opening of app urls and web pages, and file downloads. It also
 * covers login and payment for an ItemInfo by Alipay SDK, Alipay acquire, Weixin or balance, each
 * returning a boolean. Last come the API's post and url-list requests, whose results arrive
 * through DataCallback.
 */
package com.app.controller;

import android.content.Context;

import com.app.callback.DataCallback;
import com.app.model.data.ItemInfo;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * The app's navigator (a BaseNavigator subclass): web pages, app urls, payments and API settings.
 */
public interface Navigator {

	void onPageStarted(String url);

	void startDownloadWithUrl(String downloadUrl, String fileName, String filePath, boolean hasDialog);

	boolean interceptUrl(String url);

	boolean isPaymentSuccess(String url);

	void ensureLogin();

	void openSchemeUrl(Context context, String actionUrl);

	boolean payByAlipaySdk(ItemInfo item);

	boolean onPayResult(String actionType, String paySn);

	boolean payByAlipayAcquire(ItemInfo item);

	boolean payByWeixin(ItemInfo item);

	boolean payByBalance(ItemInfo item);

	/** Called once when the app starts (AppNavigator.init). */
	void load();

	void postRequest(String key, String value, String url, DataCallback<GeneralResultP> callback);

	void requestUrlList(DataCallback<ProtocolUrlListP> callback);

	/** Signs in again with the stored session (ensureLogin). */
	void login();

	/** Opens an app url, or the url as a web page when nothing intercepts it. */
	void openUri(String uri, boolean isSessionSync);

	/**
	 * Two forms of openWeb, with and without a page title; isSessionSync is taken as given in
	 * both.
	 */
	void openWeb(String url, boolean isSessionSync);

	void openWeb(String url, String title, boolean isSessionSync);
}
