/*
 * Tracks every created and not yet destroyed activity by listening to Application lifecycle
 * callbacks, and finishes them all on demand. It sees nothing until it is registered with
 * Application.registerActivityLifecycleCallbacks. onActivityCreated adds to the list,
 * onActivityDestroyed removes from it, and exitApp copies and clears the list before finishing
 * what it held.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open pages, kept through the Application's lifecycle callbacks, so exitApp() can
 * close them all.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/** Finishes every open page. */
	public void exitApp() {
		// The loop runs over a copy and the list is cleared first, so destroy callbacks that
		// arrive later find nothing to remove and never change the list being iterated.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
