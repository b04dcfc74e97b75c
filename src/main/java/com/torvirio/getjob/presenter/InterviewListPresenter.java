/*
 * Pages through waiting interviews for an InterviewView. reload clears lastResult and requests
 * with null. loadMore requests again with the last successful page unless its pagination says the
 * end was reached. Both share the callback built in the constructor, which keeps each successful
 * page in lastResult and always hides progress. firstPage starts false and becomes true only when
 * reload runs.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.InterviewP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.InterviewView;

public class InterviewListPresenter extends Presenter {
    private InterviewView view;
    private ApiService controller;
    private DataCallback<InterviewP> callback;
    private InterviewP lastResult;
    private boolean firstPage;
    /**
     * Because it uses the no-argument Handler constructor, it runs on the Looper of the thread
     * that builds the presenter. loadMore uses it to report the end of the list and close the
     * indicator.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public InterviewListPresenter(InterviewView view) {
        this.view = view;
        controller = AppController.getController();
        initCallback();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isFirstPage() {
        return this.firstPage;
    }

    public void reload() {
        this.lastResult = null;
        this.firstPage = true;
        // lastResult was nulled just above, so this request never carries a previous page.
        controller.getWaitingInterviews(lastResult, callback);
        view.showProgress();
    }

    public void initCallback() {
        callback = new DataCallback<InterviewP>() {
            @Override
            public void dataCallback(InterviewP interviewP) {
                // A failed response keeps the earlier lastResult, so a later loadMore retries from
                // the same page.
                if (checkResult(interviewP, false)) {
                    if (interviewP.isErrorNone()) {
                        lastResult = interviewP;
                        view.showInterview(interviewP);
                    }
                }
                view.hideProgress();
            }
        };
    }

    public void loadMore() {
        // current_page 5 with total_pages 5 ends paging. 4 of 5, or no page received yet, sends a
        // request with lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            this.firstPage = false;
            view.showProgress();
            controller.getWaitingInterviews(lastResult, callback);
        }
    }
}
