/*
 * Fetches the activities of type "2" through the shared ApiService and gives only the first one to
 * an ActivityView. The request is asynchronous, and the view hears back only from the callback.
 * Nothing is shown when checkResult fails, when the server reports an error, or when the list is
 * null or empty.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.ActivitieP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.ActivityView;

public class ActivityPresenter extends Presenter {
    ActivityView view;
    ApiService controller;

    public ActivityPresenter(ActivityView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadActivities() {
        // The type is fixed to the literal "2" here, whereas HomePresenter.loadActivity takes it
        // as an argument.
        controller.getActivities("2", new DataCallback<ActivitieP>() {
            @Override
            public void dataCallback(ActivitieP result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Both checks guard get(0), which would throw IndexOutOfBoundsException on
                        // an empty list.
                        if (result.getData() != null && result.getData().size() > 0) {
                            view.showActivity(result.getData().get(0));
                        }
                    }
                }
            }
        });
    }
}
