/*
 * Single-callback contract through which a presenter passes one page of search-result positions.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.PositionP;
import com.app.view.BaseView;

/**
 * Search results (SearchResultActivity, PositionListPresenter).
 */
public interface PositionView extends BaseView {

    void showPosition(PositionP position);
}
