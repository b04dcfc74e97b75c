/*
 * Lets the user pick the company they joined from their interview list and returns it to the
 * calling screen. InterviewListPresenter pages the interviews: pull-down reloads and pull-up loads
 * more. showInterview replaces or appends adapter data depending on isFirstPage. Tapping a row
 * packs the interview's company into a ContactInfo extra, sets RESULT_OK and finishes.
 */
package com.torvirio.getjob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.presenter.Presenter;
import com.app.model.data.ContactInfo;
import com.app.model.protocol.InterviewP;
import com.app.model.protocol.bean.InterviewB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.ChoiceJobAdapter;
import com.torvirio.getjob.presenter.InterviewListPresenter;
import com.torvirio.getjob.view.InterviewView;

public class ChoiceJobActivity extends BaseActivity implements InterviewView {
    private PullToRefreshListView jobListView;
    private InterviewListPresenter presenter;
    private ChoiceJobAdapter jobAdapter;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_choice_job);
        super.setContentLayout(savedInstanceState);
        jobListView = (PullToRefreshListView) findViewById(R.id.list_choice_job);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("选择入职企业");
        jobAdapter = new ChoiceJobAdapter();
        jobListView.setAdapter(jobAdapter);
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        jobListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                presenter.loadMore();
            }
        });
        // The first page is requested once the refresh listener is set, so the list fills without
        // a manual pull.
        presenter.reload();

        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions include the pull-to-refresh header
                InterviewB interview = (InterviewB) jobAdapter.getItem(i - 1);
                ContactInfo company = new ContactInfo();
                // A row with no position or company still finishes the screen but sets no result,
                // so the caller gets the default cancelled result.
                if (interview.getPosition() != null && interview.getPosition().getCompany() != null) {
                    // The fields are filled as follows: name gets the company id, phone the
                    // position id and email the company name.
                    company.name = interview.getPosition().getCompany().getId();
                    company.phone = interview.getPosition().getId();
                    company.email = interview.getPosition().getCompany().getName();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Stored as a Serializable extra under the key "CompanyForm".
                    bundle.putSerializable( "CompanyForm",company);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        // Ends the pull-to-refresh indicator whenever the base class ends progress.
        jobListView.onRefreshComplete();
    }

    public InterviewListPresenter getPresenter() {
        if (presenter == null)
            presenter = new InterviewListPresenter(this);
        return presenter;
    }

    @Override
    public void showInterview(InterviewP interviewP) {
        // Null data is ignored on any page. A first page replaces the rows; a later page appends
        // to them.
        if (presenter.isFirstPage() && interviewP.getData() != null) {
            jobAdapter.setData(interviewP.getData());
        } else if (interviewP.getData() != null) {
            jobAdapter.appendData(interviewP.getData());
        }
    }
}
