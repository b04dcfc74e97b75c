/*
 * Single-callback contract through which a presenter hands one activity entry to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.ActivitieB;
import com.app.view.BaseView;

/**
 * Shows one activity entry (MainActivity, ActivityPresenter).
 */
public interface ActivityView extends BaseView {

    void showActivity(ActivitieB activity);
}
