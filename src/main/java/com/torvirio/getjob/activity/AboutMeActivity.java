/*
 * Shows the installed version and, on request, compares it with the server's latest version. The
 * click asks the update presenter, whose result arrives in showUpdate; that either hands over to
 * the framework's update dialog or reports that no update is needed. The about link opens a web
 * page through the app router.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.controller.AppControllerProvider;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.UpdateB;
import com.app.presenter.Presenter;
import com.app.util.AppUtils;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.UpdatePresenter;
import com.torvirio.getjob.urls.ClientUrls;
import com.torvirio.getjob.view.UpdateView;

/**
 * 关于我们: the app version, the update check (GET /api/versions) and the about page.
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener, UpdateView {

    private TextView versionText;
    private TextView updateText;
    private TextView aboutText;
    private UpdatePresenter presenter;

    @Override
    public Presenter createPresenter() {
        return getUpdatePresenter();
    }

    /**
     * Created once and reused, so createPresenter and onClick share one presenter.
     */
    public UpdatePresenter getUpdatePresenter() {
        if (presenter == null) {
            presenter = new UpdatePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        // The layout is set before super.setContentLayout and the view lookups, since the views
        // exist only after it.
        setContentView(R.layout.activity_about_me);
        super.setContentLayout(savedInstanceState);
        versionText = (TextView) findViewById(R.id.txt_about_me_version);
        updateText = (TextView) findViewById(R.id.txt_about_me_update);
        aboutText = (TextView) findViewById(R.id.txt_about_me_about);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("关于我们");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText.setText("版本号：" + AppUtils.getVersionName(this));
        updateText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_about_me_update:
                // The answer comes back asynchronously through showUpdate.
                presenter.checkUpdate();
                break;
            case R.id.txt_about_me_about:
                AppController.getInstance().getRouter().openWeb(ClientUrls.ABOUT_PAGE, "关于我们", false);
                break;
        }
    }

    /**
     * A newer server version starts the framework's update flow (the service with type 3 shows the
     * update dialog and downloads); otherwise the app is up to date.
     */
    @Override
    public void showUpdate(UpdateP update) {
        UpdateB b = update.getData();
        // All three must hold: data is present, the download url is non-empty and the version is
        // strictly newer. An equal version counts as current.
        if (b != null && !TextUtils.isEmpty(b.getDownload_url())
                && compareVersions(b.getLatest_version(), AppUtils.getVersionName(this)) > 0) {
            AppControllerProvider.getInstance().checkUpdateWithDialog(true);
        } else {
            showToast("已是最新版本");
        }
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.10" > "1.9"; a missing part is 0.
     */
    private static int compareVersions(String a, String b) {
        // A null version splits into no parts and so compares as all zeros.
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        // Runs over the longer list. For example, "1.2" against "1.2.0" compares 1=1, 2=2, then
        // 0=0 and returns 0, while "1.10" against "1.9" stops at 10 > 9.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Non-digits are dropped first, so "3-beta" reads as 3 and "rc" as 0.
        String digits = parts[i].replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
