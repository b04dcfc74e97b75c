/*
 * Shows a paged transaction list loaded by TransactionType6Presenter and delivered to
 * showTransactionDetail. Pulling down reloads the first page and pulling up fetches the next. Each
 * result replaces the rows or appends to them; an empty first page swaps the list for an empty
 * view. The in-page back text and the title's left button both finish the screen.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.protocol.TransactionP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.EntryAwardAdapter;
import com.torvirio.getjob.presenter.TransactionType6Presenter;
import com.torvirio.getjob.view.TransactionDetailView;

public class DayReturnActivity extends BaseActivity implements View.OnClickListener, TransactionDetailView {

    private View emptyView;
    private PullToRefreshListView listView;
    private TextView backButton;
    private EntryAwardAdapter adapter;
    private TransactionType6Presenter presenter;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_day_return);
        super.setContentLayout(savedInstanceState);
        // Shown instead of the list when the first page has no rows.
        emptyView = findViewById(R.id.layout_day_return_not);
        backButton = (TextView) findViewById(R.id.txt_work_day_return);
        listView = (PullToRefreshListView) findViewById(R.id.list_day_return);
    }

    public TransactionType6Presenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new TransactionType6Presenter(this);
        }

        return this.presenter;
    }


    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("日日返");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(this);
        // Uses the same adapter class as EntryAwardActivity, since both lists take TransactionP
        // data.
        adapter = new EntryAwardAdapter();
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the listener below maps to reload and
        // loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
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
        // Initial load; its result arrives in showTransactionDetail.
        presenter.reload();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_work_day_return:
                finish();
                break;
        }
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Stops the pull-to-refresh indicator whenever progress ends, so a pull gesture's spinner
        // is cleared after each load.
        listView.onRefreshComplete();
    }

    @Override
    public void showTransactionDetail(TransactionP transactionP) {
        // A null or empty first page shows the empty view in place of the list. An empty later
        // page keeps the rows already loaded.
        if (transactionP.getData() == null || transactionP.getData().size() <= 0) {
            if (presenter.isFirstPage()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            // A non-empty first page also undoes an earlier empty state. For example, a pull-down
            // after an empty first load hides the empty view and shows the list again.
            if (presenter.isFirstPage()) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData(transactionP.getData());
            } else {
                adapter.appendData(transactionP.getData());
            }
        }
    }
}
