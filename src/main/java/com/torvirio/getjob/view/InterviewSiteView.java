/*
 * Interview site contract: the presenter passes the list of sites, then signals that a booking
 * succeeded.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.InterviewSiteB;
import com.app.view.BaseView;

import java.util.List;

/**
 * Interview sites (PlaceInterviewActivity, InterviewSitePresenter).
 */
public interface InterviewSiteView extends BaseView {

    void showInterviewSites(List<InterviewSiteB> sites);

    void onInterviewBooked();
}
