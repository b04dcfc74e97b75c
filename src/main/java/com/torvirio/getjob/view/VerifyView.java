/*
 * Password reset contract: the presenter hands back a verification string, then signals that the
 * reset succeeded.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Password reset screen (RetrievePassActivity, PasswordPresenter).
 */
public interface VerifyView extends BaseView {

    void showVerificationKey(String ticket);

    void onPasswordReset();
}
