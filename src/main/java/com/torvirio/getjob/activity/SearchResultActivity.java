/*
 * Lists job positions that match the SearchB received through the intent. The first search runs in
 * onWidgetReady, pull-down repeats it and pull-up asks the presenter for the next page. The
 * presenter answers through showPosition, where isFirstPage decides whether rows replace or extend
 * the adapter's data. cancelProgress also ends the pull-to-refresh animation. Tapping a row opens
 * JobDateActivity for that row's id once checkLoginAndProfile passes.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.data.TitleHolder;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.SearchB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.FindJobAdapter;
import com.torvirio.getjob.presenter.PositionListPresenter;
import com.torvirio.getjob.view.PositionView;

public class SearchResultActivity extends BaseActivity implements PositionView {

    private PositionListPresenter presenter;

    private View backView;

    private TextView keywordText;

    private View noResultView;


    private FindJobAdapter adapter;

    private SearchB searchB;


    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_search_result);
        super.setContentLayout(savedInstanceState);
        backView = findViewById(R.id.ll_searchroom_back);
        keywordText = (TextView) findViewById(R.id.edt_searchroom_input);
        noResultView = findViewById(R.id.layout_serch_result_not);
        listView = (PullToRefreshListView) findViewById(R.id.list_serch_result);
        // The intent parameter supplies the keyword for the initial search, for every pull-down
        // refresh and for the title text.
        searchB = (SearchB) getIntentParam();

    }

    public PositionListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PositionListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        adapter = new FindJobAdapter(this);
        listView.setAdapter(adapter);
        // The first page is requested before the refresh listener is attached, so this load does
        // not go through onPullDownToRefresh.
        presenter.search(searchB);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.search(searchB);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // A row id of 0 is ignored, and so is any tap while checkLoginAndProfile returns
                // false.
                if (!checkLoginAndProfile() || id == 0) {
                    return;
                }
                TitleHolder title = new TitleHolder();
                // The id is passed as a string. A row with id 42 sends "42" to JobDateActivity.
                title.setValue(id + "");
                openActivityWithParam(JobDateActivity.class, title);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the searched term taken from the SearchB the screen was opened with.
        keywordText.setText(searchB.name);
    }

    private PullToRefreshListView listView;

    /**
     * Every progress dismissal also stops the list's refresh indicator, after a pull-down or a
     * pull-up alike.
     */
    @Override
    public void cancelProgress() {
        super.cancelProgress();
        listView.onRefreshComplete();
    }

    @Override
    public void showPosition(PositionP p) {
        // When isFirstPage() is true, the response replaces the list, and an empty or missing list
        // shows the no-result layout instead.
        if (presenter.isFirstPage()) {
            if (null == p.getData() || p.getData().size() == 0) {
                noResultView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData(p.getData());
            }
        } else {
            // When isFirstPage() is false, rows are appended. Missing data adds nothing, and the
            // no-result layout is not shown.
            if (null != p.getData()) {
                adapter.appendData(p.getData());
            }
        }
    }
}
