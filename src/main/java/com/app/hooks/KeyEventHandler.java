/*
 * Contract for add-on handling attached to one CoreActivity: attach hands over the page, then that
 * page's key presses and new intents are passed in.
 */
package com.app.hooks;

import android.content.Intent;
import android.view.KeyEvent;

import com.app.product.CoreActivity;

/**
 * Extra key and intent handling a page can attach (CoreActivity.setExtraHandler). The key methods
 * return true when they consumed the event.
 */
public interface KeyEventHandler {

	void attach(CoreActivity activity);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	void onNewIntent(Intent intent);
}
