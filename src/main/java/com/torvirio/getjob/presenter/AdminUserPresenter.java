/*
 * Loads the admin user record for an AdminUserView and wraps the asynchronous request in a
 * progress indicator. showProgress runs before the call and hideProgress runs first in the
 * callback, so the indicator closes whatever the outcome. A success passes the whole AdminUserP to
 * the view. A server error shows its message. A failed checkResult shows nothing at all.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.AdminUserP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.AdminUserView;

public class AdminUserPresenter extends Presenter {
    private AdminUserView view;
    private ApiService controller;

    public AdminUserPresenter(AdminUserView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadAdminUsers() {
        view.showProgress();
        controller.getAdminUser(new DataCallback<AdminUserP>() {
            @Override
            public void dataCallback(AdminUserP result) {
                super.dataCallback(result);
                view.hideProgress();
                // When checkResult fails, neither the data nor any message reaches the view; only
                // the progress indicator has been closed.
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        view.showAdminUser(result);
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }
}
