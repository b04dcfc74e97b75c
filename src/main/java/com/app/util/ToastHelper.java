package com.app.util;

import android.widget.Toast;

/**
 * Shows the toasts ToastManager builds.
 */
public class ToastHelper {

	public static void show(Toast toast) {
		if (toast != null) {
			toast.show();
		}
	}
}
