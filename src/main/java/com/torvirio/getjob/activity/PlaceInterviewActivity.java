/*
 * Lists interview sites for the position passed in as a BaseForm intent parameter, loading them
 * through InterviewSitePresenter into a pull-to-refresh list. Each row reports taps to
 * onSiteAction. The route view asks for a one-off device location and opens MapActivity for that
 * site. Tapping the whole row opens a time-picker dialog whose result is submitted as a booking. A
 * confirmed booking opens ReservationActivity and closes this screen. Whenever the base progress
 * display is cancelled, the list's refresh indicator is stopped as well.
 */
package com.torvirio.getjob.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.data.LocationInfo;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.InterviewSiteB;
import com.app.model.protocol.bean.LocationB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.InterviewSiteAdapter;
import com.torvirio.getjob.dialog.InterviewPlaceDialog;
import com.torvirio.getjob.presenter.InterviewSitePresenter;
import com.torvirio.getjob.view.InterviewSiteView;

import java.util.List;

public class PlaceInterviewActivity extends BaseActivity
        implements  View.OnClickListener, InterviewSiteAdapter.InterviewSiteClickListener,InterviewSiteView {
    /**
     * Created lazily by getPresenter. setContentLayout calls loadSites on it right after
     * super.setContentLayout.
     */
    private InterviewSitePresenter presenter;
    private TextView backView;
    private TextView nameView;
    private TextView selectPalaceView;
    private PullToRefreshListView siteList;

    private InterviewSiteAdapter adapter;
    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }
    /**
     * The intent parameter. Its id keys every site load and its name fills the header. When no
     * parameter arrives it is null and no initial load happens.
     */
    BaseForm form;

    @Override
    protected void setContentLayout(Bundle savedInstanceState){
        applyWindowStyle();
        setContentView(R.layout.activity_place_interview);
        super.setContentLayout(savedInstanceState);

        form = (BaseForm) getIntentParam();

        backView = (TextView) findViewById(R.id.text_place_interview_back);
        nameView = (TextView) findViewById(R.id.text_place_interview_name);
        selectPalaceView = (TextView) findViewById(R.id.text_place_interview_select_palace);
        siteList = (PullToRefreshListView) findViewById(R.id.list_place_interview);
        if (form != null) {
            // The first load and the header text happen only when a form was passed in.
            presenter.loadSites(form.id);
            selectPalaceView.setText("已择" + form.name);
        }

    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        backView.setOnClickListener(this);

        // Both pull directions reload the whole list for the same form id. No page or offset is
        // passed, so a pull-up fetches the same sites again.
        siteList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadSites(form.id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadSites(form.id);
            }
        });
    }

    /**
     * Ends the pull-to-refresh indicator together with the base progress display, so a reload
     * started by either pull direction stops spinning here.
     */
    @Override
    public void cancelProgress() {
        super.cancelProgress();
        siteList.onRefreshComplete();
    }

    public InterviewSitePresenter getPresenter() {
        if (presenter == null) {
            presenter = new InterviewSitePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_place_interview_back:
                finish();
                break;
        }
    }

    @Override
    public void showInterviewSites(List<InterviewSiteB> siteBs) {
        if (adapter == null) {
            adapter = new InterviewSiteAdapter(siteBs, this);
            siteList.setAdapter(adapter);
        } else {
            adapter.setSites(siteBs);
        }
    }

    @Override
    public void onInterviewBooked() {
        openActivity(ReservationActivity.class);
        finish();
    }

    @Override
    public void onSiteAction(View view, final InterviewSiteB site) {
        // The id of the tapped child view picks the action: the route line opens the map, and the
        // whole row opens the booking dialog.
        if (view.getId() == R.id.txt_pace_interview_view_line){
            // Runtime permission checks apply only from API 23 on. Below that, location is
            // requested directly.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    // This callback stores a non-null fix in UserManager and then stops location
                    // updates, so each request yields at most one stored fix.
                    AppControllerProvider.getInstance().requestLocation(new DataCallback(){
                        @Override
                        public void dataCallback(Object obj) {
                            onLocation((LocationB)obj);
                        }

                        public void onLocation(LocationB location){
                            super.dataCallback(location);
                            if (location != null){
                                UserManager.getInstance().setLocation(location);
                            }
                            AppControllerProvider.getInstance().stopLocation();
                        }
                    });
                    // The map opens right after the request, without waiting for the location
                    // callback.
                    openMap(site);
                } else {
                    // Request code 200 is the one handled in onRequestPermissionsResult. The map
                    // is not opened on this path.
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 200);
                }
            } else {
                AppControllerProvider.getInstance().requestLocation(new DataCallback(){
                    @Override
                    public void dataCallback(Object obj) {
                        onLocation((LocationB)obj);
                    }

                    public void onLocation(LocationB location){
                        super.dataCallback(location);
                        if (location != null){
                            UserManager.getInstance().setLocation(location);
                        }
                        AppControllerProvider.getInstance().stopLocation();
                    }
                });
                openMap(site);
            }
        }else if (view.getId() == R.id.view_item_place_all){
            // The dialog is built for the tapped site, and the time string it returns is passed to
            // submitSite with that site's ids.
            InterviewPlaceDialog interviewPlaceDialog = new InterviewPlaceDialog(this,site);
            interviewPlaceDialog.setListener(new InterviewPlaceDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(String time) {
                    // Sends the site's position id, the site id and the time picked in the
                    // dialog.
                    presenter.submitSite(site.getPosition_id(),site.getId(),time);
                }
            });
            interviewPlaceDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only the first result is checked, which is fine location, the first permission
                // requested. On grant only a location fix is requested and the map is not opened
                // here.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppControllerProvider.getInstance().requestLocation(new DataCallback(){
                        @Override
                        public void dataCallback(Object obj) {
                            onLocation((LocationB)obj);
                        }

                        public void onLocation(LocationB location){
                            super.dataCallback(location);
                            if (location != null){
                                UserManager.getInstance().setLocation(location);
                            }
                            AppControllerProvider.getInstance().stopLocation();
                        }
                    });
                } else {
                    showToast("查看路线需要定位");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the LocationInfo that MapActivity receives as its parameter. parseDouble turns "31.2"
     * into 31.2, but throws NumberFormatException on a non-numeric string such as "" and
     * NullPointerException on null. The site name is stored as district and the position name as
     * city.
     */
    public void openMap(final InterviewSiteB site){
        LocationInfo info = new LocationInfo();
        info.latitude = Double.parseDouble(site.getLatitude());
        info.longitude = Double.parseDouble(site.getLongitude());
        info.address = site.getAddress();
        info.district = site.getName();
        info.city = site.getPosition_name();
        openActivityWithParam(MapActivity.class,info);
    }
}
