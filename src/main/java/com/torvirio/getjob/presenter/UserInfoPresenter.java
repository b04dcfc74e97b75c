/*
 * Shows the current user and handles logging out, each through one API call wrapped in the view's
 * progress indicator. A successful logout clears the local session state before it tells the view,
 * so anything the view does in onLoggedOut runs with no token and no saved user.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.UserManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.UserInfoView;

public class UserInfoPresenter extends Presenter {

    ApiService api;
    UserInfoView view;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void logout(){
        view.showProgress();
        api.logout(new DataCallback<BaseProtocol>(){

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                view.hideProgress();
                if (checkResponse(baseProtocol, false)){
                    if (baseProtocol.isErrorNone()){
                        // The token is overwritten with an empty string and the stored user is set
                        // to null. This happens only when the server confirms the logout; on
                        // failure both are kept and only the message is toasted.
                        UserManager.getInstance().saveToken("");
                        api.saveUser(null);
                        view.onLoggedOut();
                    } else {
                        view.showToast(baseProtocol.getMessage());
                    }
                }
            }
        });
    }

    public void loadUserInfo(){
        view.showProgress();
        api.getUserProfile(new DataCallback<UserP>(){

            @Override
            public void dataCallback(UserP userP) {
                super.dataCallback(userP);
                view.hideProgress();
                if (checkResponse(userP, false)) {
                    // Unlike logout, a failed or empty profile response shows no toast, and the
                    // view is left unchanged.
                    if (userP.isErrorNone() && userP.getData()!=null) {
                        view.showUser(userP.getData());
                    }
                }
            }
        });

    }

}
