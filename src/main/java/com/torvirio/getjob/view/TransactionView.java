/*
 * Single-callback contract through which a presenter passes one page of transaction data to the
 * screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.TransactionP;
import com.app.view.BaseView;

/**
 * Transactions (TransactionPresenter).
 */
public interface TransactionView extends BaseView {

    void showTransaction(TransactionP transaction);
}
