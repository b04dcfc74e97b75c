/*
 * Reads the status bar height from the system's status_bar_height dimension resource;
 * getIdentifier gives 0 when that resource is absent.
 */
package com.app.widget;

import android.content.Context;

/**
 * Status bar measurements.
 */
public class StatusBarUtil {

	/** Height of the status bar in pixels, 0 when the system does not say. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
