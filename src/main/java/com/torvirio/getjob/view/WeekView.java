/*
 * Single-callback contract through which a presenter passes the weekly ranking rule data to the
 * screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.WeekP;
import com.app.view.BaseView;

/**
 * Weekly ranking rule (WeekRulePresenter).
 */
public interface WeekView extends BaseView {

    void showWeek(WeekP week);
}
