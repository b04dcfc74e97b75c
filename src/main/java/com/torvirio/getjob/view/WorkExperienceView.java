/*
 * Single-callback contract through which a presenter passes the user's full list of work
 * experience entries to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.WorkExperienceB;
import com.app.view.BaseView;

import java.util.List;

/**
 * Work experience (WorkExperienceActivity, WorkExperiencePresenter).
 */
public interface WorkExperienceView extends BaseView {

    void showWorkExperiences(List<WorkExperienceB> experiences);
}
