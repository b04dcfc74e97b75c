/*
 * Shows a two-row wage summary in a plain ArrayAdapter list and keeps both the inflated root view
 * and the adapter across view recreation. Data flows from WeekRulePresenter.loadWeekRule back
 * through showWeek into showRows, which rebuilds the rows and sets the empty text's visibility
 * from the adapter count. load runs from both onResume and onHiddenChanged, because a fragment
 * toggled with show/hide gets onHiddenChanged, not onResume, when it becomes visible again.
 */
package com.torvirio.getjob.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.UserManager;
import com.app.model.protocol.WeekP;
import com.app.model.protocol.bean.WeekB;
import com.app.presenter.Presenter;
import com.torvirio.getjob.R;
import com.torvirio.getjob.presenter.WeekRulePresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.WeekView;

/**
 * 周薪 tab: this week's and last week's wages from /api/userTransactions/week. Loaded whenever the
 * tab shows while logged in; otherwise the empty text shows, and tapping it goes to login.
 */
public class WeeklyWagesFragment extends LazyFragment implements View.OnClickListener, WeekView {

    private View rootView;
    private View topView;
    private ListView listView;
    private TextView emptyText;
    private ArrayAdapter<String> adapter;
    private WeekRulePresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView means later onCreateView calls return the same view, so the layout is
        // inflated only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weekly_wages, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topView = view.findViewById(R.id.view_weekly_wages_top);
        listView = (ListView) view.findViewById(R.id.list_weekly_wages);
        emptyText = (TextView) view.findViewById(R.id.txt_weekly_wages_empty);
        // The placeholder takes the status bar's height
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = ClipboardUtils.getStatusBarHeight(getContext());
        topView.setLayoutParams(params);
        // The adapter outlives view recreation, so rows already loaded are attached to the new
        // ListView instead of being lost.
        if (adapter == null) {
            adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The null check skips the listener when the views have not been looked up yet.
        if (emptyText != null) {
            emptyText.setOnClickListener(this);
        }
    }

    @Override
    protected Presenter createPresenter() {
        // A repeated createPresenter call returns the same instance, so load always talks to one
        // presenter.
        if (presenter == null) {
            presenter = new WeekRulePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }

    private void load() {
        if (UserManager.getInstance().isLogin()) {
            // presenter stays null until createPresenter has run, and until then nothing is
            // requested.
            if (presenter != null) {
                presenter.loadWeekRule();
            }
        } else {
            // When logged out, showRows(null) clears any earlier wages so that the empty text
            // shows.
            showRows(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_weekly_wages_empty) {
            checkLogin();
        }
    }

    @Override
    public void showWeek(WeekP week) {
        // getData() may be null, and showRows then treats it the same as the logged-out case.
        showRows(week.getData());
    }

    private void showRows(WeekB week) {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        if (week != null) {
            // A null amount shows as "0", so a week object with no amounts still yields two rows
            // and hides the empty text.
            adapter.add("本周周薪    " + (week.getThis_week() == null ? "0" : week.getThis_week()) + "元");
            adapter.add("上周周薪    " + (week.getLast_week() == null ? "0" : week.getLast_week()) + "元");
        }
        // With no week the count is 0 and the empty text becomes visible. With data the count is 2
        // and the text is gone.
        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
