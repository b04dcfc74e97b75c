/*
 * Card binding contract: one bank record, a list of banks to choose from, and a signal once
 * binding succeeds.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.BankB;
import com.app.view.BaseView;

import java.util.List;

/**
 * Bank card binding (BindingCardsActivity, BindCardPresenter).
 */
public interface BankDetailView extends BaseView {

    void showBank(BankB bank);

    void showBanks(List<BankB> banks);

    void onCardBound();
}
