/*
 * Drives a bank card screen through three separate requests to the API controller: the salary
 * card, a withdrawal and the bank list. Each one shows progress before the call. In its callback
 * it runs the base dataCallback, hides progress and then filters the reply through checkResponse
 * before it touches the view. No state is kept between calls besides the view and controller set
 * in the constructor.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BankP;
import com.app.model.protocol.BankSP;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.BankCardView;

/**
 * 银行Presenter
 */

public class BankPresenter extends Presenter {
    BankCardView view;
    ApiService controller;

    public BankPresenter(BankCardView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * A reply that checkResponse rejects still reaches the view as showBankCard(null), so the
     * screen can clear itself. An accepted error reply shows the server message instead.
     */
    public void loadSalaryCard() {
        view.showProgress();
        controller.getSalaryCard(new DataCallback<BankP>() {
            @Override
            public void dataCallback(BankP object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        view.showBankCard(object);
                    } else {
                        view.showMessage(object.getMessage());
                    }
                } else {
                    view.showBankCard(null);
                }
            }
        });
    }

    public void withdraw(String amount, String userBankId) {
        view.showProgress();
        controller.withdraw(amount, userBankId, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    // Only success triggers onWithdrawn. An error reply shows no message.
                    if (object.isErrorNone()) {
                        view.onWithdrawn();
                    }
                }
            }
        });

    }

    /**
     * An error reply and a successful reply without data both give showBankCards(null). A reply
     * rejected by checkResponse leaves the view untouched.
     */
    public void loadUserBanks() {
        view.showProgress();
        controller.getBankSummary(new DataCallback<BankSP>() {
            @Override
            public void dataCallback(BankSP object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    if (object.isErrorNone() && object.getData() != null) {
                        view.showBankCards(object.getData());
                    } else {
                        view.showBankCards(null);
                    }
                }
            }
        });
    }
}
