package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * A screen told when its request succeeded (BankManagementActivity, ProtocolPresenter).
 */
public interface HideLoadingView extends BaseView {

    void onAddClick();
}
