/*
 * Screen that lists the user's work experiences in a RecyclerView, with an empty-state view. Each
 * onResume asks the presenter to reload the list, and the presenter answers through
 * showWorkExperiences. That method toggles the empty view, then either creates the adapter once or
 * hands it the new list. Add requests from the adapter or from the click handler open
 * AddingWorkExperienceActivity, and returning from it triggers the reload in onResume.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.presenter.Presenter;
import com.app.model.protocol.bean.WorkExperienceB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.WorkExperienceAdapter;
import com.torvirio.getjob.presenter.WorkExperiencePresenter;
import com.torvirio.getjob.view.WorkExperienceView;
import com.torvirio.getjob.widget.WrapLayoutManager;

import java.util.List;

/**
 * 工作经历
 */
public class WorkExperienceActivity extends BaseActivity implements View.OnClickListener, WorkExperienceAdapter.WorkExperienceListener, WorkExperienceView {

    private WorkExperiencePresenter presenter;
    private RecyclerView listView;
    private WorkExperienceAdapter adapter;
    private View emptyView;

    @Override
    public Presenter createPresenter() {
        // Shares the single presenter built by getPresenter.
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_work_experience);
        super.setContentLayout(savedInstanceState);
        emptyView = findViewById(R.id.layout_work_experience_not);
        listView = (RecyclerView) findViewById(R.id.listView_work_experience);
    }

    public WorkExperiencePresenter getPresenter() {
        if (presenter == null) {
            presenter = new WorkExperiencePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("工作经历");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Vertical and not reversed; without a layout manager the RecyclerView lays out no items.
        WrapLayoutManager layoutManager = new WrapLayoutManager(this, OrientationHelper.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_work_experience_up:
                openActivity(AddingWorkExperienceActivity.class);
                break;
        }
    }

    @Override
    public void showWorkExperiences(List<WorkExperienceB> experiences) {
        // Null and an empty list both show the empty view; the list is still passed on to the
        // adapter below.
        if (experiences == null || experiences.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is built on the first result and reused afterwards, so its listener is set
        // only once.
        if (adapter == null) {
            adapter = new WorkExperienceAdapter(this, experiences);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(experiences);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No reload happens while the presenter has not been built yet. Each later resume,
        // including a return from the add screen, reloads the list.
        if(presenter!=null){
            presenter.loadWorkExperience();
        }
    }

    @Override
    public void onAddClick() {
        openActivity(AddingWorkExperienceActivity.class);
    }

    @Override
    public void onItemRemove(int id) {

    }

    @Override
    public void onItemClick(int id) {

    }
}
