/*
 * Salary card contract: one card result, the list of candidate cards, and a signal once the salary
 * card has been set.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.BankP;
import com.app.model.protocol.bean.BankB;
import com.app.view.BaseView;

import java.util.List;

/**
 * Salary card choice (PayCardActivity, SalaryCardPresenter).
 */
public interface BankSummaryView extends BaseView {

    void showBankCard(BankP bank);

    void showBankCards(List<BankB> banks);

    void onSalaryCardSet();
}
