/*
 * Uploads a bank card: addBankCard shows progress, sends the holder name, bank number, card number
 * and image bytes to the API controller, and turns the reply into a view call. Progress is hidden
 * before the base dataCallback runs, so it is cleared even when checkResponse then rejects the
 * reply.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.LoadingView;

/**
 * Presenter绑定银行卡
 */
public class BankCardPresenter extends  Presenter{
    private  LoadingView view;
    private ApiService controller;
    public BankCardPresenter(LoadingView view){
        this.view = view;
        this.controller = AppController.getController();
    }
    @Override
    public BaseView getView() {
        return view;
    }
    public void addBankCard(String bankerName,String bankNo,String bankCardNo,byte[] bytes){
        view.showProgress();
        // A successful reply calls showLoading on the view rather than showing a message, while an
        // error reply shows the server message.
        controller.uploadBankCard(bankerName, bankNo, bankCardNo,bytes,new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                view.hideProgress();
                super.dataCallback(object);
                if(checkResponse(object,false)){
                    if(object.isErrorNone()){
                        view.showLoading();
                    }else{
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }
}
