/*
 * Single-callback contract through which a presenter passes one page of job positions to the list
 * screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.PositionP;
import com.app.view.BaseView;

/**
 * Job list (JobListActivity, PositionSearchPresenter).
 */
public interface PositionListView extends BaseView {

    void showPosition(PositionP position);
}
