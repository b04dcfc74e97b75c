/*
 * Saves and loads the signed-in user's profile through the API service and wraps each call in the
 * view's progress indicator. Results reach the view only after checkResponse accepts the response.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.ProfileView;

public class ProfilePresenter extends Presenter {

    private ApiService api;
    ProfileView view;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Sends the five fields through saveUserDetail. The server message is shown on both success and
     * failure, and onProfileSaved runs only on success.
     */
    public void submitProfile(String name, String sex, String education, String wechat, String idCard) {
        view.showProgress();
        api.saveUserDetail(name, sex, education, wechat, idCard, new DataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                view.hideProgress();
                if (checkResponse(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        // The success callback runs before the toast, and the toast is shown
                        // whatever the success flag says.
                        view.onProfileSaved();
                    }
                    view.showToast(baseProtocol.getMessage());
                }
            }
        });
    }

    /**
     * Uses the same getUserProfile call as the user-info screen. Here, once the response is
     * accepted, only its success flag is read, and the view gets nothing beyond the hidden
     * progress indicator.
     */
    public void loadProfile() {
        view.showProgress();
        api.getUserProfile(new DataCallback<UserP>(){

            @Override
            public void dataCallback(UserP userP) {
                super.dataCallback(userP);
                // Progress is hidden before the response check, so a rejected response still
                // clears the indicator.
                view.hideProgress();
                if (checkResponse(userP, false)) {
                    userP.isErrorNone();
                }
            }
        });
    }


}
