/*
 * Identity upload contract: the screen is asked to pick an image, receives card data for the front
 * or back side, and is told when verification succeeds.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.IdCardB;
import com.app.view.BaseView;

/**
 * Identity card upload (UploadIdentityActivity, IdCardPresenter).
 */
public interface IdCardView extends BaseView {

    void showIdCard(boolean isFront, IdCardB idCard);

    void onIdentityVerified();

    void pickImage();
}
