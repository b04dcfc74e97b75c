/*
 * Single-callback contract through which a presenter passes the user's whole list of bank cards.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.BankB;
import com.app.view.BaseView;

import java.util.List;

/**
 * The user's bank cards (BankActivity, BankSummaryPresenter).
 */
public interface BankListView extends BaseView {

    void showBanks(List<BankB> banks);
}
