/*
 * Requests location updates from the GPS and network providers, takes the first fix,
 * reverse-geocodes it on a worker thread and posts the result to the callback on the main thread.
 * start() always stops any earlier request first. A generation counter, captured at start and
 * raised by each stop, makes both the fix handler and the delivery ignore anything that belongs to
 * a superseded request. stop() also clears the callback, so nothing is delivered after it.
 */
package com.app.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.callback.DataCallback;
import com.app.model.protocol.bean.LocationB;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device through the system location service. Each start() gives one fix as a
 * LocationB (city and address from Geocoder when available), delivered on the main thread; null is
 * delivered when no provider can be used.
 */
public class LocationManager {

	private final Context context;
	private final android.location.LocationManager service;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DataCallback<LocationB> callback;
	private LocationListener listener;
	// Raised by every start/stop, so a geocode still running for an old request is dropped.
	private int generation = 0;

	public LocationManager(Context context) {
		this.context = context.getApplicationContext();
		this.service = (android.location.LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The callback gets one value per start unless stop or a new start comes first: a LocationB,
	 * or null when neither provider could be requested.
	 */
	public void start(DataCallback<LocationB> callback) {
		stop();
		this.callback = callback;
		// Captured after stop() has raised the counter; for example generation 3 becomes 4, and
		// this request owns 4.
		final int current = generation;
		listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				onFix(location, current);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = false;
		if (service != null) {
			// Each enabled provider is registered with the same listener. Whichever fixes first
			// wins, because onFix removes that listener from every provider.
			for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
					android.location.LocationManager.NETWORK_PROVIDER}) {
				try {
					if (service.isProviderEnabled(provider)) {
						// Minimum 2000 ms and 0 m between updates, delivered on the main looper,
						// so onFix runs on the main thread.
						service.requestLocationUpdates(provider, 2000, 0, listener, Looper.getMainLooper());
						requested = true;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// no permission or no such provider: try the next one
				}
			}
		}
		if (!requested) {
			// Posted rather than called directly, so the caller gets null only after start has
			// returned.
			deliver(null, current);
		}
	}

	public void stop() {
		generation++;
		callback = null;
		if (listener != null && service != null) {
			service.removeUpdates(listener);
		}
		listener = null;
	}

	private void onFix(final Location location, final int current) {
		// A stale generation means a stop or a newer start came first. A null listener means this
		// request has already taken its fix.
		if (current != generation || listener == null) {
			return;
		}
		// One fix per start: later updates are not needed.
		service.removeUpdates(listener);
		listener = null;
		// Geocoder does network I/O, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				deliver(toLocationB(location), current);
			}
		}.start();
	}

	private LocationB toLocationB(Location location) {
		LocationB result = new LocationB();
		result.latitude = location.getLatitude();
		result.lontitude = location.getLongitude();
		// Without a geocoder, only latitude and lontitude are set.
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					result.country = address.getCountryName();
					result.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
					result.district = address.getSubLocality();
					result.street = address.getThoroughfare();
					result.addr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
					result.locationdescribe = result.addr;
				}
			} catch (Exception e) {
				// no address for this fix: coordinates only
			}
		}
		return result;
	}

	private void deliver(final LocationB location, final int current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (current == generation && callback != null) {
					callback.dataCallback(location);
				}
			}
		});
	}
}
