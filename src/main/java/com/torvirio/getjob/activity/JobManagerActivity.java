/*
 * Shows the user's assigned job manager. createPresenter builds an AdminUserPresenter,
 * setContentLayout binds the views and asks it to load, and the answer arrives in showAdminUser,
 * which fills the card and keeps the AdminUserB in adminUser. The click handlers check that stored
 * object to decide whether the phone, WeChat and QQ rows act, then read the shown text to get the
 * value to dial or copy. Calls to the manager or to customer service go through a ConfirmDialog,
 * and copies end in a OneButtonColorDialog.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.AdminUserB;
import com.app.model.protocol.bean.AdminUserP;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.OneButtonColorDialog;
import com.torvirio.getjob.presenter.AdminUserPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.AdminUserView;
import com.torvirio.getjob.widget.CircleImageView;

public class JobManagerActivity extends BaseActivity implements View.OnClickListener, AdminUserView {

    private View topLeftButton;
    private TextView centerTitle;

    //职管相关---------
    private CircleImageView headPortrait;
    private TextView nameText;
    private TextView phoneText;
    private TextView wechatText;
    private TextView qqText;
    private View phoneLayout;
    private View wechatLayout;
    private View qqLayout;

    private TextView serviceRecordName;//服务记录--职管名字
    private TextView serviceRecordTime;//服务时间
    private TextView serviceReplace;//更换职管

    private TextView customerServiceTelephone;//客服电话

    private AdminUserPresenter presenter;
    /**
     * Null until showAdminUser receives data; while it is null, taps on the phone, WeChat and QQ
     * rows do nothing.
     */
    private AdminUserB adminUser;
    private ImageLoader imageLoader;
    /**
     * Set to VISIBLE only once data arrives; any other visibility comes from the layout.
     */
    private View allView;

    @Override
    public Presenter createPresenter() {
        // Goes through the lazy getter so the presenter field is set before setContentLayout calls
        // loadAdminUsers on it.
        return getAdminUserPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_job_manager);
        super.setContentLayout(savedInstanceState);
        centerTitle = (TextView) findViewById(R.id.txt_top_center);
        nameText = (TextView) findViewById(R.id.txt_job_manager_name);//名字
        phoneLayout = findViewById(R.id.view_job_manager_title_phone);//唤醒电话Layout
        phoneText = (TextView) findViewById(R.id.txt_job_manager_phone);//职管电话
        wechatLayout = findViewById(R.id.view_job_manager_wx);//唤起微信LayOut
        wechatText = (TextView) findViewById(R.id.txt_job_manager_wx);//职管微信号
        topLeftButton = findViewById(R.id.btn_top_left);
        qqLayout = findViewById(R.id.view_job_manager_qq);//QQ号layout
        qqText = (TextView) findViewById(R.id.txt_job_manager_qq);//职管qq号

        serviceRecordName = (TextView) findViewById(R.id.txt_job_manager_service_record_name);
        serviceRecordTime = (TextView) findViewById(R.id.txt_job_manager_service_record_time);
        serviceReplace = (TextView) findViewById(R.id.txt_job_manager_service_replace);

        customerServiceTelephone = (TextView) findViewById(R.id.txt_job_manager_customer_service_telephone);
        headPortrait = (CircleImageView) findViewById(R.id.image_job_manager_head_portrait);

        imageLoader = new ImageLoader(R.drawable.image_head);
        allView = findViewById(R.id.view_all);

        // presenter is only assigned in getAdminUserPresenter(), so this relies on createPresenter()
        // having run before setContentLayout.
        presenter.loadAdminUsers();
    }

    /**
     * Creates the presenter on the first call and returns that same instance afterwards, so
     * createPresenter and setContentLayout share it.
     */
    public AdminUserPresenter getAdminUserPresenter() {
        if (presenter == null) {
            presenter = new AdminUserPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("我的职管家");
        centerTitle.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        topLeftButton.setOnClickListener(this);
        serviceReplace.setOnClickListener(this);
        customerServiceTelephone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each clickable view routes here by id; an id with no case, such as the title's, falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.txt_job_manager_customer_service_telephone:
                //客服电话
                callCustomerService();
                break;
            case R.id.view_job_manager_title_phone:
                //电话
                callManagerPhone();
                break;
            case R.id.view_job_manager_qq:
                //QQ
                copyQq();
                break;
            case R.id.view_job_manager_wx:
                //微信
                copyWechat();
                break;
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.txt_job_manager_service_replace:
                // Replacing the manager is not offered; the tap only shows a toast.
                showToast("暂时不支持更换职管家");
                break;
        }
    }

    /**
     * Kept in a field so the anonymous dialog listener can read the number when the call button is
     * tapped; each time the dialog opens, the number is overwritten.
     */
    String phone = "";

    private void callManagerPhone() {
        if (adminUser != null) {
            // Checks the model rather than the text view, because an empty phone is shown as the
            // placeholder 暂无, which must not be offered as a number.
            if (!TextUtils.isEmpty(adminUser.getPhone())) {
                // Once the check passes, the text view holds the number that showAdminUser put
                // there, trimmed here of surrounding spaces.
                phone = phoneText.getText().toString().trim();
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "职管家电话", phone, "取消", "#A1A1A1", "呼叫", "#FF333333");
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void customLeftListener(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void customRightListener(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the stored number goes to
                        // ClipboardUtils.dial with this activity.
                        ClipboardUtils.dial(phone, JobManagerActivity.this);
                    }
                });
                confirmDialog.show();
            }
        }
    }

    private void copyWechat() {
        // Read before the check but used only when the model has a WeChat id, so the 暂无
        // placeholder is never copied.
        String s = wechatText.getText().toString();
        if (adminUser != null) {
            if (!TextUtils.isEmpty(adminUser.getWechat())) {
                ClipboardUtils.copy(s, this);
                new OneButtonColorDialog(this, " 职管家微信号已经复制现在就去粘贴并添加", "去添加", "#FF333333").show();
            }
        }
    }

    private void copyQq() {
        // Same pattern as copyWechat: the QQ text is copied only when the model holds a non-empty
        // QQ number.
        String s = qqText.getText().toString();
        if (adminUser != null) {
            if (!TextUtils.isEmpty(adminUser.getQq())) {
                ClipboardUtils.copy(s, this);
                new OneButtonColorDialog(this, "职管家QQ号已经复制现在就去粘贴并添加", "去添加", "#FF333333").show();
            }
        }
    }

    /**
     * A field for the same reason as phone: the dialog listener reads it later.
     */
    String servicePhone = "";

    private void callCustomerService() {
        // Unlike the manager's number, this has no model check, so whatever text the layout holds
        // is offered, even before any data loads.
        servicePhone = customerServiceTelephone.getText().toString().trim();
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "客服电话", servicePhone, "取消", "#A1A1A1", "呼叫", "#FF333333");
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void customRightListener(Dialog dialog) {
                dialog.dismiss();
                ClipboardUtils.dial(servicePhone, JobManagerActivity.this);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showAdminUser(AdminUserP adminUserP) {
        // A response with null data changes nothing, so the card stays as it was and adminUser
        // keeps any earlier value.
        if (adminUserP.getData() != null) {
            allView.setVisibility(View.VISIBLE);
            adminUser = adminUserP.getData();
            nameText.setText(adminUser.getName());

            // Empty phone, WeChat or QQ values show 暂无; the click handlers check the model, not
            // this text, to skip them.
            phoneText.setText(TextUtils.isEmpty(adminUser.getPhone()) ? "暂无" : adminUser.getPhone());
            wechatText.setText(TextUtils.isEmpty(adminUser.getWechat()) ? "暂无" : adminUser.getWechat());
            qqText.setText(TextUtils.isEmpty(adminUser.getQq()) ? "暂无" : adminUser.getQq());
            serviceRecordName.setText(adminUser.getName());
            // The service start time is shown only when present, as the date formatted with the
            // yyyy-MM-dd pattern followed by -至今; otherwise the view keeps its layout text.
            if (!TextUtils.isEmpty(adminUser.getHousekeeper_at())) {
                serviceRecordTime.setText(ClipboardUtils.formatDate(adminUser.getHousekeeper_at(), "yyyy-MM-dd") + "-至今");
            }
            // With no avatar URL the ImageLoader is not called and the view keeps its current
            // image.
            if (!TextUtils.isEmpty(adminUser.getAvatar())) {
                imageLoader.load(adminUser.getAvatar(), headPortrait);
            }
        }
    }
}
