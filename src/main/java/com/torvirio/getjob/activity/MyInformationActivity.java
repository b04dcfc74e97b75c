/*
 * Shows the signed-in user's phone, name, ID number and real-name status, and offers logout and a
 * way into identity upload. onWidgetReady asks UserInfoPresenter for the user, and the presenter
 * answers through showUser, or through onLoggedOut after a logout. The uploadPending flag links
 * onClick and onResume: opening the upload screen sets it, and the next resume reloads the user
 * once and clears it.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.protocol.bean.UserB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.presenter.UserInfoPresenter;
import com.torvirio.getjob.view.UserInfoView;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener, UserInfoView {

    private UserInfoPresenter presenter;
    private View viewAuthentication;
    private TextView tvAuthentication;
    private View layoutName;
    private TextView tvName;
    private View layoutIdentity;
    private TextView tvIdentity;
    private TextView tvLogout;
    private TextView tvPhone;
    /**
     * Set only when the upload screen is opened, so the user is reloaded on the first resume after
     * that and not on every resume.
     */
    private boolean uploadPending=false;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_my_information);
        super.setContentLayout(savedInstanceState);
        tvPhone = (TextView) findViewById(R.id.txt_my_information_phone);
        tvAuthentication = (TextView) findViewById(R.id.txt_my_information_authentication);
        layoutName = findViewById(R.id.layout_my_information_name);
        tvName= (TextView) findViewById(R.id.txt_my_information_name);
        layoutIdentity = findViewById(R.id.layout_my_information_identity);
        tvIdentity= (TextView) findViewById(R.id.txt_my_information_identity);
        tvLogout = (TextView) findViewById(R.id.txt_my_information_logout);
        viewAuthentication= findViewById(R.id.view_my_information_authentication);
    }

    /**
     * Builds the presenter on the first call and returns the same instance after that, so
     * createPresenter and the presenter field share one object.
     */
    public UserInfoPresenter getPresenter() {
        if (presenter == null) presenter = new UserInfoPresenter(this);
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("我的资料");
        presenter.loadUserInfo();
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLogout.setOnClickListener(this);
        viewAuthentication.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the reload if no presenter has been built yet.
        if (uploadPending&&presenter != null) {
            presenter.loadUserInfo();
            uploadPending = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_my_information_logout) {
            presenter.logout();
        }else if(v.getId()==R.id.view_my_information_authentication){
            uploadPending=true;
            openActivity(UploadIdentityActivity.class);
        }
    }

    @Override
    public void onLoggedOut() {
        finish();
    }

    @Override
    public void showUser(UserB user) {
        tvPhone.setText(user.getPhone());
        tvName.setText(user.getName());
        // An empty ID number leaves the text the view already had.
        if(!TextUtils.isEmpty(user.getId_card())){
            tvIdentity.setText(user.getId_card());
        }
        // Only the exact string "0" counts as unverified, which hides the name and ID rows and
        // makes the entry clickable. Any other value, null included, shows the rows and turns the
        // click off, so a verified user cannot reopen the upload screen from here.
        if(TextUtils.equals(user.getIs_identify(),"0")){
            tvAuthentication.setText("去认证");
            layoutName.setVisibility(View.GONE);
            layoutIdentity.setVisibility(View.GONE);
            viewAuthentication.setClickable(true);
        }else{
            tvAuthentication.setText("已实名认证");
            layoutName.setVisibility(View.VISIBLE);
            layoutIdentity.setVisibility(View.VISIBLE);
            viewAuthentication.setClickable(false);

        }
    }
}
