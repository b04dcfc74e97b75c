/*
 * Lists the positions that match search criteria passed in as a SearchB intent parameter.
 * setContentLayout binds the list and its adapter and reads the criteria. onWidgetReady gives the
 * criteria to the presenter before the first reload. The presenter returns each page through
 * showPosition, which replaces or appends rows according to isFirstPage, or shows the empty
 * layout. Tapping a row opens JobDateActivity with that row's id.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.presenter.Presenter;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.SearchB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.FindJobAdapter;
import com.torvirio.getjob.presenter.PositionSearchPresenter;
import com.torvirio.getjob.view.PositionListView;

public class JobListActivity extends BaseActivity implements PositionListView {

    private PullToRefreshListView listView;
    private FindJobAdapter adapter;
    private View emptyView;
    private SearchB search;
    private PositionSearchPresenter presenter;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_job_list);
        super.setContentLayout(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.listview_job_list);
        emptyView = findViewById(R.id.layout_hour_subsidy_not);
        // Read here but used only in onWidgetReady, where both the title and the presenter use it
        // without a null check.
        search = (SearchB) getIntentParam();
        adapter = new FindJobAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        // Must come before reload below, so that the first request already carries the search
        // criteria.
        presenter.setSearchParams(search);
        setTitleText(search.title);
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the first page, which is delivered to showPosition.
        presenter.reload();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
        // PULL_FROM_START enables only the pull-down gesture, so in this mode only
        // onPullDownToRefresh is triggered.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // id is the adapter's item id, and 0 opens nothing. For example, id 42 becomes the
                // value "42", which JobDateActivity loads as the position id.
                if (checkLoginAndProfile() && id != 0) {
                    TitleHolder params = new TitleHolder();
                    params.setValue(id + "");
                    openActivityWithParam(JobDateActivity.class, params);
                }
            }
        });
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Stops the pull indicator once the presenter ends its progress.
        listView.onRefreshComplete();
    }


    /**
     * Creates the presenter on first use, so createPresenter and this class share the same
     * instance.
     */
    public PositionSearchPresenter getPresenter() {

        if (presenter == null) {
            presenter = new PositionSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showPosition(PositionP positionP) {
        // A null or empty page counts as no data. It shows the empty layout only on the first
        // page, so rows already shown stay visible.
        if (adapter != null && positionP.getData() != null && positionP.getData().size() > 0) {
            if (presenter.isFirstPage()) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData(positionP.getData());
            } else {
                adapter.appendData(positionP.getData());
            }
        } else {
            if (presenter.isFirstPage()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }


    }
}
