/*
 * Single-callback contract through which a presenter passes one page of day-return transaction
 * data to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.TransactionP;
import com.app.view.BaseView;

/**
 * Day returns (DayReturnActivity, TransactionType6Presenter).
 */
public interface TransactionDetailView extends BaseView {

    void showTransactionDetail(TransactionP transactions);
}
