/*
 * Single-callback contract through which a presenter hands the user's assigned manager record to
 * the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.AdminUserP;
import com.app.view.BaseView;

/**
 * The user's job manager (JobManagerActivity, AdminUserPresenter).
 */
public interface AdminUserView extends BaseView {

    void showAdminUser(AdminUserP adminUser);
}
