/*
 * Shows the clock-in tab: a live hour and minute display with the date and weekday, a marquee, and
 * the current address from a one-shot location request. A ClockHandler runs two self-repeating
 * messages, one refreshing the clock every 5 seconds and one resuming the marquee every 10
 * seconds. onViewCreated starts the clock chain and bindListeners starts the marquee chain, and
 * onDestroyView removes both. Location is requested after each new view in onResume and whenever
 * the tab is shown again, but only when both location permissions are already held. The refresh
 * link is the only place that asks the system for those permissions. The clock-in buttons and
 * record row only show a not-yet-open toast after the login check.
 */
package com.torvirio.getjob.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.controller.AppControllerProvider;
import com.app.model.UserManager;
import com.app.model.protocol.bean.LocationB;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.SetReminderActivity;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.widget.MarqueeView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class PunchClockFragment extends LazyFragment implements View.OnClickListener{

    //刷新时间
    private static final int MSG_UPDATE_TIME = 1;

    //恢复滚动动画
    private static final int MSG_RESUME_MARQUEE = 2;

    /**
     * Inflated once and reused across view recreations.
     */
    private View rootView;

    //状态栏占位(占位)
    private View topView;

    //设置提醒
    private TextView remindText;

    //滚动布局
    private MarqueeView marqueeView;

    //年月日
    private TextView dateText;

    //小时
    private TextView hourTensText;
    /**
     * Each clock digit has its own view, and updateClock splits the hour and minute into tens and
     * ones.
     */
    private TextView hourOnesText;

    //分钟
    private TextView minuteTensText;
    private TextView minuteOnesText;

    //定位文本提示
    private TextView dressText;

    //刷新定位
    private TextView refreshLocationText;

    //上班打卡
    private TextView startWorkText;

    //下班打卡
    private TextView offWorkText;

    //上下班打卡记录
    private View dressRecordLayout;

    /**
     * Created in onViewCreated on the main thread, so the no-argument Handler constructor binds it
     * to the main Looper and handleMessage can update views.
     */
    private Handler handler;

    //地址
    private TextView locationText;

    //是否需要定位
    private boolean needLocate = false;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_punch_clock,container,false);
        }
        // Set on every view creation and consumed by the next onResume, so locating starts only
        // after the page is showing.
        needLocate = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remindText = (TextView) view.findViewById(R.id.txt_punch_clock_remind);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView_punch_clock);
        dateText = (TextView) view.findViewById(R.id.txt_punch_time);
        hourTensText = (TextView) view.findViewById(R.id.txt_punch_time_hour_1);
        hourOnesText = (TextView) view.findViewById(R.id.txt_punch_time_hour_2);
        minuteTensText = (TextView) view.findViewById(R.id.txt_punch_time_hour_minute_1);
        minuteOnesText = (TextView) view.findViewById(R.id.txt_punch_time_hour_minute_2);
        dressText = (TextView) view.findViewById(R.id.txt_punch_dress);
        dressRecordLayout = view.findViewById(R.id.layout_punch_dress_record);
        startWorkText = (TextView) view.findViewById(R.id.txt_punch_clock_start_work);
        offWorkText = (TextView) view.findViewById(R.id.txt_punch_clock_off_work);
        // Uses the same id as dressText, so both fields refer to one view: the address text shown
        // by the location code sits on the view that bindListeners also makes clickable.
        locationText = (TextView) view.findViewById(R.id.txt_punch_dress);
        refreshLocationText = (TextView) view.findViewById(R.id.txt_punch_dress_afresh);
        topView = view.findViewById(R.id.view_punch_clock_top);
        // Builds a 44dp-high bar pushed below the status bar by a top margin equal to the status
        // bar height. These RelativeLayout params require topView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClipboardUtils.dpToPx(getContext(),44f));
        params.setMargins(0,ClipboardUtils.getStatusBarHeight(getContext()),0,0);

        topView.setLayoutParams(params);
        handler = new ClockHandler(this);
        // Draws the clock at once, and the first repost follows 5 seconds later, so a minute
        // change can show up to 5 seconds late.
        updateClock();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME,5000);
    }

    /**
     * 绑定监听.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        // remindText is null until onViewCreated has run, and it stands in for all views wired
        // here.
        if(remindText != null){
            remindText.setOnClickListener(this);
            dressRecordLayout.setOnClickListener(this);
            startWorkText.setOnClickListener(this);
            offWorkText.setOnClickListener(this);
            dressText.setOnClickListener(this);
            refreshLocationText.setOnClickListener(this);
            // The first marquee resume comes after 10 seconds, and each handled message posts the
            // next one.
            handler.sendEmptyMessageDelayed(MSG_RESUME_MARQUEE,10000);
        }
    }

    /**
     * 定位
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("hdp","onResume()");
        //将定位推迟到页面显示后
        if(needLocate) {
            // Runs once per created view because needLocate is cleared right after.
            checkLocationPermission();
            needLocate = false;
        }
    }

    /**
     * 隐藏回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("hdp","hidden"+hidden);
        // Rechecks on every show, so a permission granted in system settings takes effect when the
        // tab is reopened.
        if(!hidden){
            //检测权限
            checkLocationPermission();
        }
    }

    //适配6.0及以上系统的权限控制(Permission control)
    private void checkLocationPermission(){
        // Below API 23, permissions are granted at install time, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //检测是否有相应权限
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                //去定位(Positioning)
                requestLocation();
            }else{
                // Only reports failure and shows the refresh link, without requesting anything.
                // The null checks cover calls made before onViewCreated.
                if(refreshLocationText != null && locationText != null) {
                    //定位失败...(Positioning failed)
                    locationText.setText("定位失败...");
                    refreshLocationText.setVisibility(View.VISIBLE);
                }
            }
        }else{
            //去定位(Positioning)
            requestLocation();
        }
    }

    //去定位（Positioning）
    private void requestLocation(){
        if(refreshLocationText != null && locationText != null){
            //定位中...
            locationText.setText("定位中...");
        }
        //去定位
        AppControllerProvider.getInstance().start(new DataCallback<LocationB>() {
            @Override
            public void dataCallback(LocationB object) {
                super.dataCallback(object);
                //定位成功
                if(object != null && !TextUtils.isEmpty(object.locationdescribe)){
                    //保存定位信息
                    UserManager.getInstance().setLocation(object);
                    // The refresh link stays visible after success too, so the user can locate
                    // again at any time.
                    refreshLocationText.setVisibility(View.VISIBLE);
                    locationText.setText(object.locationdescribe);
                }else{
                    //定位失败
                    locationText.setText("定位失败...");
                    refreshLocationText.setVisibility(View.VISIBLE);
                }
                // Stops after the first result, so each request yields a single fix and a later
                // refresh calls start again.
                AppControllerProvider.getInstance().stop();
            }
        });
    }
    /**
     * Called by MSG_RESUME_MARQUEE. Null before onViewCreated has run.
     */
    protected void resumeMarquee(){
        if(marqueeView != null){
            marqueeView.resumeAnimation();
        }
    }

    //clock
    protected void updateClock(){
        // Skips all work before onViewCreated has found the views.
        if(hourTensText != null) {
            Calendar calendar = Calendar.getInstance();
            //获取小时和分钟
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            //拆分
            int hourTen = hour / 10;
            // HOUR_OF_DAY is 24-hour, so for example 21:07 splits into hour digits 2 and 1 and
            // minute digits 0 and 7.
            int hourOne = hour % 10;
            hourTensText.setText(String.valueOf(hourTen));
            hourOnesText.setText(String.valueOf(hourOne));
            int minuteTen = minute / 10;
            int minuteOne = minute % 10;
            minuteTensText.setText(String.valueOf(minuteTen));
            minuteOnesText.setText(String.valueOf(minuteOne));
            //获取年月日和星期
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added for display.
            int month = calendar.get(Calendar.MONTH) + 1;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed unchanged to
            // ClipboardUtils.getWeekName.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            //设置年月日
            dateText.setText(year + "年" + month + "月" + day + "  " + ClipboardUtils.getWeekName(week));
        }
    }

    //权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 matches the code passed to requestPermissions in onClick. An empty results array,
        // meaning the request was cancelled, and a denial are ignored.
        if (requestCode == 200 &&
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granting the first requested permission, fine location, is enough to start locating.
            requestLocation();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the remind entry navigates, and the record row and both clock-in buttons show the
        // '暂未开放' toast after the login check.
        switch (v.getId()){
            case R.id.txt_punch_clock_remind:
                //设置提醒
                if(checkLogin()){
                    goTo(SetReminderActivity.class);
                }
                break;
            case R.id.layout_punch_dress_record:
                //上下班打卡记录
                if(checkLogin()){
                    showToast("暂未开放");
                }
                break;
            case R.id.txt_punch_clock_start_work:
                //开始打卡
                if(checkLogin()){
                    showToast("暂未开放");
                }
                break;
            case R.id.txt_punch_clock_off_work:
                //结束打卡
                if(checkLogin()){
                    showToast("暂未开放");
                }
                break;
            case R.id.txt_punch_dress_afresh:
                //刷新定位
                //适配6.0及以上系统权限控制
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检测是否有相应权限
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        // Both permissions are held, so locating starts immediately without
                        // prompting.
                        requestLocation();
                    }else{
                        //没有权限向系统请求权限
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                200);
                    }
                }else{
                    //去定位(Positioning)
                    requestLocation();
                }
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's onViewCreated and bindListeners start both message chains again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected Presenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment alive.
     * Each message reposts itself until onDestroyView removes them.
     */
    private static class ClockHandler extends Handler{

        /**
         * Once nothing else holds the fragment it can be collected, and get() then returns null.
         */
        private WeakReference<PunchClockFragment> fragmentRef;

        public ClockHandler(PunchClockFragment fragment){
            fragmentRef = new WeakReference<PunchClockFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once per message, so a fragment collected between messages is simply skipped.
            PunchClockFragment fragment = fragmentRef.get();
            switch (msg.what){
                case MSG_UPDATE_TIME:
                    //可能fragment会被杀死,不能直接的去控制UI
                    if(fragment != null) {
                        fragment.updateClock();
                    }
                    // Reposted even when the fragment is gone, so the 5-second chain keeps running
                    // until its messages are removed.
                    sendEmptyMessageDelayed(MSG_UPDATE_TIME,5000);

                    break;
                case MSG_RESUME_MARQUEE:
                    //恢复滚动动画
                    if(fragment != null){
                        fragment.resumeMarquee();
                    }
                    // Follows the same pattern on a 10-second period for the marquee.
                    sendEmptyMessageDelayed(MSG_RESUME_MARQUEE,10000);
                    break;
                default:
                    break;
            }
        }
    }
}
