/*
 * Pages through transactions of type "6" for a TransactionDetailView. reload clears lastResult and
 * sends a request with a null page. loadMore sends the last successful page unless its pagination
 * shows the end. Both rely on the callback built in the constructor, which stores each successful
 * page, hands it to showTransactionDetail and hides progress after every response. firstPage is
 * false until the first reload.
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
import com.torvirio.getjob.view.TransactionDetailView;

public class TransactionType6Presenter extends Presenter {
    private TransactionDetailView view;
    private ApiService controller;
    private DataCallback<TransactionP> callback = null;
    private TransactionP lastResult;
    private boolean firstPage;

    /**
     * Runs on the Looper of the constructing thread, because the no-argument Handler constructor
     * is used. It reports that no more data exists and closes the indicator.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public TransactionType6Presenter(TransactionDetailView view) {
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
        // The request carries a null page, since lastResult was reset just before.
        controller.getTransactions("6", lastResult, callback);
        view.showProgress();
    }


    public void initCallback() {
        callback = new DataCallback<TransactionP>() {
            @Override
            public void dataCallback(TransactionP result) {
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // An unsuccessful response does not overwrite lastResult, so the following
                        // loadMore starts from the same page.
                        lastResult = result;
                        view.showTransactionDetail(result);
                    }
                }
                view.hideProgress();
            }
        };
    }

    public void loadMore() {
        // current_page 6 of total_pages 6 ends paging. 5 of 6, or no page received yet, sends a
        // request with lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.getTransactions("6", lastResult, callback);
        }
    }
}
