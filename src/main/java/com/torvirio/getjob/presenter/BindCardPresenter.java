/*
 * Connects BankDetailView to three ApiService calls: uploadBankCard for recognising a card from an
 * image, getBankList, and bindBankCard. Each call has the same shape: show progress, send the
 * request, hide progress in the callback, let checkResult screen the reply, then pass the data on
 * or show the server message.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.BankP;
import com.app.model.protocol.BankSP;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.BankDetailView;

/**
 * Presenter for the bank card screen. It recognises a card from an uploaded image, lists the saved
 * cards and removes a card by id.
 */
public class BindCardPresenter extends Presenter {
    /**
     * The view is held for the presenter's whole lifetime and is called from every callback.
     */
    private BankDetailView view;
    private ApiService controller;

    public BindCardPresenter(BankDetailView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 上传银行卡
     */
    public void recognizeBankCard(String imagePath, byte[] imageByte) {
        // Progress is shown before the request, and the callback hides it before anything else,
        // whatever the result.
        view.showProgress();
        // The image path and the bytes are both passed unchanged to uploadBankCard.
        controller.uploadBankCard(imagePath, imageByte, new DataCallback<BankP>() {
            @Override
            public void dataCallback(BankP result) {
                view.hideProgress();
                super.dataCallback(result);
                // If checkResult rejects the result, nothing beyond hiding progress happens here.
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // A successful response with no data counts as a failed recognition, so
                        // the view shows a fixed prompt asking for a clearer photo.
                        if (result.getData() != null) {
                            view.showBank(result.getData());
                        } else {
                            view.showMessage("识别失败，请上传清晰的银行卡照片");
                        }
                    } else {
                        // An error status shows the server's own message instead of the fixed
                        // recognition prompt.
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 加载银行卡列表
     */
    public void loadBankCards() {
        view.showProgress();
        controller.getBankList(new DataCallback<BankSP>() {
            @Override
            public void dataCallback(BankSP result) {
                super.dataCallback(result);
                view.hideProgress();
                // checkResult screens the reply before isErrorNone is read, so a rejected reply
                // never reaches the data checks.
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // A null or empty list leaves the view untouched, and no empty-state
                        // message is shown.
                        if (result.getData() != null && result.getData().size() > 0) {
                            view.showBanks(result.getData());
                        }
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * On success only onCardBound is called. The card list is not reloaded here.
     */
    public void bindBankCard(String cardNumber) {
        view.showProgress();
        controller.bindBankCard(cardNumber, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                super.dataCallback(result);
                view.hideProgress();
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // A view that wants the new card to appear can call loadBankCards from
                        // onCardBound.
                        view.onCardBound();
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }
}
