/*
 * Loads the interview list and cancels single interviews for an InterviewListView. Each action
 * shows progress, makes one asynchronous ApiService call and hides progress as the first step of
 * its callback. On a server error both actions show the message, and a failed checkResult shows
 * nothing. After a successful cancel, updating the list is left to the view's refreshInterviews.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.InterviewP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.InterviewListView;

public class InterviewPresenter extends Presenter {
    private InterviewListView view;
    private ApiService controller;
    
    public InterviewPresenter(InterviewListView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载面试列表
     */
    public void loadInterviews() {
        view.showProgress();
        controller.getInterviews(new DataCallback<InterviewP>() {
            @Override
            public void dataCallback(InterviewP result) {
                super.dataCallback(result);
                view.hideProgress();
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // getData is passed on without the null or empty check that other loads in
                        // this package apply.
                        view.showInterviews(result.getData());
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * On success only refreshInterviews is called. The list is not reloaded here.
     */
    public void cancelInterview(String interviewId) {
        view.showProgress();
        // The id is passed to the controller exactly as received, with no local check.
        controller.cancelInterview(interviewId, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                super.dataCallback(result);
                view.hideProgress();
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        view.refreshInterviews();
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }

}
