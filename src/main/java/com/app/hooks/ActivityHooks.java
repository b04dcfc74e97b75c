/*
 * Gives helpers the hosting page as a plain Activity through getActivity.
 */
package com.app.hooks;

import android.app.Activity;

/**
 * What a framework page exposes to its helpers.
 */
public interface ActivityHooks {

	Activity getActivity();
}
