/*
 * Pages through the followed positions for a PositionSummaryView. reload requests with a null
 * page. loadMore requests again with the last successful page unless its pagination shows the end.
 * Both go through positionCallback, which stores successful pages in lastResult and always hides
 * progress. firstPage starts true, becomes false on loadMore and returns to true on reload.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.PositionP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.PositionSummaryView;

public class PositionPresenter extends Presenter {
    PositionSummaryView view;
    private boolean firstPage = true;
    private DataCallback<PositionP> positionCallback = null;
    private ApiService controller;
    private PositionP lastResult;
    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * constructs the presenter. It shows the end-of-list message and hides progress.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public PositionPresenter(PositionSummaryView view) {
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

    public void reload() {
        this.lastResult = null;
        this.firstPage = true;
        view.showProgress();
        // The literal null matches lastResult, which was cleared just above.
        controller.getFollowedPositions(null, positionCallback);
    }

    public void initCallback() {
        positionCallback = new DataCallback<PositionP>() {
            @Override
            public void dataCallback(PositionP result) {
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Only successful pages are kept, so after a failure loadMore resends the
                        // previous page.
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
        // With current_page 2 and total_pages 2 no request is made. With 1 of 2, or before any
        // page has loaded, the request carries lastResult, which is null in the latter case.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            this.firstPage = false;
            view.showProgress();
            controller.getFollowedPositions(lastResult, positionCallback);
        }
    }
}
