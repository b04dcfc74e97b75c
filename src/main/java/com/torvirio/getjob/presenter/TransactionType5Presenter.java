/*
 * Pages through transactions of type "5" for a TransactionListView. reload resets lastResult to
 * null and requests from the start. loadMore requests with the last successful page until its
 * pagination shows current_page has reached total_pages. The shared callback from the constructor
 * keeps each successful page, passes it to showTransactionList and hides progress on every
 * response. firstPage stays false until reload is called.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.TransactionP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.TransactionListView;

public class TransactionType5Presenter extends Presenter {
    private TransactionListView view;
    private ApiService controller;
    private DataCallback<TransactionP> callback = null;
    private TransactionP lastResult;
    private boolean firstPage;

    /**
     * Bound to the Looper of the thread that creates the presenter, since it uses the no-argument
     * constructor. It posts the end-of-list notice and hides progress.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public TransactionType5Presenter(TransactionListView view) {
        this.view = view;
        controller = AppController.getController();
        initCallback();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void reload() {
        lastResult = null;
        firstPage = true;
        // The page argument is null here because lastResult was cleared on the line above.
        controller.getTransactions("5", lastResult, callback);
        view.showProgress();
    }


    public void initCallback() {
        callback = new DataCallback<TransactionP>() {
            @Override
            public void dataCallback(TransactionP result) {
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Only a successful page replaces lastResult; an error keeps the earlier
                        // one for the next loadMore.
                        lastResult = result;
                        view.showTransactionList(result);
                    }
                }
                view.hideProgress();
            }
        };
    }

    public void loadMore() {
        // With current_page 2 and total_pages 2 the handler reports the end. With 1 of 2, or no
        // page yet, a request goes out carrying lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.getTransactions("5", lastResult, callback);
        }
    }
}
