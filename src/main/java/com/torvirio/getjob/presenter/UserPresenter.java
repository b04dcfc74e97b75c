/*
 * Fetches the user profile and passes its data to a UserView, with no progress indicator. On a
 * failed check, a server error or null data, the view receives nothing and no message is shown.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.UserView;

public class UserPresenter extends Presenter {
    private UserView view;
    private ApiService controller;


    public UserPresenter(UserView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载用户信息
     */
    public void loadUser() {
        controller.getUserProfile(new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    // The null check means showUser is only ever called with a non-null value.
                    if (result.isErrorNone() && result.getData() != null) {
                        view.showUser(result.getData());
                    }
                }
            }
        });
    }
}
