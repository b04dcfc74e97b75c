package com.app.view;

/**
 * What every presenter's view offers: progress and short messages. Pages already have onReset()
 * (show progress), cancelProgress() and showToast(); the presenters' names lead to them.
 */
public interface BaseView {

	void onReset();

	void cancelProgress();

	void showToast(String message);

	default void showProgress() {
		onReset();
	}

	default void hideProgress() {
		cancelProgress();
	}

	default void showMessage(String message) {
		showToast(message);
	}
}
