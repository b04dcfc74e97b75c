/*
 * User information contract: the presenter passes the user record, then signals when logout has
 * completed.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.UserB;
import com.app.view.BaseView;

/**
 * User information (MyInformationActivity, UserInfoPresenter).
 */
public interface UserInfoView extends BaseView {

    void showUser(UserB user);

    void onLoggedOut();
}
