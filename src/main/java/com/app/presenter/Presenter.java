package com.app.presenter;

import android.content.Intent;

import com.app.controller.AppControllerApi;
import com.app.controller.AppControllerProvider;
import com.app.model.protocol.BaseProtocol;
import com.app.view.BaseView;

/**
 * Base of every screen's presenter. Pages create it through createPresenter() and pass on
 * activity results and destruction.
 */
public abstract class Presenter {

	public abstract BaseView getView();

	/** The framework controller. */
	public AppControllerApi getController() {
		return AppControllerProvider.getInstance();
	}

	/**
	 * True when a reply arrived. With showMessage set, a reply that carries an error also shows
	 * its message on the view.
	 */
	protected boolean checkResult(BaseProtocol result, boolean showMessage) {
		if (result == null) {
			return false;
		}
		if (showMessage && !result.isErrorNone() && getView() != null) {
			getView().showToast(result.getMessage());
		}
		return true;
	}

	protected boolean checkResponse(BaseProtocol result, boolean showMessage) {
		return checkResult(result, showMessage);
	}

	public boolean isNetworkAvailable() {
		return getController().isNetworkAvailable();
	}

	public void openNetwork() {
		getController().openNetwork();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}
}
