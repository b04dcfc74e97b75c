/*
 * Keeps a static reference to the running Application, set in onCreate, for global lookup through
 * getInstance.
 */
package com.app.product;

import android.app.Application;

public class CoreApplication extends Application {
    private static CoreApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	public static CoreApplication getInstance() {
		return instance;
	}
}
