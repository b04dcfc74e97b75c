/*
 * Single-callback contract through which a presenter hands the update-check result to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.UpdateP;
import com.app.view.BaseView;

/**
 * Update check (UpdatePresenter).
 */
public interface UpdateView extends BaseView {

    void showUpdate(UpdateP update);
}
