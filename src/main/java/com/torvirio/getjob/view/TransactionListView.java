/*
 * Single-callback contract through which a presenter passes one page of entry-award transaction
 * data to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.TransactionP;
import com.app.view.BaseView;

/**
 * Entry awards (EntryAwardActivity, TransactionType5Presenter).
 */
public interface TransactionListView extends BaseView {

    void showTransactionList(TransactionP transactions);
}
