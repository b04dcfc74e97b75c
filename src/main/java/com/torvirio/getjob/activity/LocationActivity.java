/*
 * City picker. onWidgetReady starts a location fix and asks the CityPresenter for the city list,
 * and both answers land in fields of this activity. A city chosen from the list or taken from the
 * located city is stored through UserManager.setCity, after which the activity sets result code 11
 * and finishes. The GPS row picks a city only once located is true; before that, each tap starts
 * another location attempt.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.callback.DataCallback;
import com.app.common.LocationHelper;
import com.app.model.UserManager;
import com.app.model.protocol.bean.City;
import com.app.model.protocol.bean.LocationB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.CityAdapter;
import com.torvirio.getjob.presenter.CityPresenter;
import com.torvirio.getjob.view.CityView;
import com.torvirio.getjob.widget.NoScrollListView;

import java.util.List;

/**
 * 城市选择
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, CityView {


    private TextView backText;
    private TextView cityText;
    private NoScrollListView cityList;
    private CityPresenter presenter;
    private View gpsCityLayout;

    private CityAdapter adapter;
    private List<City> cities;
    /**
     * Set by the first locate callback that brings a city; without one the GPS row locates again.
     */
    private boolean located = false;

    @Override
    public Presenter createPresenter() {
        // Uses the lazy getter so presenter is set before onWidgetReady calls loadCities on it.
        return getCityPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_location);
        super.setContentLayout(savedInstanceState);
        backText = (TextView) findViewById(R.id.txt_top_left);
        cityList = (NoScrollListView) findViewById(R.id.list_location_city);
        gpsCityLayout = findViewById(R.id.view_gps_city);
        cityText = (TextView) findViewById(R.id.txt_location_city);
    }

    /**
     * Creates the presenter once and returns the same instance on later calls.
     */
    public CityPresenter getCityPresenter() {
        if (presenter == null) {
            presenter = new CityPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        backText.setOnClickListener(this);
        gpsCityLayout.setOnClickListener(this);
        LocationHelper.getInstance().locate(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                LocationB location = (LocationB) obj;
                // The location is stored in UserManager even when it is null or has no city,
                // replacing whatever was there.
                UserManager.getInstance().setLocation(location);
                if (location != null) {
                    if (!TextUtils.isEmpty(location.city)) {
                        //以城市为单位
                        cityText.setText(location.city);
                        located = true;
                    }
                }
                // Location stops after the first callback whatever it brought, so a failed fix
                // needs another tap on the GPS row.
                LocationHelper.getInstance().stopLocation();
            }
        });
        presenter.loadCities();

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list last stored by showCities; list rows exist only once a list has
                // arrived, so cities is set by then.
                City city = cities.get(position);
                UserManager.getInstance().setCity(city);
                // Result code 11 tells the caller that a city was stored in UserManager.
                setResult(11);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_top_left) {
            finish();
        } else if (id == R.id.view_gps_city) {
            // Until a locate callback brings a city, a tap starts locating again instead of choosing.
            if (!located) {
                showToast("定位中");
                LocationHelper.getInstance().locate(new DataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        super.dataCallback(obj);
                        LocationB location = (LocationB) obj;
                        UserManager.getInstance().setLocation(location);
                        if (location != null) {
                            if (!TextUtils.isEmpty(location.city)) {
                                //以城市为单位
                                cityText.setText(location.city);
                                located = true;
                            }
                        }
                        LocationHelper.getInstance().stopLocation();
                    }
                });
            } else {
                City city = new City();
                // Reads the city from the location UserManager holds, which the callback that set
                // located had stored.
                city.setName(UserManager.getInstance().location.city);
                UserManager.getInstance().setCity(city);
                setResult(11);
                finish();
            }
        }
    }

    @Override
    public void showCities(List<City> cities) {
        // Null or empty lists are ignored, keeping any earlier list and adapter.
        if (cities != null && cities.size() > 0) {
            // The adapter is built and attached only for the first non-empty list.
            if (adapter == null) {
                adapter = new CityAdapter(cities);
                cityList.setAdapter(adapter);
            }
            this.cities = cities;
        }
    }

}
