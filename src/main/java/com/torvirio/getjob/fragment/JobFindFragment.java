/*
 * Shows the job search home screen: a collapsing header with the location label, a search entry, a
 * button grid, a horizontal recommendation list and a banner image, above a paged RecyclerView of
 * positions. onViewCreated wires the views and asks HomePresenter for buttons, recommendations,
 * the first search and the banner. The presenter answers through the HomeView callbacks
 * showButtons, showRecommends, showPosition and showActivity. Pull-to-refresh, end-of-list
 * scrolling, a city picked in LocationActivity and choices in the filter popup all go back through
 * that same presenter, and its isFirstPage decides whether results replace or extend the list.
 */
package com.torvirio.getjob.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.data.TitleHolder;
import com.app.model.data.ViewState;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.ActivitieB;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.City;
import com.app.model.protocol.bean.HomeButtonB;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.PositionB;
import com.app.model.protocol.bean.RecommendB;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.JobDateActivity;
import com.torvirio.getjob.activity.JobListActivity;
import com.torvirio.getjob.activity.LocationActivity;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.activity.SearchActivity;
import com.torvirio.getjob.activity.WebActivity;
import com.torvirio.getjob.adapter.HomeButtonAdapter;
import com.torvirio.getjob.adapter.JobSearchAdapter;
import com.torvirio.getjob.adapter.RecommendAdapter;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.HomePresenter;
import com.torvirio.getjob.popupWindow.SearchFilterPopupWindow;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.HomeView;
import com.torvirio.getjob.widget.HorizontalListView;
import com.torvirio.getjob.widget.NoScrollGridView;

import java.util.List;

public class JobFindFragment extends LazyFragment implements View.OnClickListener, HomeView {

    private View rootView;
    private RecyclerView recyclerView;
    private View topView;
    private TextView locationText;
    private View searchLayout;
    private NoScrollGridView hotGrid;
    private HomeButtonAdapter homeButtonAdapter;
    private HorizontalListView recommendList;
    private RecommendAdapter recommendAdapter;
    private TextView sortText;
    private TextView filterText;
    private View contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private CoordinatorLayout coordinatorLayout;
    private View showView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Created on first use by showSortPopup and reused afterwards; it is null until then, so
     * dismissPopup and onClick check it before touching it.
     */
    private SearchFilterPopupWindow sortPopup;
    /**
     * Set only in onActivityResult, from the city stored in UserManager.
     */
    private City currentCity;
    private JobSearchAdapter positionAdapter;

    private ImageView redImage;
    /**
     * Last banner passed to showActivity; a click on the red image does nothing while this is
     * still null.
     */
    private ActivitieB activityBanner;

    /**
     * Request code for LocationActivity; onActivityResult reacts only to this value.
     */
    private final int locationRequestCode = 11;

    /**
     * Created lazily by getPresenter; other methods read the field directly and rely on
     * onViewCreated having called getPresenter first.
     */
    private HomePresenter presenter;
    /**
     * Created once in showActivity and reused for every later banner.
     */
    private ImageLoader imageLoader;
    /**
     * The MainActivity mask layout, handed to the filter popup; onViewCreated gives it a 500 pixel
     * top margin.
     */
    private View headerView;

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated once and the same rootView is returned on every later call
        // instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_job, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // LazyFragment runs here before any field below is set; this fragment overrides neither
        // lazyLoad nor onUserVisible, so that step only caches the view.
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up on rootView, which is the same object as view because onCreateView
        // returns it.
        recyclerView = rootView.findViewById(R.id.rv_room_list);
        initViews();

        // A new adapter is built on each view creation, so earlier list contents are dropped.
        positionAdapter = new JobSearchAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(positionAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        headerView = ((MainActivity)getActivity()).maskLayout;
        setMargins(headerView, 0, 500, 0, 0);
        // Pull distance in pixels before a refresh fires.
        refreshLayout.setDistanceToTriggerSync(120);
        // A pull reloads only the positions through search(null); buttons, recommendations and the
        // banner are not requested again.
        refreshLayout.setOnRefreshListener(() -> refreshData());
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onOffsetChanged(appBarLayout, verticalOffset));

        // Four separate requests; each result comes back through its own HomeView callback.
        getPresenter().loadHomeButtons();
        getPresenter().loadRecommends();
        getPresenter().search(null);
        getPresenter().loadActivity("4");
    }

    private void refreshData() {
        presenter.search(null);
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the header is fully expanded and negative while it collapses, for
        // example -120 after 120 px of collapse, so pull-to-refresh is enabled only at the very
        // top.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Margins are in pixels; the call does nothing when the view's layout params carry no margins,
     * and requestLayout makes the change take effect.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void initViews() {

        locationText = rootView.findViewById(R.id.txt_find_job_location);
        searchLayout = rootView.findViewById(R.id.ll_find_job_search);
        hotGrid = rootView.findViewById(R.id.noScrollGrid_main);
        recommendList = rootView.findViewById(R.id.HorizontalListView_recommend);
        sortText = rootView.findViewById(R.id.txt_intelligent_sorting);
        filterText = rootView.findViewById(R.id.txt_screen);
        contentLayout = rootView.findViewById(R.id.layouyt_find_job_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        appBar = rootView.findViewById(R.id.app_bar_layout);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        collapsingToolbar = rootView.findViewById(R.id.ll_collapsing_t);
        showView = rootView.findViewById(R.id.view_show);
        topView = rootView.findViewById(R.id.view_find_job_top);
        // Gives the top bar a fixed 44dp height and moves it down by the status bar height, so it
        // starts below the status bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ClipboardUtils.dp2px(getContext(), 44.0F));
        lp.setMargins(0, ClipboardUtils.getStatusBarHeight(getContext()), 0, 0);
        topView.setLayoutParams(lp);
        redImage = rootView.findViewById(R.id.image_find_job_red);
    }

    /**
     * Asks the presenter for the next page when the last adapter item comes on screen.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Index of the last item that is at least partly visible.
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // 滑到列表末尾时加载下一页
            if (lastVisiblePosition + 1 >= positionAdapter.getItemCount() &&
                    ViewCompat.canScrollVertically(recyclerView, 1) && dy >= 0) {
                // Fires when the last visible index reaches the final item, for example index 19
                // with 20 items gives 19 + 1 >= 20, while the list can still scroll further down
                // and the motion is not upward.
                presenter.loadMore();
            }
        }
    };

    @Override
    protected void bindListeners() {
        // Listeners are attached only once the views exist; locationText marks that initViews has
        // run.
        super.bindListeners();
        if (locationText != null) {
            locationText.setOnClickListener(this);
            searchLayout.setOnClickListener(this);
            sortText.setOnClickListener(this);
            filterText.setOnClickListener(this);
            redImage.setOnClickListener(this);

            // From API 23 location needs runtime grants for both fine and coarse access; on older
            // versions location starts right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }else{
                    // Request code 200 is the one that onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(getActivity(), new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 200);
                }
            }else{
                requestLocation();
            }

            // A tapped position first passes the login and profile check, then opens
            // JobDateActivity with the position id carried in a TitleHolder.
            positionAdapter.setOnJobClickListener(new JobSearchAdapter.OnJobClickListener() {
                @Override
                public void onJobClick(PositionB positionB) {
                    if (checkLogin()) {
                        TitleHolder holder = new TitleHolder();
                        holder.setValue(positionB.getId());
                        goTo(JobDateActivity.class, holder);
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Retries location when the fragment is shown again while the label still reads 定位失败
        // (location failed); unlike bindListeners it never asks for permission, and on API 23+ it
        // does nothing until both grants are held.
        if (!hidden && locationText != null && TextUtils.equals(locationText.getText().toString(), "定位失败")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
            }else{
                requestLocation();
            }
        }
    }

    private void requestLocation() {
        AppControllerProvider.getInstance().startLocation(new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                super.dataCallback(object);
                // The callback result is cast to LocationB, so the controller must deliver that
                // type or null.
                LocationB locationB = (LocationB)object;
                // The location is stored even when it is null or has no city.
                UserManager.getInstance().setLocation(locationB);
                // Only a non-empty city updates the label, UserManager's city and the presenter;
                // the list is not searched again here.
                if (locationB != null && !TextUtils.isEmpty(locationB.city)) {
                    locationText.setText(locationB.city);
                    City city = new City();
                    city.setName(locationB.city);
                    presenter.setCityName(locationB.city);
                    UserManager.getInstance().setCity(city);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen city is read back from UserManager, and resultCode and data are not read; a
        // new search runs only when a city is stored and the label exists.
        if (requestCode == locationRequestCode) {
            currentCity = UserManager.getInstance().getCity();
            if (currentCity != null && locationText != null) {
                locationText.setText(currentCity.getName());
                presenter.setCityName(currentCity.getName());
                presenter.search(null);
            }
        }
    }

    protected HomePresenter getPresenter() {
        // Creates the presenter on first use so that createPresenter and onViewCreated share one
        // instance.
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_find_job_location) {
            openLocationPage();
        } else if (v.getId() == R.id.ll_find_job_search) {
            dismissPopup();
            goTo(SearchActivity.class);

        }else if (v.getId() == R.id.txt_intelligent_sorting) {
            // While the popup is open the tap is handed to the popup with the tapped label;
            // otherwise the popup opens for that label.
            if (sortPopup != null && sortPopup.isShowing()) {
                sortPopup.onClick(sortText);
            }else {
                showSortPopup(sortText);
            }
        }else if (v.getId() == R.id.txt_screen) {
            if (sortPopup != null && sortPopup.isShowing()) {
                sortPopup.onClick(filterText);
            }else {
                showSortPopup(filterText);
            }
        }else if (v.getId() == R.id.image_find_job_red) {
            if (checkLogin()) {
                // Login comes first, and the banner uri opens through the app router only when
                // showActivity has supplied a banner with a non-empty uri.
                if (activityBanner != null && !TextUtils.isEmpty(activityBanner.getUri())) {
                    AppController.getInstance().getRouter().openUri(activityBanner.getUri(), true);
                }
            }
        }
    }

    private void openLocationPage() {
        // Opens the city picker only when both location permissions are held; otherwise it asks
        // with code 200, and since a grant leads to requestLocation and not to the picker, the
        // user has to tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                goToForResult(LocationActivity.class, new BaseForm(), locationRequestCode);
            }else{
                ActivityCompat.requestPermissions(getActivity(), new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 200);
            }
        }else{
            goToForResult(LocationActivity.class, new BaseForm(), locationRequestCode);
        }
    }

    public void stopRefresh() {
        // Does nothing before the views exist or when no refresh is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only the first entry, fine location, is checked; for example results {GRANTED,
                // DENIED} still start location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    showToast("选择地址需要同意定位权限");
                }
                break;
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
    }

    @Override
    public void showButtons(List<HomeButtonB> buttonBList) {
        // The first call builds the adapter, shows the grid and attaches the click handler; later
        // calls only swap the items, and the handler reads the current items by position.
        if (homeButtonAdapter == null) {
            homeButtonAdapter = new HomeButtonAdapter(getContext(), buttonBList);
            hotGrid.setVisibility(View.VISIBLE);
            hotGrid.setAdapter(homeButtonAdapter);
            hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeButtonB homeButtonB = homeButtonAdapter.getItems().get(position);
                    // Type "1" opens WebActivity when a uri exists, with the name as message and
                    // the uri as title; type "2" opens JobListActivity with the button's search
                    // parameters; any other type does nothing.
                    if (TextUtils.equals(homeButtonB.getType(), "1")) {
                        if (!TextUtils.isEmpty(homeButtonB.getUri())) {
                            ViewState viewState = new ViewState();
                            viewState.setMessage(homeButtonB.getName());
                            viewState.setTitle(homeButtonB.getUri());
                            goTo(WebActivity.class, viewState);
                        }
                    }else if (TextUtils.equals(homeButtonB.getType(), "2")) {
                        SearchB searchB = new SearchB();
                        searchB.parameters = homeButtonB.getParameters();
                        searchB.title = homeButtonB.getName();
                        goTo(JobListActivity.class, searchB);
                    }
                }
            });
        }else {
            homeButtonAdapter.setItems(buttonBList);
        }
    }

    @Override
    public void showRecommends(List<RecommendB> recommendBList) {
        // Same build-once pattern as showButtons: later calls only replace the items.
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendAdapter(recommendBList);
            recommendList.setAdapter(recommendAdapter);
            recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RecommendB recommendB = recommendAdapter.getItems().get(position);
                    SearchB searchB = new SearchB();
                    // The recommendation id goes into the recommends field as a string, and its
                    // title becomes the title of the list page.
                    searchB.recommends = String.valueOf(recommendB.getId());
                    searchB.title = recommendB.getTitle();
                    goTo(JobListActivity.class, searchB);
                }
            });
        }else {
            recommendAdapter.setItems(recommendBList);
        }
    }

    @Override
    public void showPosition(PositionP position) {
        // Null data leaves the list unchanged, but the refresh spinner still stops below.
        if (positionAdapter != null && position.getData() != null) {
            // The first page replaces the list, and any later page from loadMore is appended.
            if (presenter.isFirstPage()) {
                positionAdapter.setPositions(position.getData());
            }else {
                positionAdapter.appendPositions(position.getData());
            }
        }
        // Runs on every response, so a pull refresh always ends.
        stopRefresh();
    }

    @Override
    public void showActivity(ActivitieB banner) {
        // Stored before any check, so a click on the red image uses this banner even when it has
        // no image.
        activityBanner = banner;
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        // The red image becomes visible only when the loader reports Boolean true; with an empty
        // url or a failed load it keeps the visibility it already had.
        if (!TextUtils.isEmpty(banner.getImg())) {
            imageLoader.load(banner.getImg(), redImage, new DataCallback() {
                @Override
                public void dataCallback(Object object) {
                    super.dataCallback(object);
                    Boolean flag = (Boolean)object;
                    if (flag != null && flag) {
                        redImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void dismissPopup() {
        // Closes an open popup by calling applyFilter(null); nothing happens when the popup was
        // never created or is not showing.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.applyFilter(null);
        }
    }

    public void showSortPopup(View v) {
        // 500dp converted to pixels, used below as the scroll distance fed to the app bar.
        int totalScrollRange = ClipboardUtils.dp2px(getActivity(), 500.0F);
        // Stops any running fling, then feeds the app bar's behavior a pre-scroll of that size
        // from collapsingToolbar, which collapses the header as far as it goes before the popup
        // appears.
        recyclerView.stopScroll();
        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior().onNestedPreScroll(coordinatorLayout, appBar, collapsingToolbar, 0, totalScrollRange, new int[]{0, 0}, 0);
        if (sortPopup == null) {
            // Built once with the presenter, both labels and the header view; each filter applied
            // afterwards runs a new search.
            sortPopup = new SearchFilterPopupWindow(getActivity(), presenter, this, sortText, filterText, headerView);
            sortPopup.setOnSearchSelectedListener(new SearchFilterPopupWindow.OnSearchSelectedListener() {
                @Override
                public void onFilterApplied(SearchB searchB) {
                    presenter.search(searchB);
                }
            });
        }
        // The flag is true only for the sort label and false for the filter label.
        sortPopup.show(getActivity(), showView, v.getId() == R.id.txt_intelligent_sorting);
    }
}
