/*
 * Runs a password reset for a VerifyView with two requests to the API controller. requestCode asks
 * for a verification code and delivers the returned key to the view through showVerificationKey.
 * resetPassword takes a verification_key together with the phone, the typed code and the new
 * password. Both show progress first and hide it in the callback before checkResponse filters the
 * reply.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.VerificationCodeB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.VerifyView;

public class PasswordPresenter extends Presenter {
    private VerifyView view;
    private ApiService controller;

    public PasswordPresenter(VerifyView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * On success only onPasswordReset runs. On error only the server message is shown, unlike register,
     * which shows it either way.
     */
    public void resetPassword(String phone, String verification_key, String verification_code, String password) {
        view.showProgress();
        // No checks on the input are done here; all four arguments go to the controller unchanged.
        controller.updatePassword(phone, verification_key, verification_code, password, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        view.onPasswordReset();
                    } else {
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }

    /**
     * An error reply to the code request shows nothing, unlike resetPassword, so the view gets
     * neither a key nor a message.
     */
    public void requestCode(String phone) {
        view.showProgress();
        controller.getVerificationCode(phone, new DataCallback<VerificationCodeB>() {
            @Override
            public void dataCallback(VerificationCodeB object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    // A successful reply without data is dropped silently. The key reaches the
                    // view through showVerificationKey.
                    if (object.isErrorNone() && object.getData() != null) {
                        view.showVerificationKey(object.getData().getKey());
                    }
                }
            }
        });
    }


}
