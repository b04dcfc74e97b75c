/*
 * Runs a password reset in two round trips through PasswordPresenter. getCode validates the phone
 * and asks the presenter for a code. The presenter answers through showVerificationKey, which
 * keeps the token and starts a 60-second countdown that blocks new code requests through
 * canGetCode. resetPassword validates all fields and sends phone, token, code and password.
 * onPasswordReset then opens the login screen and closes every activity registered with
 * UserManager. This activity registers itself there in setContentLayout and unregisters in
 * onDestroy.
 */
package com.torvirio.getjob.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.torvirio.getjob.R;
import com.torvirio.getjob.presenter.PasswordPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.VerifyView;

/**
 * Password reset screen. The user requests a code for a phone, then submits the phone, code, new
 * password and the token passed back through showVerificationKey.
 */
public class RetrievePassActivity extends BaseActivity implements View.OnClickListener, VerifyView {

    /**
     * Created lazily by getPresenter, which createPresenter calls. getCode and resetPassword read
     * this field directly, so it must already have been created that way.
     */
    private PasswordPresenter presenter;

    private EditText phoneEdit;

    private EditText codeEdit;

    private TextView getVerificationCodeTv;

    private TextView subTv;

    private TextView clearPhoneView;

    private EditText passEdit;

    private TextView passToggle;

    /**
     * Gate for the get-code button: it turns false at the first countdown tick and back to true in
     * onFinish.
     */
    private boolean canGetCode = true;

    /**
     * True while the new password is shown as plain text. It is mirrored by passToggle's selected
     * state.
     */
    private boolean passVisible = false;

    private TextView signUpView;

    private ImageView imageCloseView;


    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_retrieve_pass);
        super.setContentLayout(savedInstanceState);
        // Registration lets finishActivities in onPasswordReset close this screen together with
        // the other registered ones.
        UserManager.getInstance().addActivity(this);

        phoneEdit = (EditText) findViewById(R.id.edit_retrieve_pass_phone);
        codeEdit = (EditText) findViewById(R.id.edit_retrieve_pass_verification_code);
        getVerificationCodeTv = (TextView) findViewById(R.id.txt_retrieve_pass_phone_getcode);
        subTv = (TextView) findViewById(R.id.txt_retrieve_verification_sub);
        clearPhoneView = (TextView) findViewById(R.id.txt_retrieve_pass_phone_colse);
        passEdit = (EditText) findViewById(R.id.edit_retrieve_pass);
        passToggle = (TextView) findViewById(R.id.txt_retrieve_pass_pass);
        imageCloseView = (ImageView) findViewById(R.id.image_retrieve_pass_colse);
        signUpView = (TextView) findViewById(R.id.image_retrieve_pass_sign);

    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();

        getVerificationCodeTv.setOnClickListener(this);
        subTv.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        passToggle.setOnClickListener(this);
        imageCloseView.setOnClickListener(this);
        signUpView.setOnClickListener(this);

    }

    public PasswordPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PasswordPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.txt_retrieve_pass_phone_getcode) {//获取验证码
            // While the countdown runs, taps on the button are ignored without a message.
            if (canGetCode) {
                getCode();
            }
        } else if (i == R.id.txt_retrieve_verification_sub) {//提交修改密码
            resetPassword();
        } else if (i == R.id.txt_retrieve_pass_phone_colse) {//删除手机号码的输入
            phoneEdit.setText("");
        } else if (i == R.id.txt_retrieve_pass_pass) {//设置新密码的明文密文切换
            if (passVisible) {
                passVisible = false;
                // PasswordTransformationMethod masks the characters.
                // HideReturnsTransformationMethod in the other branch shows them as typed.
                passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passToggle.setSelected(false);
            } else {
                passVisible = true;
                passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passToggle.setSelected(true);
            }
            // Moves the caret to the end of the text after the display mode changes, so the user
            // keeps typing after the last character.
            Editable etext = passEdit.getText();
            Selection.setSelection(etext, etext.length());
        } else if (i == R.id.image_retrieve_pass_colse) {
            finish();
        } else if (i == R.id.image_retrieve_pass_sign) {
            openActivity(RegisterActivity.class);
        }
    }

    private void getCode() {
        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("请输入手机号");
            return;
        }
        if (!ClipboardUtils.isPhoneNumber(phoneStr)) {
            showToast("请输入正确的手机号");
            return;
        }
        // The countdown does not start here. It starts in showVerificationKey, once the presenter reports
        // back with a token.
        presenter.requestCode(phoneStr);
    }

    private void resetPassword() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!ClipboardUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        String verCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            showToast("请输入验证码");
            return;
        }
        String pass = passEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            showToast("请输入密码");
            return;
        }
        // The length is counted after trim. For example, "12345" (5) is rejected, a 20-character
        // password passes and 21 characters are rejected.
        if (pass.length() < 6 || pass.length() > 20) {
            showToast("请输入密码(6-20位字母或数字)");
            return;
        }
        // token is whatever showVerificationKey last delivered. It is null if no code response came back on
        // this screen.
        presenter.resetPassword(phone, token, verCode, pass);
    }


    /**
     * Counts 60000 ms in 1000 ms ticks. Each tick greys the button and shows the seconds left.
     * onFinish restores the label, the colour and canGetCode. start() restarts it from 60 s.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            canGetCode = false;
            // Integer division truncates. 59999 ms remaining shows as "(59s)", and 999 ms would
            // show "(0s)".
            long seconds = millisUntilFinished / 1000;
            getVerificationCodeTv.setText("(" + seconds + "s)重新获取");
            getVerificationCodeTv.setTextColor(Color.parseColor("#999999"));
        }

        @Override
        public void onFinish() {
            canGetCode = true;
            getVerificationCodeTv.setText("获取验证码");
            getVerificationCodeTv.setTextColor(Color.parseColor("#06142F"));
        }
    };
    /**
     * Set only by showVerificationKey. Each new code response overwrites it.
     */
    private String token;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise update the button after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        UserManager.getInstance().removeActivity(this);
    }

    @Override
    public void onPasswordReset() {
        // The login screen is opened before finishActivities closes the registered activities,
        // this one included.
        openActivity(PassLogonActivity.class);
        UserManager.getInstance().finishActivities();
    }

    @Override
    public void showVerificationKey(String tokenP) {
        token = tokenP;
        // Calling start() again while running restarts the full 60 seconds.
        countDownTimer.start();
    }
}
