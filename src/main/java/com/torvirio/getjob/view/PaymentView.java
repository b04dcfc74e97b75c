/*
 * Single-callback contract through which a presenter passes one page of subsidy transaction data
 * to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.TransactionP;
import com.app.view.BaseView;

/**
 * Hour subsidies (HourSubsidyActivity, TransactionType4Presenter).
 */
public interface PaymentView extends BaseView {

    void showPayment(TransactionP payment);
}
