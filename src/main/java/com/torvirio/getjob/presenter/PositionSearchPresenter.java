/*
 * Runs a position search with stored parameters for a PositionListView and pages through its
 * results. setSearchParams must come before reload or loadMore, since both read
 * searchParams.parameters and throw NullPointerException on null. reload asks from the start with
 * a null page. loadMore repeats the search with the last successful page until pagination reports
 * the end. One callback, built in the constructor, keeps successful pages in lastResult and hides
 * progress on every response.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.PositionListView;

public class PositionSearchPresenter extends Presenter {
    private PositionListView view;
    private boolean firstPage = true;
    private DataCallback<PositionP> positionCallback = null;
    private ApiService controller;
    private PositionP lastResult;
    private SearchB searchParams;
    /**
     * Created on the constructing thread's Looper through the no-argument constructor. It posts
     * the end-of-list message and closes the indicator.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public PositionSearchPresenter(PositionListView view) {
        this.view = view;
        controller = AppController.getController();
        initCallback();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public boolean isFirstPage() {
        return this.firstPage;
    }

    /**
     * Stored by reference, so changes the caller later makes to this object show up in the
     * following requests.
     */
    public void setSearchParams(SearchB params) {
        this.searchParams = params;
    }


    public void reload() {
        this.lastResult = null;
        this.firstPage = true;
        view.showProgress();
        // The same object supplies both the search and its parameters field; the null page starts
        // paging over.
        controller.searchPositionsWithParameters(searchParams, searchParams.parameters, null, positionCallback);
    }

    public void initCallback() {
        positionCallback = new DataCallback<PositionP>() {
            @Override
            public void dataCallback(PositionP result) {
                if (checkResult(result, false)) {
                    // A failed response leaves lastResult as it was, so the next loadMore retries
                    // from the same page.
                    if (result.isErrorNone()) {
                        lastResult = result;
                        view.showPosition(result);
                    }
                }
                view.hideProgress();
            }
        };
    }

    /**
     * 判断并加载更多
     */
    public void loadMore() {
        // current_page 7 with total_pages 7 ends paging. 6 of 7, or no page yet, sends a request
        // with lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            this.firstPage = false;
            view.showProgress();
            controller.searchPositionsWithParameters(searchParams, searchParams.parameters, lastResult, positionCallback);
        }
    }
}
