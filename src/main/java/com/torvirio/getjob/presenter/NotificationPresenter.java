/*
 * Fetches notifications for a NotificationListView and passes the tip string to the API controller
 * unchanged. It never shows or hides progress, so any loading indicator is left to the view.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.NotificationP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.NotificationListView;

public class NotificationPresenter extends Presenter {

    private NotificationListView view;
    private ApiService controller;

    public NotificationPresenter(NotificationListView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadNotifications(String tip) {
        controller.getNotifications(tip, new DataCallback<NotificationP>() {
            @Override
            public void dataCallback(NotificationP object) {
                super.dataCallback(object);
                if (checkResponse(object, false)) {
                    // On success the data is passed on without a null check, unlike the bank list
                    // loaders. On an error reply the server message is shown.
                    if (object.isErrorNone()) {
                        view.showNotifications(object.getData());
                    } else {
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }


}
