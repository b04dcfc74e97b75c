/*
 * Shows a destination site on a Baidu map and draws a route to it from the user's current
 * location, using the travel mode picked on one of four tabs. setContentLayout reads the site from
 * the intent, centres the camera on it and adds the end marker and info window. A posted click
 * then selects the transit tab, which starts the first search. Each tab goes through selectTab and
 * searchRoute, which clear the map and start an asynchronous RoutePlanSearch. routePlanListener
 * draws the first returned route and shows the info window again. Lifecycle callbacks are
 * forwarded to the MapView, and onDestroy releases the search object and the icon.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.baidumap.overlay.DrivingRouteOverlay;
import com.app.baidumap.overlay.BikingRouteOverlay;
import com.app.baidumap.overlay.TransitRouteOverlay;
import com.app.baidumap.overlay.WalkingRouteOverlay;
import com.app.model.UserManager;
import com.app.model.data.LocationInfo;
import com.app.util.Logger;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.torvirio.getjob.R;
import com.torvirio.getjob.popupWindow.MapAppPopupWindow;

/**
 * 地图
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;//mapView地图控件
    private TextView transitTab;
    private TextView driveTab;
    private TextView walkTab;
    private TextView ridingTab;
    private TextView leftButton;
    /**
     * Destination passed in by the opener. When it is null, no marker is added, no route search
     * starts and the camera keeps its default state.
     */
    private LocationInfo site;
    private BaiduMap baiduMap;
    private RoutePlanSearch routeSearch;
    private Marker destinationMarker;
    private InfoWindow infoWindow;
    /**
     * Bitmap for the end marker, recycled in onDestroy after the map view is destroyed.
     */
    BitmapDescriptor endIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.bnav_mayi_end_point_no_shadow);
    /**
     * Set only in addDestinationMarker when a site exists. searchRoute does nothing while it is
     * null.
     */
    LatLng destination;

    // 默认为乘车路线策略
    private int travelMode = 1;

    /**
     * First route line of the latest successful result. clearRoute resets it to null before every
     * new search.
     */
    RouteLine routeLine = null;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_map);
        super.setContentLayout(savedInstanceState);
        // The intent parameter must be a LocationInfo, otherwise this cast throws.
        site = (LocationInfo) getIntentParam();
        transitTab = (TextView) findViewById(R.id.txt_map_transit);
        driveTab = (TextView) findViewById(R.id.txt_map_drive);
        walkTab = (TextView) findViewById(R.id.txt_map_walk);
        ridingTab = (TextView) findViewById(R.id.txt_map_riding);
        mapView = (MapView) findViewById(R.id.bmapView_map);
        leftButton = (TextView) findViewById(R.id.btn_top_left);
        baiduMap = mapView.getMap();
        MapView.setMapCustomEnable(false); //默认关闭自定义地图
        MapStatus.Builder builder = new MapStatus.Builder();
        if(site!=null){
            // Only a present site gets a target and the 13.5 zoom. Without one the builder is
            // empty and the map shows its default view.
            builder.target(new LatLng(site.latitude,site.longitude)).zoom(13.5f);
        }
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus((builder.build())));
        addDestinationMarker();//添加定位图标  
    }

    /**
     * 添加点击事件，添加相应的Marker到地图上
     */
    private void addDestinationMarker() {
        if(site!=null){
            destination = new LatLng(site.latitude,site.longitude);
            MarkerOptions options = new MarkerOptions().
                    position(destination).title("终点").icon(endIcon).zIndex(9).draggable(true);
            destinationMarker = (Marker) baiduMap.addOverlay(options);
            // The layout is inflated with no parent, filled, then turned into a bitmap. The window
            // is therefore a static image, and taps reach the OnInfoWindowClickListener rather
            // than views inside it.
            View convertView = LayoutInflater.from(this).inflate(R.layout.layout_popu_map_nvigation, null);
            fillInfoWindow(convertView);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(convertView);
            // The -60 y offset lifts the window above the marker point. A tap opens the navigation
            // popup for the destination.
            infoWindow = new InfoWindow(bitmap, destination, -60, new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    showNavigationPopup(destination);
                }
            });
            baiduMap.showInfoWindow(infoWindow);
            // The posted runnable runs after the current setup work finishes. It calls onClick
            // directly, so the first transit search does not depend on the listeners set in
            // onWidgetReady.
            this.mapView.post(new Runnable(){

                @Override
                public void run() {
                    onClick(transitTab);
                }

            });
        }

    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        transitTab.setOnClickListener(this);
        driveTab.setOnClickListener(this);
        walkTab.setOnClickListener(this);
        ridingTab.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    private void fillInfoWindow(View convertView){
        TextView name = (TextView) convertView.findViewById(R.id.txt_popu_map_name);
        TextView address = (TextView) convertView.findViewById(R.id.txt_popu_map_name_address);
        if(site!=null){
            // The city field goes into the title line. MyAppointmentActivity fills it with the
            // position name, so that name is what shows here.
            name.setText(site.city);
            address.setText(site.address);
        }
    }

    private void showNavigationPopup(LatLng curLatLng) {
        // Passes the mode of the last selected tab: 1 transit, 2 drive, 3 walk, 5 riding.
        MapAppPopupWindow popWindow= new MapAppPopupWindow(this, curLatLng, travelMode, site);
        popWindow.showAtAnchor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mapView!=null){
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView!=null){
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapView!=null){
            mapView.onDestroy();
        }
        // The search object is created lazily, so it stays null if no search was ever started.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (endIcon != null) {
            endIcon.recycle();
        }
    }

    public void clearRoute() {
        // Removes every overlay, including the destination marker added in addDestinationMarker.
        // Each successful result handler shows infoWindow again after drawing.
        baiduMap.clear();
        routeLine = null;
    }

    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // Only the first route line is drawn. A null or empty list shows a toast and leaves
            // the map as clearRoute left it.
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                routeLine = result.getRouteLines().get(0);
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                // The new overlay replaces any previous marker click listener.
                baiduMap.setOnMarkerClickListener(overlay);
                // Walking shows the info window before the overlay is added, while the other modes
                // show it after zoomToSpan.
                baiduMap.showInfoWindow(infoWindow);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            } else {
                showToast("没有找到合适的路线");
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                routeLine = result.getRouteLines().get(0);
                TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                baiduMap.showInfoWindow(infoWindow);

            } else {
                Logger.d("map", "没有找到路线");
                showToast("没有找到合适的路线");
            }

        }

        // searchRoute never requests mass transit or indoor routes, so these callbacks have
        // nothing to handle.
        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                routeLine = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                baiduMap.showInfoWindow(infoWindow);

            } else {
                Logger.d("map", "没有找到路线");
                showToast("没有找到合适的路线");
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                routeLine = result.getRouteLines().get(0);
                BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                baiduMap.showInfoWindow(infoWindow);

            } else {
                Logger.d("map", "没有找到路线");
                showToast("没有找到合适的路线");
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The back button finishes the activity. Each of the four tabs passes its own id to
        // selectTab.
        switch (view.getId()){
            case R.id.btn_top_left:finish();
                break;
            case R.id.txt_map_drive:
                selectTab(view.getId());
                break;
            case R.id.txt_map_riding:
                selectTab(view.getId());
                break;
            case R.id.txt_map_transit:
                selectTab(view.getId());
                break;
            case R.id.txt_map_walk:
                selectTab(view.getId());
                break;
        }
    }

    /**
     * Clears all tab highlights, starts the search, then sets travelMode and the highlight. For
     * example, tapping drive calls searchRoute with the drive id, sets travelMode to 2 and selects
     * driveTab. The tab is still selected when searchRoute skips for lack of a location.
     */
    private void selectTab(int id){
        transitTab.setSelected(false);
        driveTab.setSelected(false);
        walkTab.setSelected(false);
        ridingTab.setSelected(false);
        searchRoute(id);
        switch ( id){
            case R.id.txt_map_drive:
                travelMode = 2;
                driveTab.setSelected(true);
                break;
            case R.id.txt_map_riding:
                travelMode = 5;
                ridingTab.setSelected(true);
                break;
            case R.id.txt_map_transit:
                travelMode = 1;
                transitTab.setSelected(true);
                break;
            case R.id.txt_map_walk:
                travelMode = 3;
                walkTab.setSelected(true);
                break;
        }
    }

    /**
     * 按所选出行方式发起路线规划检索
     */
    public void searchRoute(int tabId) {
        // Without a current location, or without a site to route to, nothing happens, and the
        // previous route stays on the map.
        if (UserManager.getInstance().currentLocation != null && destination != null) {
            clearRoute();
            if (routeSearch == null) {
                // Created once and given the listener once. Later searches reuse it, and onDestroy
                // destroys it.
                routeSearch = RoutePlanSearch.newInstance();
                routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
            }
            // The start point is the current location stored in UserManager, which
            // MyAppointmentActivity sets from LocationHelper before it opens this screen.
            PlanNode stNode = PlanNode.withLocation(new LatLng(UserManager.getInstance().currentLocation.latitude, UserManager.getInstance().currentLocation.lontitude));
            PlanNode enNode = PlanNode.withLocation(destination);
            switch (tabId){
                case R.id.txt_map_drive:
                    // Driving uses the ECAR_DIS_FIRST policy and asks for route path plus traffic,
                    // ROUTE_PATH_AND_TRAFFIC.
                    routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST).trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC));
                    break;
                case R.id.txt_map_riding:
                    routeSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
                    break;
                case R.id.txt_map_transit:
                    // Transit is planned within the city of the current location.
                    routeSearch.transitSearch(new TransitRoutePlanOption().from(stNode).to(enNode).city(UserManager.getInstance().currentLocation.city));
                    break;
                case R.id.txt_map_walk:
                    routeSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                    break;
            }

        }
    }
}
