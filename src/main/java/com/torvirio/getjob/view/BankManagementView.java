/*
 * Single-callback contract that a presenter calls once a card deletion has gone through.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * A screen told when its request succeeded (BankManagementActivity, BankManagementPresenter).
 */
public interface BankManagementView extends BaseView {

    void onCardDeleted();
}
