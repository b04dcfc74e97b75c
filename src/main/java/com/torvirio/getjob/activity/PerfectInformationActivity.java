/*
 * Collects the rest of a new account's profile: a name, an optional ID number, a gender, an
 * education level and one optional free-text contact field. submit validates these and passes them
 * to ProfilePresenter. onProfileSaved then marks the user logged in, starts a user-info fetch and
 * closes the screen. Gender and education are held as ints that stay -1 until chosen, and submit
 * refuses to send while either is unset. Leaving through the close view or the back key always
 * goes through a confirm dialog, and giving up there clears login state and returns to the
 * password login screen.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.EducationDialog;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.ProfilePresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.ProfileView;

import java.util.ArrayList;
import java.util.List;

public class PerfectInformationActivity extends BaseActivity
        implements  View.OnClickListener,ProfileView{
    /**
     * Filled lazily by getPresenter, which createPresenter calls. submit reads this field directly
     * instead of calling getPresenter.
     */
    private ProfilePresenter presenter;
    private View closeView;

    private EditText nameInput;
    private TextView maleView;
    private TextView femaleView;
    private EditText idInput;
    private TextView educationView;
    private TextView goView;
    private EditText wechatInput;

    /**
     * -1 means nothing is picked yet. Otherwise it holds the index chosen in EducationDialog, 0 to
     * 9 for the ten entries built in showEducationPicker.
     */
    private int education=-1;
    /**
     * Stays -1 until one of the two gender views is tapped, and submit blocks on -1.
     */
    private int gender = -1;  //0 = male, 1 = female
    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        super.setContentLayout(savedInstanceState);

        setContentView(R.layout.activity_perfect_information);
        closeView = findViewById(R.id.view_perfect_information_close);
        nameInput = (EditText) findViewById(R.id.edit_perfect_information_name);
        maleView = (TextView) findViewById(R.id.txt_perfect_information_man);
        femaleView = (TextView) findViewById(R.id.txt_perfect_information_wonman);
        idInput = (EditText) findViewById(R.id.edit_perfect_information_id);
        goView = (TextView) findViewById(R.id.txt_perfect_information_go);
        educationView = (TextView) findViewById(R.id.txt_perfect_information_education);
        wechatInput = (EditText) findViewById(R.id.edit_perfect_information_wx);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        closeView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        goView.setOnClickListener(this);
        educationView.setOnClickListener(this);
    }

    public ProfilePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Both gender views fall through to one handler, which tells them apart by id.
        switch (v.getId()) {
            case R.id.view_perfect_information_close:
                showExitDialog();
                break;
            case R.id.txt_perfect_information_man:
            case R.id.txt_perfect_information_wonman:
                selectGender(v.getId());
                break;
            case R.id.txt_perfect_information_go:
                submit();
                break;
            case R.id.txt_perfect_information_education:
                showEducationPicker();
                break;
        }
    }

    /**
     * Back is routed to the same confirm dialog as the close view, so the screen never closes on
     * back without that choice.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog(){
        ConfirmDialog confirmDialog =
                new ConfirmDialog(this,"此时返回，将退出”注册”，您将错失好工作",
                        "放弃","#FFA1A1A1","继续","#FD6E19");
        // The left button gives up: it clears the logged-in flag and token before opening the
        // login screen, then dismisses and finishes. The right button only dismisses, leaving the
        // form as it was.
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(final Dialog dialog) {
                UserManager.getInstance().setLoggedIn(false);
                UserManager.getInstance().setToken("");

                openActivity(PassLogonActivity.class);
                dialog.dismiss();
                finish();
            }

            @Override
            public void customRightListener(final Dialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showEducationPicker(){
        // List order fixes the index stored in education: picking the seventh entry stores 6.
        List<String> educations = new ArrayList<>();
        educations.add("无学历");
        educations.add("小学");
        educations.add("初中");
        educations.add("高中");
        educations.add("中专");
        educations.add("专科");
        educations.add("本科");
        educations.add("硕士");
        educations.add("博士");
        educations.add("博士后");

        EducationDialog educationDialog = new EducationDialog(this,educations);
        educationDialog.setListener(new EducationDialog.EducationListener() {
            @Override
            public void onEducationSelected(String name, int index) {
                educationView.setText(name);
                // Once a level is picked, the text switches to the darker colour in place of the
                // placeholder style.
                educationView.setTextColor(Color.parseColor("#FF2A2A2A"));
                education = index;
            }
        });
        educationDialog.show();
    }

    /**
     * Checks run in order: name, ID, gender, education. The first failure shows a toast and
     * returns, so nothing is sent.
     */
    private void submit(){
        String nickname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)){
            showToast("请输入名字");
            return;
        }

        String idCard = idInput.getText().toString().trim();
        // The ID number is optional: an empty value skips validation and is sent as an empty
        // string.
        if (!TextUtils.isEmpty(idCard)){
            if (!ClipboardUtils.isValidIdCard(idCard)){
                showToast("请输入正确的身份证号");
                return;
            }
        }
        if (gender == -1){
            showToast("请选择性别");
            return;
        }
        if (education <0){
            showToast("请选择学历");
            return;
        }

        String wx = wechatInput.getText().toString().trim();

        // Gender and education go out as decimal strings, so female with index 6 sends "1" and
        // "6". The contact field may be empty.
        presenter.submitProfile(nickname,gender + "",education + "",wx,idCard);
    }

    private void selectGender(int id){
        // Exactly one of the two views ends up selected. Any other id leaves both the views and
        // gender unchanged.
        if (id == R.id.txt_perfect_information_man){
            maleView.setSelected(true);
            femaleView.setSelected(false);
            gender = 0;
        }else if ( id == R.id.txt_perfect_information_wonman){
            maleView.setSelected(false);
            femaleView.setSelected(true);
            gender = 1;
        }
    }

    @Override
    public void onProfileSaved() {
        // The logged-in flag is set before the fetch starts. The fetch uses a plain DataCallback
        // with no override here, and finish runs at once without waiting for it.
        UserManager.getInstance().setLoggedIn(true);
        AppController.getController().fetchUserInfo(new DataCallback<UserP>());
        finish();
    }


}
