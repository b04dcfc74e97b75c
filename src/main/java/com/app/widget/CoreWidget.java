/*
 * Base class for page parts. Every lifecycle hook is an empty default and getPresenter returns
 * null, so a subclass overrides only the hooks it needs while the page can call all of them in its
 * own order.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.presenter.Presenter;

/**
 * A page part with its own presenter that follows the page's lifecycle (CoreActivity.createWidget).
 * The key methods return true when the widget consumed the event.
 */
public class CoreWidget extends FrameLayout {

	public CoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Presenter getPresenter() {
		return null;
	}

	public void onCreate(Intent intent) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Returning false leaves the key event to the page.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * GONE also takes the widget out of layout, not only out of sight.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
