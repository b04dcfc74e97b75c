/*
 * Lets the user pick a company and position on another screen and post them as a new work
 * experience. The pick comes back through the result listener, which stores it in company and
 * shows its name. submit refuses to send without a pick and closes the screen only when the server
 * reports success.
 */
package com.torvirio.getjob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.listener.ActivityResultListener;
import com.app.model.data.ContactInfo;
import com.app.model.protocol.BaseProtocol;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;

/**
 * Adds a work experience: the company and position come from ChoiceJobActivity and are posted to
 * /api/userPositions. WorkExperienceActivity reloads its list when this screen closes.
 */
public class AddingWorkExperienceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the returned result to the job picker.
     */
    private static final int REQUEST_CHOICE_JOB = 1;

    private TextView companyText;
    private TextView submitText;
    private ApiService controller;
    /**
     * ChoiceJobActivity's "CompanyForm": name is the company id, phone the position id, email the
     * company name.
     */
    private ContactInfo company;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_adding_work_experience);
        super.setContentLayout(savedInstanceState);
        companyText = (TextView) findViewById(R.id.txt_adding_work_company);
        submitText = (TextView) findViewById(R.id.txt_adding_work_submit);
        // The shared request service, kept for submit.
        controller = AppController.getController();
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("添加工作经历");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        companyText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        setResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A cancelled pick or a result without data leaves any earlier choice in place.
                if (requestCode == REQUEST_CHOICE_JOB && resultCode == RESULT_OK && data != null) {
                    company = (ContactInfo) data.getSerializableExtra("CompanyForm");
                    if (company != null) {
                        companyText.setText(company.email);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_adding_work_company:
                openActivityForResult(ChoiceJobActivity.class, REQUEST_CHOICE_JOB);
                break;
            case R.id.txt_adding_work_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Nothing is sent until a company has been picked.
        if (company == null) {
            showToast("请选择入职企业");
            return;
        }
        onReset();
        // addWorkExperience is the POST to /api/userPositions (company_id, position_id
        // and an image part, left empty here).
        controller.addWorkExperience(company.name, company.phone, "", null, new DataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                super.dataCallback(result);
                // cancelProgress runs before any branch, so it runs on every outcome, including a
                // null result.
                cancelProgress();
                if (result == null) {
                    // A null result leaves the screen open with no message.
                    return;
                }
                if (result.isErrorNone()) {
                    showToast("添加成功");
                    // Closing only on success keeps the pick on screen for another try after a
                    // server error, whose message is shown instead.
                    finish();
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }
}
