/*
 * Fetches weekly data for a WeekView and passes the whole WeekP reply to showWeek when the request
 * succeeds.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.WeekP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.WeekView;

public class WeekRulePresenter extends Presenter {
    /**
     * Set once in the constructor and never replaced.
     */
    WeekView view;
    private ApiService controller;

    public WeekRulePresenter(WeekView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadWeekRule() {
        // No progress is shown. Rejected or error replies do not reach the view in any way, not
        // even as a message.
        controller.getWeekly(new DataCallback<WeekP>() {
            @Override
            public void dataCallback(WeekP object) {
                super.dataCallback(object);
                if (checkResponse(object, false)) {
                    if (checkResponse(object, false)) {
                        if (object.isErrorNone()) {
                            view.showWeek(object);
                        }
                    }
                }
            }
        });
    }
}
