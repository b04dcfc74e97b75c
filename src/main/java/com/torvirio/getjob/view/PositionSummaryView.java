/*
 * Single-callback contract through which a presenter passes one page of followed positions to the
 * screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.PositionP;
import com.app.view.BaseView;

/**
 * Followed positions (MyConcernActivity, PositionPresenter).
 */
public interface PositionSummaryView extends BaseView {

    void showPosition(PositionP position);
}
