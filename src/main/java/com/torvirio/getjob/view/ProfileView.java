/*
 * Single-callback contract a presenter calls once the profile has been saved successfully.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * A screen told when its request succeeded (PerfectInformationActivity, ProfilePresenter).
 */
public interface ProfileView extends BaseView {

    void onProfileSaved();
}
