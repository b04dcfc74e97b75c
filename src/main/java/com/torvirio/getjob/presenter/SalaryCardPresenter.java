/*
 * Presents the salary card screen through three ApiService calls: getSalaryCard for the current
 * salary card, getBankSummary for the user's cards, and setSalaryCard to choose one. Every
 * callback hides progress as its first view step. Each then runs the reply through checkResponse
 * with false before looking at isErrorNone.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.BankP;
import com.app.model.protocol.BankSP;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.BankSummaryView;

public class SalaryCardPresenter extends Presenter {

    private ApiService api;
    private BankSummaryView view;

    public SalaryCardPresenter(BankSummaryView view) {
        this.view = view;
        this.api = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSalaryCard(){
        view.showProgress();
        api.getSalaryCard(new DataCallback<BankP>(){

            @Override
            public void dataCallback(BankP bankP) {
                super.dataCallback(bankP);
                view.hideProgress();
                if (checkResponse(bankP, false)){
                    if (bankP.isErrorNone()){
                        // The whole BankP response goes to the view, not just getData(), so
                        // showBankCard reads the data itself.
                        view.showBankCard(bankP);
                    } else {
                        view.showToast(bankP.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Unlike loadSalaryCard, this sends a null list to the view on an error status or missing data,
     * so showBankCards must accept null.
     */
    public void loadUserBanks() {
        view.showProgress();
        api.getBankSummary(new DataCallback<BankSP>() {

            @Override
            public void dataCallback(BankSP bankSP) {
                super.dataCallback(bankSP);
                view.hideProgress();
                if (checkResponse(bankSP, false)) {
                    // A success with no data and an error status both take the else branch. A
                    // reply that checkResponse rejects sends nothing to the view at all.
                    if (bankSP.isErrorNone() && bankSP.getData()!=null) {
                        view.showBankCards(bankSP.getData());
                    } else {
                        view.showBankCards(null);
                    }
                }
            }
        });
    }



    /**
     * Sends the card number through api.setSalaryCard. Success is reported as onSalaryCardSet and failure
     * as a toast of the server message.
     */
    public void setSalaryCard(String cardNumber){
        view.showProgress();
        api.setSalaryCard(cardNumber, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                super.dataCallback(baseProtocol);
                view.hideProgress();

                if (checkResponse(baseProtocol, false)){
                    if (baseProtocol.isErrorNone()){
                        // loadSalaryCard is not run again here, so a view showing the current card
                        // must reload it itself.
                        view.onSalaryCardSet();
                    } else {
                        view.showToast(baseProtocol.getMessage());
                    }
                }
            }
        });
    }

}
