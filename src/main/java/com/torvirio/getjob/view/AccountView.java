package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Registration screen (RegisterActivity, RegisterPresenter). showError receives the verification key.
 */
public interface AccountView extends BaseView {

    void showError(String ticket);

    void onAddClick();
}
