package com.torvirio.getjob.view;

import com.app.model.protocol.UserNotifieP;
import com.app.view.BaseView;

/**
 * Message tab (NewsFragment, NotificationPresenter2).
 */
public interface UserNotifyView extends BaseView {

    void showUserNotifies(UserNotifieP notifies);
}
