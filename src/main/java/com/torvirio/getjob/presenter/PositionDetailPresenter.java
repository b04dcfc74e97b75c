/*
 * Handles one position screen: loading its detail, toggling follow, loading the admin user and
 * booking an interview. Each method issues a single asynchronous ApiService call and answers
 * through the PositionDetailView. The methods share no state beyond the view and the controller,
 * so they can be called in any order. showProgress precedes every request except loadAdminUser,
 * and every callback calls hideProgress.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.PositionDetailP;
import com.app.model.protocol.bean.AdminUserP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.PositionDetailView;

/**
 * Presenter for one position: detail, following, contact user and signing up.
 */
public class PositionDetailPresenter extends Presenter {
    private PositionDetailView view;
    private ApiService controller;

    public PositionDetailPresenter(PositionDetailView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载职位详情
     */
    public void loadPositionDetail(String id) {
        view.showProgress();
        controller.getPositionDetail(id, new DataCallback<PositionDetailP>() {
            @Override
            public void dataCallback(PositionDetailP result) {
                // Progress is hidden before the base callback and the checks run, so it closes
                // even when nothing is shown.
                view.hideProgress();
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    // A success with null data is ignored just like a server error, and neither
                    // case shows a message.
                    if (result.isErrorNone() && result.getData() != null) {
                        view.showPositionDetail(result);
                    }
                }
            }
        });
    }

    public void toggleFollow(String positionId) {
        view.showProgress();
        // The position id is the only input; whether the result follows or unfollows is up to the
        // server, and the view flips its own state in toggleCollection.
        controller.toggleFollow(positionId, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                view.hideProgress();
                // The server message is shown after both success and failure. On success
                // toggleCollection runs first.
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        view.toggleCollection();
                    }
                    view.showMessage(result.getMessage());
                }
            }
        });
    }

    public void loadAdminUser() {
        // This method calls no showProgress before its request, yet its callback still calls
        // hideProgress, which closes any indicator left open by another call.
        controller.getAdminUser(new DataCallback<AdminUserP>() {
            @Override
            public void dataCallback(AdminUserP result) {
                super.dataCallback(result);
                view.hideProgress();
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        view.showAdminUser(result);
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }

    public void signUp(String id) {
        view.showProgress();
        // The two empty strings are passed as they stand; only the position id varies between
        // calls.
        controller.bookInterview(id, "", "", new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                super.dataCallback(protocol);
                view.hideProgress();
                if (checkResult(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        // Success only calls onSignedUp. Failures show the server message.
                        view.onSignedUp();
                    } else {
                        view.showMessage(protocol.getMessage());
                    }
                }
            }
        });
    }
}
