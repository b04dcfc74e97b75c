/*
 * Presents one action for the bank card management screen: deleting a card through
 * ApiService.deleteBankCard and turning the reply into view calls. The view and the ApiService
 * from AppController are fixed at construction. Progress is shown before the request and hidden
 * inside the callback before the reply is examined.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.BankManagementView;

public class BankManagementPresenter extends Presenter {

    private BankManagementView view;
    private ApiService controller;

    public BankManagementPresenter(BankManagementView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * cardNumber is the only payload. Success calls onCardDeleted, an error shows the server message,
     * and a rejected reply only hides progress.
     */
    public void deleteBankCard(String cardNumber) {
        view.showProgress();
        controller.deleteBankCard(cardNumber, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                super.dataCallback(object);
                view.hideProgress();
                // checkResponse with false is evaluated before isErrorNone, so a reply it rejects
                // never reaches object.isErrorNone().
                if(checkResponse(object,false)){
                    if(object.isErrorNone()){
                        view.onCardDeleted();
                    }else{
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }

}
