/*
 * Callback that receives a page's activity results: request code, result code and returned intent.
 */
package com.app.listener;

import android.content.Intent;

/**
 * Receives a page's activity results (CoreActivity.setResultListener).
 */
public interface ActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
