/*
 * Sign-in contract: a verification string, success, an empty state, and a profile-completion step;
 * the default status 246 handler forwards to that step.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Login screen (PassLogonActivity, LoginPresenter).
 */
public interface LoginView extends BaseView {

    void showVerificationKey(String token);

    void onLoggedIn();

    void showEmpty();

    void onPerfectInformationRequired();

    /**
     * Login answered 246: signed in (the login call keeps the token it returns even on a non-200
     * status) but the profile still has to be completed.
     */
    default void handleStatus246() {
        onPerfectInformationRequired();
    }
}
