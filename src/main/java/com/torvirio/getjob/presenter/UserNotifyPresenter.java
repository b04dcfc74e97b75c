/*
 * Fetches the user's notifications through ApiService.getUserNotifies and hands the whole
 * UserNotifieP response to UserNotifyView. The ApiService comes from AppController at
 * construction, and each load is a single call with no progress handling.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.UserNotifieP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.UserNotifyView;

public class UserNotifyPresenter extends Presenter {

    private ApiService api;
    private UserNotifyView view;

    public UserNotifyPresenter(UserNotifyView view) {
        this.view = view;
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Runs with no progress indicator. Rejected and error responses are dropped silently, so the
     * view only hears about success.
     */
    public void loadNotifications(){
        api.getUserNotifies(new DataCallback<UserNotifieP>(){

            @Override
            public void dataCallback(UserNotifieP userNotifieP) {
                super.dataCallback(userNotifieP);
                if (checkResponse(userNotifieP, false)){
                    if (userNotifieP.isErrorNone()){
                        // The full response object is passed, not just its data, so the view reads
                        // the notifications from it itself.
                        view.showUserNotifies(userNotifieP);
                    }
                }
            }
        });
    }

}
