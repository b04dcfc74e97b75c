/*
 * Drives the login screen: it requests a verification code, logs in by code or by password, and
 * then fetches the profile. Both login paths handle the reply the same way. On success they call
 * loadUserInfo, and on failure they branch on the status code, so onLoggedIn reaches the view only
 * once getUserProfile also reports success. Every request shows progress first and hides it at the
 * start of its callback.
 */
package com.torvirio.getjob.presenter;

import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.UserP;
import com.app.model.protocol.bean.VerificationCodeB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.LoginView;

public class LoginPresenter extends Presenter {

    private LoginView view;
    private ApiService api;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The trigger view stays disabled until the callback runs, which blocks repeated sends while a
     * request is in flight. It is enabled again whatever the outcome.
     */
    public void sendVerificationCode(String mobile, TextView textView) {
        textView.setEnabled(false);
        view.showProgress();
        api.getVerificationCode(mobile, new DataCallback<VerificationCodeB>() {
            @Override
            public void dataCallback(VerificationCodeB result) {
                super.dataCallback(result);
                view.hideProgress();
                // textView is captured by the anonymous callback, so the parameter must stay
                // effectively final.
                textView.setEnabled(true);
                if (checkResponse(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getData() != null) {
                            // Passes the key from the response to showVerificationKey. Nothing is shown when
                            // data is null.
                            view.showVerificationKey(result.getData().getKey());
                        }
                    }
                }
            }
        });
    }

    /**
     * On success this chains into loadUserInfo, so the view is notified only after the profile
     * request also succeeds. A null result ends silently, with progress hidden.
     */
    public void loginByCode(String mobile, String verificationKey, String code) {
        view.showProgress();
        api.loginByCode(mobile, verificationKey, code, new DataCallback<RegistrationB>() {
            @Override
            public void dataCallback(RegistrationB result) {
                super.dataCallback(result);
                view.hideProgress();
                // Unlike sendVerificationCode, the result is checked only for null here, not
                // through checkResponse.
                if (result != null) {
                    if (result.isErrorNone()) {
                        // loadUserInfo calls showProgress again, so the indicator reappears right
                        // after being hidden above.
                        loadUserInfo();
                    } else {
                        // Status 401 and the default branch both show the server message. Only 246
                        // goes to its own view handler.
                        if (result.getStatus_code() == BaseProtocol.NEED_LOGIN) {
                            view.showToast(result.getMessage());
                        } else if (result.getStatus_code() == 246) {
                            // 246 is compared as a bare number, and handleStatus246 decides how
                            // the view reacts to it.
                            view.handleStatus246();
                        } else {
                            view.showToast(result.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles replies exactly as loginByCode does, with the same null check, 401 toast and 246
     * handler. A change to one should be mirrored in the other.
     */
    public void login(String mobile, String password) {
        view.showProgress();
        api.login(mobile, password, new DataCallback<RegistrationB>() {
            @Override
            public void dataCallback(RegistrationB result) {
                super.dataCallback(result);
                view.hideProgress();

                if (result != null) {
                    if(result.isErrorNone()){
                        loadUserInfo();
                    } else  {
                        if (result.getStatus_code() == BaseProtocol.NEED_LOGIN) {
                            view.showToast(result.getMessage());
                        } else if (result.getStatus_code() == 246) {
                            view.handleStatus246();
                        } else {
                            view.showToast(result.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Only a success status calls onLoggedIn. A rejected or error reply just hides progress, and
     * the profile data is not passed to the view.
     */
    public void loadUserInfo(){
        view.showProgress();
        api.getUserProfile(new DataCallback<UserP>(){

            @Override
            public void dataCallback(UserP userP) {
                super.dataCallback(userP);
                view.hideProgress();
                if (checkResponse(userP, false)) {
                    if (userP.isErrorNone()) {
                        view.onLoggedIn();
                    }
                }
            }
        });

    }

}
