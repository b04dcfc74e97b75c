package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Password reset screen (RetrievePassActivity, PasswordPresenter). showError receives the verification key.
 */
public interface VerifyView extends BaseView {

    void showError(String ticket);

    void onAddClick();
}
