/*
 * Lists the user's interview appointments with pull-to-refresh and lets each entry open a route
 * map, book again or cancel. InterviewPresenter loads the data and calls back through the
 * InterviewListView methods here. On open, the activity also takes one location fix and stores it
 * in UserManager, and MapActivity later uses it as the route start. On Android M and later,
 * location permission is checked before the map opens.
 */
package com.torvirio.getjob.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.app.callback.DataCallback;
import com.app.common.LocationHelper;
import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.data.LocationInfo;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.bean.InterviewB;
import com.app.model.protocol.bean.LocationB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.AppointmentAdapter;
import com.torvirio.getjob.presenter.InterviewPresenter;
import com.torvirio.getjob.view.InterviewListView;

import java.util.List;

/**
 * 我的预约
 */
public class MyAppointmentActivity extends BaseActivity implements InterviewListView{
    private PullToRefreshListView listView;
    private View emptyView;
    /**
     * Assigned only by getInterviewPresenter, so createPresenter must have run before
     * setContentLayout uses it.
     */
    private InterviewPresenter presenter;
    private AppointmentAdapter adapter;

    @Override
    public Presenter createPresenter() {
        return getInterviewPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_my_appointment);
        super.setContentLayout(savedInstanceState);
        emptyView = findViewById(R.id.layout_my_appointment_not);
        listView = (PullToRefreshListView) findViewById(R.id.list_my_appointment);
        // The first load starts as soon as the views are found. Results arrive through
        // showInterviews.
        presenter.loadInterviews();
    }

    public InterviewPresenter getInterviewPresenter(){
        if (presenter == null) {
            presenter = new InterviewPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("我的预约");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both pull directions reload the whole list, because this screen has no paging.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.loadInterviews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.loadInterviews();
            }
        });
        // One-shot fix: the first callback stores a non-null location in UserManager and stops
        // location updates.
        LocationHelper.getInstance().startLocation(new DataCallback() {
            @Override
            public void dataCallback(Object responseObject) {
                LocationB locationB = (LocationB) responseObject;
                super.dataCallback(locationB);
                if (locationB != null) {
                    UserManager.getInstance().setLocation(locationB);
                }
                LocationHelper.getInstance().stopLocation();
            }
        });
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Ends the pull-to-refresh spinner whenever progress is dismissed, whether the load
        // succeeded or not.
        listView.onRefreshComplete();
    }

    @Override
    public void showInterviews(List<InterviewB> data) {
        // A null or empty list hides the list and shows the empty view.
        if (data == null || data.size() < 1) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The views are toggled back only when the list was hidden by an earlier empty result.
            if(listView.getVisibility()!=View.VISIBLE){
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // The adapter is created on the first non-empty result. Later results replace its data
            // instead of creating a new adapter.
            if (adapter == null) {
                adapter = new AppointmentAdapter(data,this);
                listView.setAdapter(adapter);
            } else {
                adapter.setAppointments(data);
            }
        }
    }

    @Override
    public void showInterview(InterviewB interview) {
        // On M and later, both fine and coarse location must already be granted. Otherwise
        // permission is requested with code 200, and the map is not opened for this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                openMapForSite(interview);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        200);

            }
        } else {
            openMapForSite(interview);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // Only the first result, fine location, is checked. On grant, a new fix is taken, but
            // the map opens only when the user taps again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.getInstance().startLocation(new DataCallback() {
                    @Override
                    public void dataCallback(Object responseObject) {
                        LocationB locationB = (LocationB) responseObject;
                        super.dataCallback(locationB);
                        if (locationB != null) {
                            UserManager.getInstance().setLocation(locationB);
                        }
                        LocationHelper.getInstance().stopLocation();
                    }
                });
            } else {
                showToast("查看路线需要定位");
            }
        }
    }

    public void openMapForSite(InterviewB interviewB) {
        // Entries without an interview site do nothing.
        if (interviewB.getInterview_site() != null) {
            LocationInfo site = new LocationInfo();
            // parseDouble throws on a null or non-numeric coordinate string.
            site.latitude = Double.parseDouble(interviewB.getInterview_site().getLatitude());
            site.longitude = Double.parseDouble(interviewB.getInterview_site().getLongitude());
            site.address = interviewB.getInterview_site().getAddress();
            // The site name is stored in district and the position name in city. MapActivity shows
            // city as the info window title.
            site.district = interviewB.getInterview_site().getName();
            site.city = interviewB.getPosition() != null ? interviewB.getPosition().getName() : "";
            openActivityWithParam(MapActivity.class, site);
        }

    }

    /**
     * Opens the booking screen for the same position using the position's id.
     */
    @Override
    public void updateInterview(InterviewB interviewB) {
        // Opens the booking screen for the same position by its id; without a position there is
        // nothing to open.
        if (interviewB.getPosition() == null) return;
        TitleHolder holder= new TitleHolder();
        holder.setValue(interviewB.getPosition().getId());
        openActivityWithParam(JobDateActivity.class,holder);
    }

    @Override
    public void removeInterview(final InterviewB interviewB) {
        // The left button confirms the cancellation and the right one only closes the dialog. The
        // hex strings set their text colours.
        ConfirmDialog recallDialog = new ConfirmDialog(this, "提示", "此时取消,需要管家处理后才能再次预约该职位", "确定取消","#FFA1A1A1", "我在想想", "#FF333333");
        recallDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog dialog) {
                dialog.cancel();
                // The dialog closes first, then cancellation is requested by interview id.
                presenter.cancelInterview(interviewB.getId());
            }

            @Override
            public void customRightListener(Dialog dialog) {
                dialog.cancel();
            }
        });
        recallDialog.show();
    }

    @Override
    public void refreshInterviews() {
        // Called by the presenter to reload the full list, for example after a change.
        presenter.loadInterviews();
    }
}
