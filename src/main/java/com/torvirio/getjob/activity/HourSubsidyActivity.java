/*
 * Shows a paged list of transaction records in a pull-to-refresh list, with a separate empty-state
 * layout for when there are none. setContentLayout binds the two views, then onWidgetReady builds
 * the adapter, wires both pull gestures to the presenter and starts the first load. The presenter
 * reports each page through showPayment and ends loading through cancelProgress. Its isFirstPage
 * flag decides whether a page replaces the rows or is appended to them.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.presenter.Presenter;
import com.app.model.protocol.TransactionP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.EntryAwardAdapter;
import com.torvirio.getjob.presenter.TransactionType4Presenter;
import com.torvirio.getjob.view.PaymentView;

public class HourSubsidyActivity extends BaseActivity implements PaymentView {

    private PullToRefreshListView listView;
    private TransactionType4Presenter presenter;
    private EntryAwardAdapter adapter;
    private View emptyView;

    @Override
    public Presenter createPresenter() {
        // Returns the same instance that getPresenter stores in presenter. The refresh
        // listeners and onWidgetReady use that field without a null check.
        return getPresenter();
    }


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_hour_subsidy);
        // The findViewById lookups below come after setContentView, because they need the inflated
        // layout.
        super.setContentLayout(savedInstanceState);
        emptyView = findViewById(R.id.layout_hour_subsidy_not);
        listView = (PullToRefreshListView) findViewById(R.id.list_hour_subsidy);
    }


    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("小时工补贴");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new EntryAwardAdapter();
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, so both callbacks of the OnRefreshListener2 below
        // can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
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
        // Starts the first load. Its page comes back in showPayment with isFirstPage true, so it
        // replaces the adapter's data.
        presenter.reload();
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Ends the list's refreshing state, so a pull gesture does not stay in its loading state
        // after the request ends.
        listView.onRefreshComplete();
    }


    /**
     * Creates the presenter on first use and returns the same instance on every later call.
     */
    public TransactionType4Presenter getPresenter() {
        if (presenter == null) {
            presenter = new TransactionType4Presenter(this);
        }
        return presenter;

    }

    @Override
    public void showPayment(TransactionP payment) {
        // A null list and an empty list are both treated as no data.
        if (payment.getData() != null && payment.getData().size() > 0) {
            // A first page replaces the rows and shows the list again, undoing an earlier empty
            // state. A later page is appended.
            if (presenter.isFirstPage()) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData(payment.getData());
            } else {
                adapter.appendData(payment.getData());
            }
        } else if (presenter.isFirstPage()) {
            // Only an empty first page shows the empty state. An empty later page keeps the rows.
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
