/*
 * Drives an interview-site screen: it asks the API service for the sites of a position, then books
 * one of them. Each request shows progress on the view first and hides it as soon as the callback
 * arrives, before anything else is checked. A response is acted on only when checkResponse accepts
 * it; then the success flag decides between updating the view and toasting the server message.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.InterviewSiteP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.InterviewSiteView;

public class InterviewSitePresenter extends Presenter {

    private ApiService api;
    private InterviewSiteView view;

    public InterviewSitePresenter(InterviewSiteView view) {
        this.view = view;
        // The API service comes from AppController once per presenter and is reused by both
        // requests.
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSites(String positionId) {
        view.showProgress();
        api.getInterviewSite(positionId, new DataCallback<InterviewSiteP>() {
            @Override
            public void dataCallback(InterviewSiteP interviewSiteP) {
                super.dataCallback(interviewSiteP);
                view.hideProgress();
                // checkResponse is called with false; when it rejects the response, nothing more
                // reaches the view here, not even a toast.
                if (checkResponse(interviewSiteP, false)) {
                    if (interviewSiteP.isErrorNone()) {
                        // A successful response with a null or empty list is ignored, so the view
                        // keeps whatever it last showed.
                        if (interviewSiteP.getData() != null && interviewSiteP.getData().size() > 0) {
                            view.showInterviewSites(interviewSiteP.getData());
                        }
                    } else {
                        view.showToast(interviewSiteP.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Submits through bookInterview with the three values in this order. Success is reported
     * as onInterviewBooked, failure as a toast of the server message.
     */
    public void submitSite(String position_id, String interview_site_id, String interview_at){
        view.showProgress();
        api.bookInterview(position_id, interview_site_id, interview_at, new DataCallback<BaseProtocol>(){

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                view.hideProgress();
                if (checkResponse(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        view.onInterviewBooked();
                    } else {
                        view.showToast(baseProtocol.getMessage());
                    }
                }

            }
        });
    }

}
