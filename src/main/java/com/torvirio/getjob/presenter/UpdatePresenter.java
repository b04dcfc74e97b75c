/*
 * Asks the API controller for update information and passes the whole UpdateP reply to showUpdate
 * when it succeeds. It shows no progress and no message, so a failed or rejected check is silent.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.UpdateP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.UpdateView;

/**
 * 更新Presenter
 */
public class UpdatePresenter extends Presenter {

    private UpdateView view;
    private ApiService controller;

    public UpdatePresenter(UpdateView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    //检查更新
    public void checkUpdate() {
        // Whether the reply means a newer version is decided by the view, not here.
        controller.checkUpdate(new DataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP object) {
                super.dataCallback(object);
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUpdate(object);
                    }
                }
            }
        });
    }

}
