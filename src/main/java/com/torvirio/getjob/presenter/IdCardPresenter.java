/*
 * Handles identity verification in two steps against the API controller. uploadIdCard sends a
 * photo of one side of the ID card and hands the parsed result back to the view. submitIdentify
 * sends a filled UserIdentifyB for verification. Both show progress before the request and hide it
 * in the callback before the reply is checked, so progress clears on every reply that reaches the
 * callback.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.IdCardP;
import com.app.model.protocol.bean.UserIdentifyB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.IdCardView;

/**
 * 身份证
 */
public class IdCardPresenter extends Presenter {
    private IdCardView view;
    private ApiService controller;

    public IdCardPresenter(IdCardView view) {
        this.view = view;
        this.controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void uploadIdCard(final boolean isFront, byte[] bytes, String imagePath) {
        view.showProgress();
        // true sends "front" and false sends "back". isFront is final so the callback can return
        // the same flag to showIdCard.
        controller.uploadIdCard(imagePath, bytes, isFront ? "front" : "back", new DataCallback<IdCardP>() {
            @Override
            public void dataCallback(IdCardP object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful reply without data gives no view call and no message, so
                        // the view keeps its earlier state for that side.
                        if (object.getData() != null) {
                            view.showIdCard(isFront, object.getData());
                        }
                    } else {
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });

    }

    /**
     * The caller builds userIdentifyB. This method only forwards it and reports the outcome to the
     * view.
     */
    public void submitIdentify(UserIdentifyB userIdentifyB) {
        view.showProgress();
        controller.verifyIdentity(userIdentifyB, new DataCallback<BaseProtocol>() {
            @SuppressWarnings("unchecked")
            @Override
            public void dataCallback(BaseProtocol object) {
                super.dataCallback(object);
                view.hideProgress();
                if (checkResponse(object, false)) {
                    // Success calls onIdentityVerified rather than a message. Errors show the server
                    // message.
                    if(object.isErrorNone()){
                        view.onIdentityVerified();
                    }else{
                        view.showMessage(object.getMessage());
                    }
                }
            }
        });
    }
}
