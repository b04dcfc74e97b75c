/*
 * Single-callback contract through which a presenter passes one page of interview data to the
 * screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.InterviewP;
import com.app.view.BaseView;

/**
 * Interview list (ChoiceJobActivity, InterviewListPresenter).
 */
public interface InterviewView extends BaseView {

    void showInterview(InterviewP interview);
}
