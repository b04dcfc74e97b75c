/*
 * Position detail contract: the detail itself, its manager, sign-up success, banners, a collection
 * toggle, and an empty state when nothing can be shown.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.PositionDetailP;
import com.app.model.protocol.bean.AdminUserP;
import com.app.view.BaseView;

/**
 * Position detail (JobDateActivity, PositionDetailPresenter).
 */
public interface PositionDetailView extends BaseView {

    void showPositionDetail(PositionDetailP detail);

    void showAdminUser(AdminUserP adminUser);

    void onSignedUp();

    void showBanners();

    void toggleCollection();

    void showEmpty();
}
