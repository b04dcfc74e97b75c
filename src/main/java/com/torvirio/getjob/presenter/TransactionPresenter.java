/*
 * Pages through transaction records for a TransactionView in the same way as the position list.
 * refresh resets paging and requests from the start. loadMore requests again with the last reply.
 * One shared callback stores each successful reply in lastTransaction before showing it. Both
 * calls pass the empty string as the first argument to getTransactions.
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
import com.torvirio.getjob.view.TransactionView;

public class TransactionPresenter extends Presenter {

    /**
     * Starts false until refresh runs, so isFirstPage reports false before any request is made.
     */
    private boolean firstPage;
    private TransactionP lastTransaction;
    private DataCallback<TransactionP> callback = null;

    TransactionView view;
    private ApiService controller;

    public TransactionPresenter(TransactionView view) {
        this.view = view;
        this.controller = AppController.getController();
        initCallback();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }


    public void refresh() {
        this.lastTransaction = null;
        this.firstPage = true;
        // lastTransaction has just been set to null, so this passes null, unlike loadMore.
        // showProgress follows the request.
        controller.getTransactions("", lastTransaction, callback);
        view.showProgress();
    }


    public void initCallback() {
        callback = new DataCallback<TransactionP>() {
            @Override
            public void dataCallback(TransactionP object) {
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        lastTransaction = object;
                        view.showTransaction(object);
                    }
                }
                view.hideProgress();
            }
        };
    }


    /**
     * 无更多数据的判定
     */
    private Handler noMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    public void loadMore() {
        // Example: current_page 5 of total_pages 5 posts the no-more-data Handler message and
        // sends no request. A missing reply, meta or pagination sends the request instead.
        if (lastTransaction != null && lastTransaction.getMeta() != null
                && lastTransaction.getMeta().getPagination() != null
                && lastTransaction.getMeta().getPagination().getCurrent_page() >= lastTransaction.getMeta().getPagination().getTotal_pages()) {
            noMoreHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.getTransactions("", lastTransaction, callback);
        }
    }

}
