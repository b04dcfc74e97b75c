/*
 * Shows the balance and opens the withdraw and record pages. Two presenters feed it: the user
 * presenter answers in showUser and the transaction presenter in showTransaction. The balance is
 * first shown from the cached user, then refreshed on each resume. A details click loads the first
 * page of transactions, which opens a dialog over a shared adapter; scrolling the dialog to its
 * end asks for the next page, which is appended to the same adapter.
 */
package com.torvirio.getjob.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.data.ItemInfo;
import com.app.model.protocol.TransactionP;
import com.app.model.protocol.bean.TransactionB;
import com.app.model.protocol.bean.UserB;
import com.app.presenter.Presenter;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.TransactionPresenter;
import com.torvirio.getjob.presenter.UserPresenter;
import com.torvirio.getjob.view.TransactionView;
import com.torvirio.getjob.view.UserView;

/**
 * 余额: the user's money (cached user, refreshed from /api/user on each resume), withdraw
 * (WeeklyPayActivity), withdraw records (PayrollRecordsActivity) and all transactions
 * (TransactionPresenter) in a list dialog that pages on when scrolled to its end.
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener, UserView, TransactionView {

    private TextView amountText;
    private TextView withdrawText;
    private TextView recordsText;
    private TextView detailsText;
    private UserPresenter presenter;
    private TransactionPresenter transactionPresenter;
    /**
     * Built on the first transaction result and kept, so later pages and refreshes fill the same
     * list the dialog shows.
     */
    private ArrayAdapter<String> detailsAdapter;
    /**
     * Built once, on the first non-empty first page, and shown again on later refreshes.
     */
    private AlertDialog detailsDialog;
    /**
     * The balance last shown, "0" when the server gives none; null until showUser first runs.
     */
    private String money;

    @Override
    public Presenter createPresenter() {
        return getUserPresenter();
    }

    public UserPresenter getUserPresenter() {
        if (presenter == null) {
            presenter = new UserPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_balance);
        super.setContentLayout(savedInstanceState);
        amountText = (TextView) findViewById(R.id.txt_balance_amount);
        withdrawText = (TextView) findViewById(R.id.txt_balance_withdraw);
        recordsText = (TextView) findViewById(R.id.txt_balance_records);
        detailsText = (TextView) findViewById(R.id.txt_balance_details);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("余额");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        withdrawText.setOnClickListener(this);
        recordsText.setOnClickListener(this);
        detailsText.setOnClickListener(this);
        // Created here, before any click can call refresh.
        transactionPresenter = new TransactionPresenter(this);
        UserB user = AppController.getController().getCurrentUser();
        // The cached user, if any, fills the amount at once; the load in onResume then replaces
        // it.
        if (user != null) {
            showUser(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, also after a recreation, so a withdrawal shows on return
        if (presenter != null) {
            presenter.loadUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_balance_withdraw:
                // WeeklyPayActivity shows code as its title and sends description as the amount
                ItemInfo info = new ItemInfo();
                info.code = "提现";
                // If no user has been shown yet, the amount passed is null.
                info.description = money;
                openActivityWithParam(WeeklyPayActivity.class, info);
                break;
            case R.id.txt_balance_records:
                openActivity(PayrollRecordsActivity.class);
                break;
            case R.id.txt_balance_details:
                // Starts again from the first page; the rows come back through showTransaction.
                transactionPresenter.refresh();
                break;
        }
    }

    @Override
    public void showUser(UserB user) {
        money = TextUtils.isEmpty(user.getMoney()) ? "0" : user.getMoney();
        amountText.setText(money);
    }

    @Override
    public void showTransaction(TransactionP transaction) {
        if (detailsAdapter == null) {
            detailsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        }
        // isFirstPage is true only for the first page, which replaces the rows
        boolean firstPage = transactionPresenter.isFirstPage();
        // The same flag also decides below whether the dialog opens, so it is read once.
        if (firstPage) {
            detailsAdapter.clear();
        }
        if (transaction.getData() != null) {
            for (TransactionB b : transaction.getData()) {
                // Each row holds the description and amount on one line and the creation time on
                // the next.
                detailsAdapter.add(b.getDesc() + "    " + b.getMoney() + "\n" + b.getCreated_at());
            }
        }
        // Example: a first page of 3 rows clears the list, adds 3 and opens the dialog. A later
        // page of 2 rows only appends, giving 5, and the open dialog shows them through the
        // adapter. An empty first page shows a toast instead.
        if (firstPage) {
            if (detailsAdapter.getCount() == 0) {
                showToast("暂无收支明细");
            } else {
                showDetailsDialog();
            }
        }
    }

    private void showDetailsDialog() {
        if (detailsDialog == null) {
            detailsDialog = new AlertDialog.Builder(this)
                    .setTitle("收支明细")
                    .setAdapter(detailsAdapter, null)
                    .setPositiveButton("关闭", null)
                    .create();
            final ListView listView = detailsDialog.getListView();
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Asks for more only when scrolling stops with the last row visible, not
                    // during a fling.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        transactionPresenter.loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // Shown again on each refresh; by then the adapter already holds the new first page.
        detailsDialog.show();
    }
}
