/*
 * Sign-up screen contract: the presenter hands back a verification string, then signals that
 * registration finished.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Registration screen (RegisterActivity, RegisterPresenter).
 */
public interface AccountView extends BaseView {

    void showVerificationKey(String ticket);

    void onRegistered();
}
