/*
 * Shows the logged-in user's membership: a masked phone number, the VIP end date and three benefit
 * entries, each of which opens a one-button explanation dialog. setContentLayout sets up the
 * layout and status bar, takes the current user from AppController and finds the views.
 * onWidgetReady then wires the clicks and fills the texts, so the user must be non-null by then.
 */
package com.torvirio.getjob.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.UserB;
import com.app.widget.StatusBarUtil;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.dialog.OneButtonDialog;
import com.torvirio.getjob.util.DateUtils;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener{
    private TextView backButton;
    private TextView phoneText;
    private TextView gradeText;
    private TextView validityText;
    private TextView cardReturnText;
    private TextView couponsText;
    private TextView loanText;
    private UserB user;
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_center);
        // Must run after setContentView, because it looks up layoutAll in the inflated layout.
        initStatusBar();
        super.setContentLayout(savedInstanceState);
        user = AppController.getController().getCurrentUser();
        backButton = (TextView) findViewById(R.id.btn_top_left);
        phoneText = (TextView) findViewById(R.id.txt_member_center_phone);
        gradeText = (TextView) findViewById(R.id.txt_member_center_grade);
        validityText = (TextView) findViewById(R.id.txt_member_center_term_validity);
        cardReturnText = (TextView) findViewById(R.id.txt_member_center_card_return);
        couponsText = (TextView) findViewById(R.id.txt_member_center_monthly_coupons);
        loanText = (TextView) findViewById(R.id.txt_member_center_seconds_loan);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initStatusBar() {
        // On KitKat and later the status bar is made translucent, and the root gets top padding
        // equal to the status bar height so content does not sit under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar();
            findViewById(R.id.layoutAll).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        backButton.setOnClickListener(this);
        cardReturnText.setOnClickListener(this);
        couponsText.setOnClickListener(this);
        loanText.setOnClickListener(this);
        // user is not null-checked here. A null current user from AppController would throw.
        phoneText.setText(maskPhone(user.getPhone()));
        // The VIP end date is shown in yyyy-MM-dd form after the label.
        validityText.setText("会员有效期: " +DateUtils.formatDate(user.getVip_end_date(),"yyyy-MM-dd"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_top_left: finish();
                break;
            case R.id.txt_member_center_card_return:
                showInfoDialog("打卡返现","会员工作的岗位如果有“打卡返现”标识，每天完成有效下班打卡");
                break;
            case R.id.txt_member_center_monthly_coupons:
                showInfoDialog("每月优惠券","会员工作的岗位如果有“打卡返现”标识，每天完成有效下班打卡");
                break;
            case R.id.txt_member_center_seconds_loan:
                showInfoDialog("秒到借款","会员工作的岗位如果有“打卡返现”标识，每天完成有效下班打卡");
                break;
        }
    }

    /**
     * Keeps the first three and last four characters around four asterisks. "12345678901" becomes
     * "123****8901", and the six-character "123456" becomes "123****3456". Null, empty or
     * five-or-fewer characters give "".
     */
    private String maskPhone(String phone){
        if(!TextUtils.isEmpty(phone) && phone.length()>5){
            return phone.substring(0,3)+"****"+phone.substring(phone.length()-4,phone.length());
        }
        return "";
    }

    /**
     * Single-button dialog whose only button reads 知道了.
     */
    private void showInfoDialog(String title,String content){
        OneButtonDialog dialog = new OneButtonDialog(this,title,content,"知道了");
        dialog.show();
    }
}
