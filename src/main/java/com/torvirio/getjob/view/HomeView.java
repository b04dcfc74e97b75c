/*
 * Home tab contract with four separate callbacks, each feeding one section of the page: entry
 * buttons, recommendations, a page of positions, and one activity entry.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.ActivitieB;
import com.app.model.protocol.bean.HomeButtonB;
import com.app.model.protocol.bean.RecommendB;
import com.app.view.BaseView;

import java.util.List;

/**
 * Home tab (JobFindFragment, HomePresenter).
 */
public interface HomeView extends BaseView {

    void showButtons(List<HomeButtonB> buttons);

    void showRecommends(List<RecommendB> recommends);

    void showPosition(PositionP position);

    void showActivity(ActivitieB activity);
}
