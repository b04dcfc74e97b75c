/*
 * Loads search keywords for a KeysView: loadSearchKeys shows progress and fetches the keys from
 * the API controller. It passes the whole keysP reply, not just its data, to showKeys.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.keysP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.KeysView;

/**
 * 搜索框相关
 */
public class SearchKeysPresenter extends Presenter{
    private KeysView view;
    private ApiService controller;

    public SearchKeysPresenter(KeysView view){
        this.view= view;
        this.controller= AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSearchKeys(){
            view.showProgress();
        controller.getKeys(new DataCallback<keysP>(){
            @Override
            public void dataCallback(keysP object) {
                super.dataCallback(object);
                view.hideProgress();
                if(checkResponse(object,false)){
                    // Only a successful reply reaches the view. Error and rejected replies just
                    // clear progress, with no message.
                    if(object.isErrorNone()){
                        view.showKeys(object);
                    }
                }
            }
        });
    }
}
