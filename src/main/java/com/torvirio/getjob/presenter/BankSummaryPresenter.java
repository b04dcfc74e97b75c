/*
 * Loads the bank summary list for a BankListView: loadBankSummary shows progress and requests the
 * list from the API controller. Once the callback hides progress, it passes the data to showBanks.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BankSP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.BankListView;

public class BankSummaryPresenter extends Presenter {

	private BankListView view;
	private ApiService controller;

	public BankSummaryPresenter(BankListView view) {
		this.view = view;
		this.controller = AppController.getController();
	}

	@Override
	public BaseView getView() {
		return view;
	}


	public void loadBankSummary() {
		view.showProgress();
		controller.getBankSummary(new DataCallback<BankSP>(){
			@Override
			public void dataCallback(BankSP object) {
				super.dataCallback(object);
				view.hideProgress();
				if (checkResponse(object, false)) {
					// Error replies and replies without data are dropped with no message, leaving
					// whatever list the view already shows.
					if (object.isErrorNone() && object.getData() != null) {
						view.showBanks(object.getData());
					}
				}
			}
		});
	}

}
