/*
 * A single callback, run once a network check finds the network available again.
 */
package com.app.widget;

/**
 * Told when the network is available again after a check.
 */
public interface RetryCallback {

	void onNetworkAvailable();
}
