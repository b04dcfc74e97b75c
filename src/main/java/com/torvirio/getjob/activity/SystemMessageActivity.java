/*
 * Shows one category of notifications, chosen by the id of the BaseForm passed in the intent: "1"
 * for system, "2" for enrolment and "3" for wallet messages. onWidgetReady sets the title and the
 * empty-state text and icon for that id, then asks the NotificationPresenter to load notifications
 * for it. The presenter answers through showNotifications, which switches between the empty tip
 * and the pull-to-refresh list.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.BaseForm;
import com.app.model.protocol.bean.NotificationB;
import com.app.presenter.Presenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.NotificationAdapter;
import com.torvirio.getjob.presenter.NotificationPresenter;
import com.torvirio.getjob.view.NotificationListView;

import java.util.List;

/**
 * 系统消息（报名消息，钱包消息）
 */
public class SystemMessageActivity extends BaseActivity implements NotificationListView {
    private TextView emptyTipView;
    private PullToRefreshListView listView;
    private NotificationAdapter adapter;
    private NotificationPresenter presenter;
    private BaseForm form;

    @Override
    public Presenter createPresenter() {
        // Creates the presenter on first use, so the base class and the presenter field share one
        // instance.
        return this.getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        this.applyWindowStyle();
        this.setContentView(R.layout.activity_system_message);
        super.setContentLayout(savedInstanceState);
        emptyTipView = (TextView) this.findViewById(R.id.txt_system_not_message);
        listView = (PullToRefreshListView) this.findViewById(R.id.listView_system);
        form = (BaseForm) this.getIntentParam();
    }


    public NotificationPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NotificationPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        // An id other than "1", "2" or "3" leaves the title and tip as the layout sets them, but
        // the load below still runs with that id.
        if (TextUtils.equals(form.id, "1")) {
            //系统消息
            this.setTitleText("系统消息");
            emptyTipView.setText("您还没有系统消息哦～");
            // The drawable goes in the top slot (start, top, end, bottom), so the icon sits above
            // the tip text.
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.image_not_system_message, 0, 0);
        } else if (TextUtils.equals(form.id, "2")) {
            //报名消息
            this.setTitleText("报名消息");
            emptyTipView.setText("您还没有报名消息哦～");
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.image_not_enrolment_message, 0, 0);
        } else if (TextUtils.equals(form.id, "3")) {
            //钱包消息
            this.setTitleText("钱包消息");
            emptyTipView.setText("您还没有钱包消息哦～");
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.image_not_wallet_message, 0, 0);
        }
        this.setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemMessageActivity.this.finish();
            }
        });
        // Uses the field directly, so it relies on createPresenter() or getPresenter() having
        // already run.
        this.presenter.loadNotifications(form.id);
    }


    @Override
    public void showNotifications(List<NotificationB> notifications) {
        // A null or empty list shows the tip and removes the list from the layout with GONE.
        if (notifications == null || notifications.size() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        } else {
            // The adapter and list are set up the first time a non-empty list arrives; once
            // adapter exists, this branch does nothing.
            if (adapter == null) {
                adapter = new NotificationAdapter(notifications);
                listView.setAdapter(adapter);
                emptyTipView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
