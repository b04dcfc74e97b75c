/*
 * Single-callback contract through which a presenter passes the hot search keys to the screen.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.keysP;
import com.app.view.BaseView;

/**
 * Hot search keys (SearchActivity, SearchKeysPresenter).
 */
public interface KeysView extends BaseView {

    void showKeys(keysP keys);
}
