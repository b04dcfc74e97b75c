/*
 * Signs a user up for an AccountView with two requests to the API controller.
 * requestVerificationCode fetches a code and passes its verification key to the view. register
 * sends the phone, the password, a verification key and the typed code. Each request shows
 * progress first. Its callback runs the base dataCallback and hides progress before checkResponse
 * filters the reply.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.VerificationCodeB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.AccountView;

/**
 * 注册Presenter
 */
public class RegisterPresenter extends Presenter {
    AccountView view;
    private ApiService controller;

    public RegisterPresenter(AccountView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // 请求验证码
    public void requestVerificationCode(String phone) {
        // An error reply to the code request shows no message; only the progress state of the view
        // changes.
        view.showProgress();
        controller.getVerificationCode(phone, new DataCallback<VerificationCodeB>() {
            @Override
            public void dataCallback(VerificationCodeB object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {

                    // Only a successful reply carrying data reaches the view. Its key is handed
                    // over through showVerificationKey.
                    if (object.isErrorNone() && object.getData() != null) {
                        view.showVerificationKey(object.getData().getKey());
                    }
                }
            }
        });
    }

    // 注册
    public void register(String phone, String password, String verification_key, String verification_code) {
        view.showProgress();
        // The arguments are forwarded unchanged. Their order here is phone, password, key, code,
        // which differs from the order used by resetPassword in PasswordPresenter.
        controller.register(phone, password, verification_key, verification_code, new DataCallback<RegistrationB>() {
            @Override
            public void dataCallback(RegistrationB object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    // onRegistered runs only on success. The server message is shown in both cases,
                    // after onRegistered.
                    if (object.isErrorNone()) {
                        view.onRegistered();
                    }
                    view.showMessage(object.getMessage());
                }
            }
        });
    }
}
