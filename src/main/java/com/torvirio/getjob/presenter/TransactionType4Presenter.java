/*
 * Pages through transactions of type "4" for a PaymentView. reload clears lastResult and requests
 * with null. loadMore sends the last successful page unless its pagination shows the end was
 * reached. Both use the callback built in the constructor, which stores each successful page,
 * passes it to showPayment and hides progress after every response. firstPage is false until
 * reload runs.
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
import com.torvirio.getjob.view.PaymentView;

public class TransactionType4Presenter extends Presenter {
    private PaymentView view;
    private ApiService controller;
    private DataCallback<TransactionP> callback = null;
    private TransactionP lastResult;
    private boolean firstPage;

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the constructing
     * thread. It shows the end-of-list message and closes the indicator.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public TransactionType4Presenter(PaymentView view) {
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
        // lastResult was just set to null, so this request always goes out without a previous
        // page.
        controller.getTransactions("4", lastResult, callback);
        view.showProgress();
    }


    public void initCallback() {
        callback = new DataCallback<TransactionP>() {
            @Override
            public void dataCallback(TransactionP result) {
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Failures leave lastResult untouched, so loadMore resends the last good
                        // page.
                        lastResult = result;
                        view.showPayment(result);
                    }
                }
                view.hideProgress();
            }
        };
    }

    public void loadMore() {
        // current_page 4 with total_pages 4 stops here. 3 of 4, or no page loaded yet, sends a
        // request with lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.getTransactions("4", lastResult, callback);
        }
    }
}
