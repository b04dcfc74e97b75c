/*
 * Loads work experience for a WorkExperienceView: loadWorkExperience shows progress and asks the
 * API controller. After the callback hides progress, it passes the data to showWorkExperiences, or
 * shows the server message on an error reply.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.WorkExperienceP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.WorkExperienceView;

/**
 * 工作经验
 */
public class WorkExperiencePresenter extends Presenter {
    WorkExperienceView view;
    private ApiService controller;

    public WorkExperiencePresenter(WorkExperienceView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadWorkExperience() {
        view.showProgress();
        controller.getWorkExperiences(new DataCallback<WorkExperienceP>() {
            @Override
            public void dataCallback(WorkExperienceP object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        // getData() is passed without a null check.
                        view.showWorkExperiences(object.getData());
                    } else {
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }
}
