/*
 * Single-callback contract through which a presenter passes the list of system notifications to
 * the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.NotificationB;
import com.app.view.BaseView;

import java.util.List;

/**
 * System messages (SystemMessageActivity, NotificationPresenter).
 */
public interface NotificationListView extends BaseView {

    void showNotifications(List<NotificationB> notifications);
}
