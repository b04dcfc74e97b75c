/*
 * Logs in with a phone number plus either a password or an SMS code, and one button switches
 * between the two in place. Input is checked here and LoginPresenter sends the requests. Results
 * come back through the LoginView callbacks: showVerificationKey stores the key and starts a
 * 60-second resend countdown, onLoggedIn marks UserManager as logging in and requests user info,
 * showEmpty offers registration, and onPerfectInformationRequired opens profile completion. The
 * activity adds itself as a UserManager listener in setContentLayout, and onDestroy removes it and
 * cancels the countdown.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.protocol.bean.UserP;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.LoginPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.LoginView;

public class PassLogonActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private EditText editPhone;
    private EditText editPassword;
    private TextView btnSubmit;
    private TextView btnClearPhone;
    private TextView btnTogglePassword;
    private ImageView btnClose;
    private TextView btnFindPassword;
    private TextView btnSwitchLogon;
    private View viewPassword;
    private View viewVerificationCode;
    private EditText editCode;
    private TextView btnGetCode;
    private TextView btnSignUp;
    private boolean passwordVisible =false;//密码是否可见
    private boolean passwordLogon=true;//是否通过密码登录
    private boolean canGetCode=true;//是否可以重新获取验证码
    private LoginPresenter presenter;
    private String token="";

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_pass_logon);
        super.setContentLayout(savedInstanceState);
        editPhone = (EditText) findViewById(R.id.edit_pass_logon_phone);
        editPassword = (EditText) findViewById(R.id.edit_pass_logon_pass);
        btnSubmit = (TextView) findViewById(R.id.txt_pass_logon_sub);
        btnClearPhone = (TextView) findViewById(R.id.txt_pass_logon_phone_colse);
        btnTogglePassword = (TextView) findViewById(R.id.txt_pass_logon_pass);
        btnClose = (ImageView) findViewById(R.id.image_pass_logon_colse);
        btnFindPassword= (TextView) findViewById(R.id.txt_pass_logon_find_pass);
        btnSwitchLogon= (TextView) findViewById(R.id.txt_pass_logon_code_logon);
        viewPassword= findViewById(R.id.view_pass_logon_pass);
        viewVerificationCode= findViewById(R.id.view_pass_verification_code);
        editCode= (EditText) findViewById(R.id.edit_code_logon_verification_code);
        btnGetCode= (TextView) findViewById(R.id.txt_code_logon_phone_getcode);
        btnSignUp= (TextView) findViewById(R.id.txt_code_pass_sign);
        UserManager.getInstance().addListener(this);//设置UI监听
        // The logging-in flag starts false on every launch and is set true only in onLoggedIn.
        UserManager.getInstance().setLoggingIn(false);
    }
    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        btnSubmit.setOnClickListener(this);
        btnClearPhone.setOnClickListener(this);
        btnTogglePassword.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnFindPassword.setOnClickListener(this);
        btnSwitchLogon.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    public LoginPresenter getPresenter() {
        if (presenter == null) presenter = new LoginPresenter(this);
        return presenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pass_logon_sub: {
                // The mode flag chooses the validator. Both validators check the phone the same
                // way before they call the presenter.
                if(passwordLogon){
                    loginByPassword();
                }else{
                    loginByCode();
                }
            }
            break;
            case R.id.txt_pass_logon_phone_colse: {
                editPhone.setText("");
            }
            break;
            case R.id.txt_pass_logon_pass: {
                // Each tap switches between the masked and plain display of the password and keeps
                // the button's selected state in step with the mode.
                if (passwordVisible) {
                    passwordVisible = false;
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnTogglePassword.setSelected(false);
                } else {
                    passwordVisible = true;
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnTogglePassword.setSelected(true);
                }
                //移动光标
                editPassword.setSelection(editPassword.getText().length());
            }
            break;
            case R.id.image_pass_logon_colse:
                finish();
                break;
            case R.id.txt_pass_logon_find_pass:
                openActivity(RetrievePassActivity.class);
                break;
            case R.id.txt_pass_logon_code_logon:
                // Each switch shows one input block and hides the other. The label names the mode
                // the next tap switches to. Text already typed in either field is kept.
                passwordLogon=!passwordLogon;
                if(passwordLogon){
                    viewPassword.setVisibility(View.VISIBLE);
                    viewVerificationCode.setVisibility(View.GONE);
                    btnSwitchLogon.setText("验证码登录");
                }else{
                    viewPassword.setVisibility(View.GONE);
                    viewVerificationCode.setVisibility(View.VISIBLE);
                    btnSwitchLogon.setText("密码登录");
                }
                break;
            case R.id.txt_code_logon_phone_getcode:
                 // canGetCode is false while the countdown ticks, so taps during those 60 seconds
                 // are ignored.
                 if(canGetCode){
                     requestCode();
                 }
                break;
            case R.id.txt_code_pass_sign:
                openActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * Checks the phone the same way the login paths do and passes the number and the button to the
     * presenter. The countdown starts only when the presenter calls showVerificationKey, not here.
     */
    private void requestCode(){
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if(!ClipboardUtils.isPhoneNumber(phone)){
            showToast("请输入正确的手机号");
            return;
        }
        presenter.sendVerificationCode(phone,btnGetCode);
    }

    private void loginByPassword(){
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if(!ClipboardUtils.isPhoneNumber(phone)){
            showToast("请输入正确的手机号");
            return;
        }
        String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }else if(password.length()<6||password.length()>20){
            showToast("请输入密码(6-20位字母或数字)");
            return;
        }else{
            presenter.login(phone, password);
        }
    }

    //验证码登录
    private void loginByCode(){
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if(!ClipboardUtils.isPhoneNumber(phone)){
            showToast("请输入正确的手机号");
            return;
        }
        String code = editCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }
        // token is set in showVerificationKey. It stays "" if no code request has returned one on this
        // screen.
        presenter.loginByCode(phone,token,code);
    }


    /**
     * Opened from showEmpty. The left button only closes the dialog, and the right one also opens
     * registration.
     */
    private void showRegisterDialog() {
        ConfirmDialog dialog = new ConfirmDialog(PassLogonActivity.this, "账户不存在，立即注册", "取消", "#A1A1A1", "去注册", "#FD6E19");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog view) {
                view.dismiss();
            }

            @Override
            public void customRightListener(Dialog view) {
                view.dismiss();
                openActivity(RegisterActivity.class);
            }

        });
        dialog.show();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
        // Cancelling stops onTick and onFinish from writing to btnGetCode after the activity is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    /**
     * Built once with the activity and started from showVerificationKey. It runs 60000 ms with a
     * tick every 1000 ms. Each tick shows the whole seconds left by integer division, so 45300 ms
     * shows 45, and onFinish turns requests back on and restores the label.
     */
    CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            canGetCode=false;
            long time=millisUntilFinished/1000;
            btnGetCode.setText("("+time+"s)重新获取");
            btnGetCode.setTextColor(Color.parseColor("#999999"));
        }

        @Override
        public void onFinish() {
            canGetCode=true;
            btnGetCode.setText("获取验证码");
            btnGetCode.setTextColor(Color.parseColor("#06142F"));
        }
    };

    @Override
    public void showVerificationKey(String token) {
        // Keeps the key for loginByCode, then starts the countdown that blocks new requests.
        this.token=token;
        countDownTimer.start();
    }

    @Override
    public void onLoggedIn() {
        // Sets the flag to true, then requests the current user. The callback passed here has no
        // reply handling of its own in this activity.
        UserManager.getInstance().setLoggingIn(true);
        //请求当前用户
        AppController.getController().requestUserInfo(new DataCallback<UserP>());
        UserManager.getInstance().refreshUserInfo();//刷新信息
    }

    @Override
    public void showEmpty() {
        showRegisterDialog();
    }

    @Override
    public void onPerfectInformationRequired() {
        // Unlike onLoggedIn, this path sets the flag back to false before it opens the profile
        // completion screen.
        UserManager.getInstance().setLoggingIn(false);
        openActivity(PerfectInformationActivity.class);
        UserManager.getInstance().refreshUserInfo();//刷新信息
    }
}
