/*
 * Home screen with five tabs, each a fragment added to main_container the first time its tab is
 * picked and only shown or hidden after that. A tab tap goes through onClick, which calls
 * showFragment to build one transaction that hides every known fragment and shows or adds the
 * chosen one. It then calls updateTabSelection to mark the tab, and currentTabId records the
 * choice. The ActivityPresenter refreshes the unread count at setup and, when a token is present,
 * loads activities that arrive in showActivity as a dialog. Back needs two presses within 2222 ms
 * to exit.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.common.LocationHelper;
import com.app.model.UserManager;
import com.app.model.protocol.bean.ActivitieB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.ActivityDialog;
import com.torvirio.getjob.fragment.JobFindFragment;
import com.torvirio.getjob.fragment.MeFragment;
import com.torvirio.getjob.fragment.NewsFragment;
import com.torvirio.getjob.fragment.PunchClockFragment;
import com.torvirio.getjob.fragment.WeeklyWagesFragment;
import com.torvirio.getjob.presenter.ActivityPresenter;
import com.torvirio.getjob.view.ActivityView;

public class MainActivity extends BaseActivity implements View.OnClickListener, ActivityView {

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackTime = 0;
    private TextView findJobTab;
    private TextView weeklyTab;
    private TextView punchClockTab;
    private TextView messageTab;
    private TextView personTab;

    private JobFindFragment homeFragment;
    private WeeklyWagesFragment weeklyFragment;
    private PunchClockFragment punchClockFragment;
    private NewsFragment messageFragment;
    private MeFragment personFragment;

    /**
     * 0 matches no tab id, so the first onClick for findJobTab in onWidgetReady is not treated as
     * a repeat.
     */
    private int currentTabId = 0;
    public View maskLayout;

    private TextView unreadCount;
    private ActivityPresenter presenter;

    @Override
    public Presenter createPresenter() {
        // Goes through the lazy getter so presenter exists before setContentLayout uses it.
        return getActivityPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_main);
        super.setContentLayout(savedInstanceState);

        findJobTab = (TextView) findViewById(R.id.tv_find_job);
        weeklyTab = (TextView) findViewById(R.id.tv_weekly);
        punchClockTab = (TextView) findViewById(R.id.tv_punch_clock);
        messageTab = (TextView) findViewById(R.id.tv_message);
        personTab = (TextView) findViewById(R.id.tv_person);
        maskLayout = findViewById(R.id.layout_mask);
        unreadCount = (TextView) findViewById(R.id.tab_tv_unread_count);
        // After a recreation the fragment manager has brought the tabs' fragments back; the fields
        // take them, so the tabs show these instead of adding new ones on top.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JobFindFragment) homeFragment = (JobFindFragment) fragment;
            else if (fragment instanceof WeeklyWagesFragment) weeklyFragment = (WeeklyWagesFragment) fragment;
            else if (fragment instanceof PunchClockFragment) punchClockFragment = (PunchClockFragment) fragment;
            else if (fragment instanceof NewsFragment) messageFragment = (NewsFragment) fragment;
            else if (fragment instanceof MeFragment) personFragment = (MeFragment) fragment;
        }
        // Relies on presenter having been created through createPresenter() before this point.
        presenter.getController().refreshUnread(false);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        findJobTab.setOnClickListener(this);
        weeklyTab.setOnClickListener(this);
        punchClockTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        personTab.setOnClickListener(this);
        // Selects the job tab at start through the same path a tap takes.
        onClick(findJobTab);

        // Activities are loaded only when UserManager holds a non-empty token.
        if (!TextUtils.isEmpty(UserManager.getInstance().token)) {
            presenter.loadActivities();
        }
    }

    private void updateTabSelection(int tabId) {
        // Clears every tab first, so exactly one is selected for a known id and none for an
        // unknown one.
        findJobTab.setSelected(false);
        weeklyTab.setSelected(false);
        punchClockTab.setSelected(false);
        messageTab.setSelected(false);
        personTab.setSelected(false);
        if (R.id.tv_find_job == tabId) {
            findJobTab.setSelected(true);
        } else if (R.id.tv_weekly == tabId) {
            weeklyTab.setSelected(true);
        } else if (R.id.tv_punch_clock == tabId) {
            punchClockTab.setSelected(true);
        } else if (R.id.tv_message == tabId) {
            messageTab.setSelected(true);
        } else if (R.id.tv_person == tabId) {
            personTab.setSelected(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded only to the job-finding and punch-clock fragments, and only when
        // they exist.
        if (homeFragment != null) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (punchClockFragment!=null){
            punchClockFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Creates the presenter once; createPresenter and the setup code share the instance.
     */
    public ActivityPresenter getActivityPresenter() {
        if (presenter == null) {
            presenter = new ActivityPresenter(this);
        }
        return presenter;
    }

    /**
     * Hides every fragment created so far; the chosen one is shown again later in the same
     * transaction, so it ends up the only one visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (weeklyFragment != null) {
            transaction.hide(weeklyFragment);
        }
        if (punchClockFragment != null) {
            transaction.hide(punchClockFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    private void showFragment(int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        if (id == R.id.tv_find_job) {
            if (homeFragment == null) {
                // The first visit to a tab creates its fragment and adds it; later visits only
                // show the kept instance.
                homeFragment = new JobFindFragment();
                transaction.add(R.id.main_container, homeFragment);
            } else {
                transaction.show(homeFragment);
            }
        } else if (id == R.id.tv_weekly) {
            if (weeklyFragment == null) {
                weeklyFragment = new WeeklyWagesFragment();
                transaction.add(R.id.main_container, weeklyFragment);
            } else {
                transaction.show(weeklyFragment);
            }
        } else if (id == R.id.tv_punch_clock) {
            if (punchClockFragment == null) {
                punchClockFragment = new PunchClockFragment();
                transaction.add(R.id.main_container, punchClockFragment);
            } else {
                transaction.show(punchClockFragment);
            }
        } else if (id == R.id.tv_message) {
            if (messageFragment == null) {
                messageFragment = new NewsFragment();
                transaction.add(R.id.main_container, messageFragment);
            } else {
                transaction.show(messageFragment);
            }
        } else if (id == R.id.tv_person) {
            if (personFragment == null) {
                personFragment = new MeFragment();
                transaction.add(R.id.main_container, personFragment);
            } else {
                transaction.show(personFragment);
            }
        }

        // Allowing state loss avoids the exception a plain commit throws once the activity's state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the tab already shown is ignored, so no transaction is built.
        if (id != currentTabId) {
            showFragment(v.getId());
            updateTabSelection(v.getId());
            currentTabId = id;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN and always consumed here, so the default back handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (homeFragment != null) {
                // Any open popup in the job fragment is dismissed on every back press, including
                // the one that exits.
                homeFragment.dismissPopup();
            }
            // Example: a press at time T shows the toast and stores T. A second press at T+1500
            // gives 1500, which is not above 2222, so location stops and the activity finishes. A
            // second press at T+3000 shows the toast again instead.
            if (System.currentTimeMillis() - lastBackTime > 2222) {
                showToast("再按一次退出");
                lastBackTime = System.currentTimeMillis();
            } else {
                LocationHelper.getInstance().stop();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fields hold the restored fragments, so all but the current tab's are hidden before the
        // saved state is restored.
        showFragment(currentTabId);
        // Any exception from the base restore is caught and ignored, so the activity carries on
        // with the fragments as showFragment left them.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    public void showActivity(ActivitieB ad) {
        // Each call opens a new ActivityDialog for the given activity item.
        new ActivityDialog(this, ad).show();
    }
}
