/*
 * Single-callback contract through which a presenter passes the user record to the Me tab.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.UserB;
import com.app.view.BaseView;

/**
 * Me tab (MeFragment, UserPresenter).
 */
public interface UserView extends BaseView {

    void showUser(UserB user);
}
