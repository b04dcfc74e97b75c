/*
 * Single-callback contract through which a presenter passes transfer records, carried in an
 * interview page object.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.InterviewP;
import com.app.view.BaseView;

/**
 * Transfer records (PayrollRecordsActivity, TransferRecordPresenter).
 */
public interface TransferRecordView extends BaseView {

    void showInterview(InterviewP interview);
}
