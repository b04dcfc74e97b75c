/*
 * Shows the messages tab: three rows for system, enrollment and wallet notices, each with an
 * unread badge, the latest title and a date. The presenter is created lazily in createPresenter.
 * It loads notifications when the tab resumes with autoRefresh set and whenever the tab becomes
 * visible again, and showUserNotifies fills the rows from the result. Tapping a row sets
 * autoRefresh and opens SystemMessageActivity with an id for that category, so the next onResume
 * reloads the counts once.
 */
package com.torvirio.getjob.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.UserManager;
import com.app.model.protocol.UserNotifieP;
import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.NotificationB;
import com.app.model.protocol.bean.UserNotifieB;
import com.app.presenter.Presenter;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.SystemMessageActivity;
import com.torvirio.getjob.presenter.UserNotifyPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.UserNotifyView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息模块(News module).
 */
public class NewsFragment extends LazyFragment implements View.OnClickListener, UserNotifyView {

    /**
     * Inflated once and reused, so later onCreateView calls return the same view.
     */
    private View rootView;

    //系统消息
    private View systemLayout;

    //报名信息
    private View enrollLayout;

    //钱包信息
    private View walletLayout;

    //状态栏占位布局
    private View topView;

    //系统未读消息数量
    private TextView systemUnreadText;

    //系统消息内容
    private TextView systemContentText;

    //系统消息时间
    private TextView systemTimeText;

    //报名信息未读数量
    private TextView enrollCountText;

    //报名信息内容
    private TextView enrollContentText;

    //报名信息时间
    private TextView enrollTimeText;

    //钱包未读数量
    private TextView walletCountText;

    //钱包内容
    private TextView walletContentText;

    //钱包消息时间
    private TextView walletTimeText;

    /**
     * Null until createPresenter runs, so onResume and onHiddenChanged both check it before
     * loading.
     */
    private UserNotifyPresenter presenter;

    //自动刷新标识
    private boolean autoRefresh = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_news,container,false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        systemUnreadText = (TextView) view.findViewById(R.id.tv_news_unread_count);
        systemLayout = view.findViewById(R.id.layout_news_system);
        systemContentText = (TextView) view.findViewById(R.id.txt_news_system_content);
        enrollLayout = view.findViewById(R.id.layout_news_enrol);
        enrollTimeText = (TextView) view.findViewById(R.id.txt_news_enroll_time);
        systemTimeText = (TextView) view.findViewById(R.id.txt_news_system_time);
        enrollContentText = (TextView) view.findViewById(R.id.txt_news_enroll_content);
        walletLayout = view.findViewById(R.id.layout_news_walle);
        walletTimeText = (TextView) view.findViewById(R.id.txt_news_walle_time);
        walletContentText = (TextView) view.findViewById(R.id.txt_news_walle_content);
        walletCountText = (TextView) view.findViewById(R.id.tv_news_wall_count);
        enrollCountText = (TextView) view.findViewById(R.id.tv_news_enroll_count);
        topView = view.findViewById(R.id.view_news_top);
        // Builds a 44dp-high bar pushed below the status bar by a top margin equal to the status
        // bar height. These are RelativeLayout params, so topView's parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClipboardUtils.dpToPx(getContext(),44f));
        params.setMargins(0,ClipboardUtils.getStatusBarHeight(getContext()),0,0);
        topView.setLayoutParams(params);
    }

    /**
     * 绑定监听.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        // systemLayout is null until onViewCreated has run, and it is the only field checked
        // before the three rows get their listener.
        if(systemLayout != null){
            systemLayout.setOnClickListener(this);
            enrollLayout.setOnClickListener(this);
            walletLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //自动刷新通知消息
        if(autoRefresh && presenter != null) {
            // Runs only while autoRefresh is set, so the first resume loads and later resumes skip
            // until a row tap sets the flag again.
            if(UserManager.getInstance().isLogin()){
                if(presenter != null){
                    presenter.loadNotifications();
                }
            }else{
                reset();
            }
            // Cleared whether the load ran or reset() ran, so a resume while logged out also uses
            // up the flag.
            autoRefresh = false;
        }
    }

    //未登录时调用,暂无处理
    private void reset(){

    }
    @Override
    protected Presenter createPresenter() {
        // Keeps one presenter instance and returns it on every call.
        if(presenter == null){
            presenter = new UserNotifyPresenter(this);
        }
        return presenter;
    }

    /**
     * 隐藏回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every time the tab becomes visible, regardless of autoRefresh.
        if(!hidden){
            if(UserManager.getInstance().isLogin()){
                if(presenter != null)
                    presenter.loadNotifications();
            }else{
                reset();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_news_system:
                // The flag is set before the login check, so the next onResume reloads even when
                // no screen was opened.
                autoRefresh = true;
                if(checkLogin()){
                    BaseForm form = new BaseForm();
                    // Category ids sent to SystemMessageActivity are 1 for system, 2 for
                    // enrollment and 3 for wallet rows.
                    form.id = "1";
                    goTo(SystemMessageActivity.class,form);
                }
                break;
            case R.id.layout_news_enrol:
                autoRefresh = true;
                if(checkLogin()){
                    BaseForm form = new BaseForm();
                    form.id = "2";
                    goTo(SystemMessageActivity.class,form);
                }
                break;
            case R.id.layout_news_walle:
                autoRefresh = true;
                if(checkLogin()){
                    BaseForm form = new BaseForm();
                    form.id = "3";
                    goTo(SystemMessageActivity.class,form);
                }
                break;
        }
    }

    /**
     * 显示用户通知信息
     */
    @Override
    public void showUserNotifies(UserNotifieP protocol) {
        // Null data leaves every row as it was, and a null section leaves only its own row
        // unchanged.
        if(protocol.getData() != null) {
            UserNotifieB.UserNotifie system = protocol.getData().getSystem();
            UserNotifieB.UserNotifie enroll = protocol.getData().getEnroll();
            // The wallet row is fed from the transaction section.
            UserNotifieB.UserNotifie transaction = protocol.getData().getTransaction();
            if (system != null) {
                if (system.getUnread() > 0) {
                    // Badges cap at 99: 150 unread shows '99+', 7 shows '7', and 0 or less hides
                    // the badge. The enrollment and wallet blocks below follow the same rule.
                    if (system.getUnread() > 99) {
                        systemUnreadText.setText("99+");
                    } else {
                        systemUnreadText.setText(system.getUnread() + "");
                    }
                    systemUnreadText.setVisibility(View.VISIBLE);
                } else {
                    systemUnreadText.setVisibility(View.GONE);
                }

                if (system.getMessage() != null) {
                    NotificationB b = system.getMessage();
                    systemTimeText.setText(formatNewsDate(b.getCreated_at()));
                    systemContentText.setText(b.getTitle());
                } else {
                    // Without a latest message, the date is cleared and the placeholder '暂无消息' is
                    // shown.
                    systemTimeText.setText("");
                    systemContentText.setText("暂无消息");
                }
            }

            if (enroll != null) {
                if (enroll.getUnread() > 0) {
                    if (enroll.getUnread() > 99) {
                        enrollCountText.setText("99+");
                    } else {
                        enrollCountText.setText(enroll.getUnread() + "");
                    }
                    enrollCountText.setVisibility(View.VISIBLE);
                } else {
                    enrollCountText.setVisibility(View.GONE);
                }

                if (enroll.getMessage() != null) {
                    NotificationB b = enroll.getMessage();
                    enrollTimeText.setText(formatNewsDate(b.getCreated_at()));
                    enrollContentText.setText(b.getTitle());
                } else {
                    enrollTimeText.setText("");
                    enrollContentText.setText("暂无消息");
                }
            }

            if (transaction != null) {
                if (transaction.getUnread() > 0) {
                    if (transaction.getUnread() > 99) {
                        walletCountText.setText("99+");
                    } else {
                        walletCountText.setText(transaction.getUnread() + "");
                    }
                    walletCountText.setVisibility(View.VISIBLE);
                } else {
                    walletCountText.setVisibility(View.GONE);
                }

                if (transaction.getMessage() != null) {
                    NotificationB b = transaction.getMessage();
                    walletTimeText.setText(formatNewsDate(b.getCreated_at()));
                    walletContentText.setText(b.getTitle());
                } else {
                    walletTimeText.setText("");
                    walletContentText.setText("暂无消息");
                }
            }
        }
    }

    //格式化消息日期
    private String formatNewsDate(String date){
        // Empty or null input gives an empty date.
        if(TextUtils.isEmpty(date)){
            return "";
        }
        try {
            // Converts yyyy-MM-dd HH:mm:ss input to month and day only (MM-dd), dropping the year
            // and time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newsDate = format.parse(date);
            format = new SimpleDateFormat("MM-dd");
            return format.format(newsDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, in which case the raw string is shown instead.
        return date;
    }
}
