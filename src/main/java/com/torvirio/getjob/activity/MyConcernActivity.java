/*
 * Shows the user's followed positions in a pull-to-refresh list fed by PositionPresenter's paged
 * results. reload fetches the first page and loadMore fetches the next. showPosition asks
 * isFirstPage whether to replace or append the adapter data. The list mode allows only pulling
 * from the start, so in practice only reloads come from gestures. Tapping a row opens the booking
 * screen for that position after a login and profile check.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.presenter.Presenter;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.PositionP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.FindJobAdapter;
import com.torvirio.getjob.presenter.PositionPresenter;
import com.torvirio.getjob.view.PositionSummaryView;

/**
 * 我的关注
 */
public class MyConcernActivity extends BaseActivity implements View.OnClickListener,PositionSummaryView{
    private PositionPresenter presenter;
    private PullToRefreshListView listView;
    private FindJobAdapter adapter;
    private View emptyView;

    @Override
    public Presenter createPresenter() {
        return getPositionPresenter();
    }


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_my_concern);
        super.setContentLayout(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.list_my_information);
        emptyView = findViewById(R.id.layout_work_experience_not);
        // The adapter is attached before any data arrives. showPosition only fills it.
        adapter = new FindJobAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("我的关注");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyView.setOnClickListener(this);
        // The first page is requested when the widgets are ready.
        presenter.reload();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.loadMore();
            }
        });
        // Set after the listener, and only the pull-down gesture is enabled, so onPullUpToRefresh
        // does not fire from the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row id 0 is skipped. Any other id is passed as a string in a TitleHolder, for
                // example id 42 becomes "42".
                if(checkLoginAndProfile()) {
                    if(id!=0){
                        TitleHolder params=new TitleHolder();
                        params.setValue(id+"");
                        openActivityWithParam(JobDateActivity.class,params);
                    }
                }

            }
        });
    }

    public PositionPresenter getPositionPresenter() {
        if (presenter == null) {
            presenter = new PositionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        listView.onRefreshComplete();
    }

    @Override
    public void showPosition(PositionP positionP) {
        // A non-empty page shows the list. The first page replaces the data and later pages are
        // appended.
        if (adapter != null && positionP.getData() != null && positionP.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (presenter.isFirstPage()) {
                adapter.setData(positionP.getData());
            } else {
                adapter.appendData(positionP.getData());
            }
        } else if (presenter.isFirstPage()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the empty view closes the screen.
            case R.id.layout_work_experience_not: this.finish();
                break;
        }
    }


}
