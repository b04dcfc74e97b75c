package com.torvirio.getjob.view;

import com.app.model.protocol.InterviewP;
import com.app.view.BaseView;

/**
 * Interview list (PayrollRecordsActivity, InterviewListPresenter2).
 */
public interface InterviewSummaryView extends BaseView {

    void showInterview(InterviewP interview);
}
