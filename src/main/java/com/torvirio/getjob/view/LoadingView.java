/*
 * Single-callback contract a presenter uses to show its loading state.
 */
package com.torvirio.getjob.view;

import com.app.view.BaseView;

/**
 * Bank card upload result (BankCardPresenter).
 */
public interface LoadingView extends BaseView {

    void showLoading();
}
