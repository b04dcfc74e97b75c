/*
 * A static front to the controller with no state: getInstance returns AppNavigator's singleton
 * typed as AppControllerApi, so callers depend only on the interface.
 */
package com.app.controller;

import com.app.navigation.AppNavigator;

/**
 * Entry point to the framework controller for pages and services (location, navigation,
 * downloads, network).
 */
public class AppControllerProvider {

	private AppControllerProvider() {
	}

	public static AppControllerApi getInstance() {
		return AppNavigator.getInstance();
	}

	/**
	 * Called on every page resume. CoreActivity.onResume already records the current page, and
	 * location runs only on request, so there is nothing more to do here.
	 */
	public static void onActivityResume() {
	}
}
