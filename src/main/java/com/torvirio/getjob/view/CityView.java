/*
 * Single-callback contract through which a presenter passes the full list of cities to display.
 */
package com.torvirio.getjob.view;

import com.app.model.protocol.bean.City;
import com.app.view.BaseView;

import java.util.List;

/**
 * Open cities (LocationActivity, CityPresenter).
 */
public interface CityView extends BaseView {

    void showCities(List<City> cities);
}
