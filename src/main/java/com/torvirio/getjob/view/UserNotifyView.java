/*
 * Single-callback contract through which a presenter passes the user's notification page to the
 * message tab.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.UserNotifieP;
import com.app.view.BaseView;

/**
 * Message tab (NewsFragment, UserNotifyPresenter).
 */
public interface UserNotifyView extends BaseView {

    void showUserNotifies(UserNotifieP notifies);
}
