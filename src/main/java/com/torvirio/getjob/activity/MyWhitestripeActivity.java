/*
 * Inflates the credit list layout, looks up its empty-state view and pull-to-refresh list, and
 * sets the title and a back action that finishes the activity. Neither view gets data or listeners
 * in this class.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvirio.getjob.R;

public class MyWhitestripeActivity extends BaseActivity {

    private View emptyView;
    private PullToRefreshListView listView;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_my_whitestripe);
        super.setContentLayout(savedInstanceState);
        emptyView= findViewById(R.id.txt_my_whites_tripe_not);
        listView= (PullToRefreshListView) findViewById(R.id.list_my_whites_tripe);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("我的白条");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
