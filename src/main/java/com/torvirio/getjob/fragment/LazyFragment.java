/*
 * Defers a one-time lazyLoad and reports visibility through onUserVisible, driven by the first
 * view creation and setUserVisibleHint. pendingLoad limits lazyLoad to once per create, loaded
 * records that a visible report is outstanding, and cachedView marks that a view exists; reset
 * restores all of them in onCreate and onDestroy. The class also holds progress helpers, a login
 * check and detach cleanup.
 */
package com.torvirio.getjob.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.fragment.BaseFragment;
import com.app.model.UserManager;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.activity.PerfectInformationActivity;

import java.lang.reflect.Field;

/**
 * 懒加载Fragment
 */
public abstract class LazyFragment extends BaseFragment {

    /**
     * When true, super.onViewCreated receives the first cached view instead of the new one; reset
     * always sets it to true.
     */
    private boolean reuseView; // 是否重用缓存Fragment布局
    private boolean pendingLoad;
    private boolean loaded;
    private View cachedView;

    @Override
    public void dismissProgress() {
        // Skips the dialog call once the fragment is no longer attached.
        if (this.isAdded()) {
            showProgress(false);
        }
    }

    public void showProgress(boolean show) {
        showProgressDialog("", R.layout.process_dialog_ios, show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reset();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (cachedView == null) {
            cachedView = view;
            // If the fragment is not visible when its view is created, neither lazyLoad nor
            // onUserVisible runs here, and loaded stays false until setUserVisibleHint shows it.
            if (getUserVisibleHint()) {
                // lazyLoad runs only on the first visible view creation or visible hint after
                // onCreate.
                if (pendingLoad) {
					  /*调用懒加载*/
                    lazyLoad();
                    pendingLoad = false;
                }
					 /*可见*/
                onUserVisible(true);
                loaded = true;
            }
        }
        super.onViewCreated((reuseView && (cachedView != null)) ? cachedView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, onViewCreated runs the load once the view is created.
        if (cachedView == null) {
            return;
        }
        if (isVisibleToUser) {
            if (pendingLoad) {
                lazyLoad();
                pendingLoad = false;
            }
            onUserVisible(true);
            loaded = true;
        } else if (loaded) {
            loaded = false;
            onUserVisible(false);
        }
    }

    private void reset() {
        pendingLoad = true;
        loaded = false;
        // Clearing cachedView makes the next onViewCreated treat its view as a new one.
        cachedView = null;
        reuseView = true;
    }

    protected void onUserVisible(boolean visible) {
    }

    protected void lazyLoad() {
    }

    /**
     * 显示加载框
     */
    @Override
    public void showProgress(String text) {
        showProgressDialog(text, R.layout.process_dialog_ios, true);
    }

    @Override
    public void showProgress(String text, boolean cancelable) {
        // The third argument of showProgressDialog is the show flag, so the base class applies cancelable.
        super.showProgress(text, cancelable);
    }

    public boolean checkLogin() {
        // A logged-out user goes to login and a logged-in user with an incomplete profile goes to
        // profile completion; true comes back only when both checks pass.
        if (!UserManager.getInstance().isLogin()) {
            goTo(PassLogonActivity.class);
            return false;
        }

        if (!UserManager.getInstance().isInfoComplete()) {
            goTo(PerfectInformationActivity.class);
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reset();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager to null by reflection; when the field
            // is missing or can't be set, the exception is swallowed and nothing changes.
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 字段不可用时忽略
        }
    }
}
