package com.app.util;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.app.model.net.NameValuePair;

import java.util.List;

/**
 * Web page helpers.
 */
public class UrlUtils {

	/** Sets each pair as a cookie for the url, for the web pages the app opens. */
	@SuppressWarnings("deprecation")
	public static void syncCookies(Activity activity, String url, List<NameValuePair> pairs) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (NameValuePair pair : pairs) {
			cookieManager.setCookie(url, pair.getName() + "=" + pair.getValue());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.createInstance(activity).sync();
		}
	}
}
