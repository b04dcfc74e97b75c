/*
 * Shows the user's entry-award transactions page by page. TransactionType5Presenter loads them and
 * passes each page to showTransactionList. A pull-down reloads the first page and a pull-up
 * fetches the next one. First pages replace the adapter data, later pages append, and an empty
 * first page swaps the list for an empty message.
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
import com.torvirio.getjob.dialog.OneButtonColorDialog;
import com.torvirio.getjob.presenter.TransactionType5Presenter;
import com.torvirio.getjob.view.TransactionListView;

public class EntryAwardActivity extends BaseActivity implements TransactionListView {
    private TextView emptyTextView;
    private PullToRefreshListView listView;
    private TransactionType5Presenter presenter;
    private EntryAwardAdapter adapter;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_entry_award);
        super.setContentLayout(savedInstanceState);
        // Shown instead of the list when the first page comes back empty.
        emptyTextView = (TextView) findViewById(R.id.txt_entry_award_not);
        listView = (PullToRefreshListView) findViewById(R.id.list_entry_award);
    }

    public TransactionType5Presenter getPresenter() {
        if (presenter == null)
            presenter = new TransactionType5Presenter(this);
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("入职奖励");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shares its adapter class with DayReturnActivity, since both lists take TransactionP
        // data.
        adapter = new EntryAwardAdapter();
        listView.setAdapter(adapter);
        // BOTH allows pulling in both directions, matched below to reload and loadMore.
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
        // Initial request; the rows arrive later through showTransactionList.
        presenter.reload();
    }


    private void showRewardDialog() {
        OneButtonColorDialog dialog = new OneButtonColorDialog(this, "您已领取入职奖励到余额随后可在余额中提现", "确定", "#333333");
        dialog.show();
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Ends the pull-to-refresh indicator whenever the base class ends progress.
        listView.onRefreshComplete();
    }

    @Override
    public void showTransactionList(TransactionP transactionP) {
        // A null or empty first page shows the empty text in place of the list. An empty later
        // page keeps the rows already loaded.
        if (transactionP.getData() == null || transactionP.getData().size() <= 0) {
            if (presenter.isFirstPage()) {
                emptyTextView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            // Example: the first load returned nothing and hid the list, then a later pull-down
            // returns rows; this branch hides the empty text and shows the list again.
            if (presenter.isFirstPage()) {
                emptyTextView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setData(transactionP.getData());
            } else {
                // The presenter's isFirstPage decides between replacing and appending.
                adapter.appendData(transactionP.getData());
            }
        }
    }
}
