/*
 * Appointment list contract: the presenter can replace the whole list, show, update or remove one
 * interview, or ask the screen to reload everything.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.InterviewB;
import com.app.view.BaseView;

import java.util.List;

/**
 * The user's appointments (MyAppointmentActivity, InterviewPresenter, AppointmentAdapter).
 */
public interface InterviewListView extends BaseView {

    void showInterviews(List<InterviewB> interviews);

    void showInterview(InterviewB interview);

    void updateInterview(InterviewB interview);

    void removeInterview(InterviewB interview);

    void refreshInterviews();
}
