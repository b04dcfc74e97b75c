/*
 * The presenter controls paging: the first load and a pull-down call resetAndLoad, and a pull-up
 * calls loadNextPage. Each reply arrives in showInterview, which asks isFirstPage whether to
 * replace the rows or append to them. cancelProgress also ends the list's refresh state after each
 * request.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.presenter.Presenter;
import com.app.model.protocol.InterviewP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.PayRollAdapter;
import com.torvirio.getjob.presenter.TransferRecordPresenter;
import com.torvirio.getjob.view.TransferRecordView;

/**
 * Payroll record list with pull-down refresh and pull-up paging, backed by
 * TransferRecordPresenter.
 */
public class PayrollRecordsActivity extends BaseActivity implements TransferRecordView{
    private View emptyLayout;
    private PullToRefreshListView listView;
    private TransferRecordPresenter presenter;
    private PayRollAdapter adapter;

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_payroll_records);
        super.setContentLayout(savedInstanceState);
        emptyLayout=findViewById(R.id.layout_payrool_null);
        listView= (PullToRefreshListView) findViewById(R.id.listview_payrool_records);
    }


    /**
     * Builds the presenter on the first call and reuses it, so createPresenter and the callbacks
     * share one instance.
     */
    protected TransferRecordPresenter getPresenter() {
        if (presenter == null) presenter = new TransferRecordPresenter(this);
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("发薪记录");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts empty and is filled only through showInterview.
        adapter = new PayRollAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                presenter.resetAndLoad();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
              presenter.loadNextPage();
            }
        });
        // The first load uses the same reset path as a pull-down, so showInterview treats it as
        // the first page.
        presenter.resetAndLoad();
    }
    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Without onRefreshComplete the list would keep showing its refreshing state after a pull.
        listView.onRefreshComplete();
    }

    @Override
    public void showInterview(InterviewP interviewP) {
        // A non-empty page replaces the rows when isFirstPage() is true and is appended otherwise.
        if(interviewP.getData()!=null&&interviewP.getData().size()>0){
            if(presenter.isFirstPage()){
                adapter.setRecords(interviewP.getData());
            }else{
                adapter.appendRecords(interviewP.getData());
            }
        }else{
            // An empty result swaps in the empty layout only when isFirstPage() is true. Otherwise the
            // list stays as it was.
            if(presenter.isFirstPage()){
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
