/*
 * Requests the city list through the shared ApiService and passes it to a CityView, with no
 * progress indicator. On success a non-empty list goes to showCities and a null or empty list is
 * dropped silently. A server error shows its message.
 */
package com.torvirio.getjob.presenter;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.CitysB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.CityView;

public class CityPresenter extends Presenter {
    private CityView view;
    private ApiService controller;

    public CityPresenter(CityView view) {
        this.view = view;
        controller = AppController.getController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载城市列表
     */
    public void loadCities() {
        controller.getCitys(new DataCallback<CitysB>() {
            @Override
            public void dataCallback(CitysB result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // An empty success makes no view call at all, so the view keeps whatever
                        // it showed before.
                        if (result.getData() != null && result.getData().size() > 0) {
                            view.showCities(result.getData());
                        }
                    } else {
                        view.showMessage(result.getMessage());
                    }
                }
            }
        });
    }
}
