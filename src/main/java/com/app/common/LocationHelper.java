/*
 * A lazily created singleton with no state that forwards location requests and stops to the
 * controller from AppControllerProvider, where the location engine lives.
 */
package com.app.common;

import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.model.protocol.bean.LocationB;

/**
 * Page-side access to the controller's one location engine.
 */
public class LocationHelper {

	private static LocationHelper instance;

	private LocationHelper() {
	}

	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public void locate(DataCallback<LocationB> callback) {
		AppControllerProvider.getInstance().requestLocation(callback);
	}

	/**
	 * startLocation and stop are the same calls as locate and stopLocation, under other names.
	 */
	public void startLocation(DataCallback<LocationB> callback) {
		locate(callback);
	}

	public void stopLocation() {
		AppControllerProvider.getInstance().stopLocation();
	}

	public void stop() {
		stopLocation();
	}
}
