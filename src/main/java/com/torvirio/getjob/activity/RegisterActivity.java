/*
 * Three flags drive the screen. canGetCode gates code requests and is cleared and restored by a
 * 60-second countdown. agreed and passVisible mirror the selected state of the agreement view and
 * the password toggle. A code request validates only the phone. register validates the terms,
 * code, password and phone before handing them to the presenter along with the stored ticket. The
 * activity joins UserManager's listeners in setContentLayout and leaves them in onDestroy.
 * onRegistered moves on to the profile screen.
 */
package com.torvirio.getjob.activity;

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

import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.RegisterPresenter;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.view.AccountView;

/**
 * Phone registration screen. It requests an SMS code, then registers with the phone, password,
 * code and the ticket handed over in showVerificationKey.
 */
public class RegisterActivity extends BaseActivity
        implements  View.OnClickListener,AccountView{
    private RegisterPresenter presenter;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    private TextView agreementView;
    private TextView userAgreementView;
    private TextView submitView;
    private TextView clearPhoneView;
    private EditText passInput;
    private TextView passToggleView;
    private TextView privacyView;
    private ImageView imageCloseView;

    /**
     * False only while the countdown is running, so taps on the get-code view are ignored during
     * that time.
     */
    private boolean canGetCode = true;
    private boolean agreed = false;
    private boolean passVisible = false;

    /**
     * The ticket stays empty until showVerificationKey supplies one. That same call starts the countdown,
     * and register sends whatever value is held.
     */
    private String ticket = "";
    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState){
        setupStatusBar();
        setContentView(R.layout.activity_register);
        super.setContentLayout(savedInstanceState);

        // Paired with removeListener in onDestroy.
        UserManager.getInstance().addListener(this);

        phoneInput = (EditText) findViewById(R.id.edit_sign_phone);
        codeInput = (EditText) findViewById(R.id.edit_sign_verification_code);
        getCodeView = (TextView) findViewById(R.id.txt_sign_phone_getcode);
        agreementView = (TextView) findViewById(R.id.txt_sign_verification_agement);
        userAgreementView = (TextView) findViewById(R.id.txt_sign_verification_agement_user);
        submitView = (TextView) findViewById(R.id.txt_sign_verification_sub);
        clearPhoneView = (TextView) findViewById(R.id.txt_sign_phone_colse);
        passInput = (EditText) findViewById(R.id.edit_sign_pass);
        passToggleView = (TextView) findViewById(R.id.txt_sign_pass);
        privacyView = (TextView) findViewById(R.id.txt_sign_verification_agement_privacy);
        imageCloseView = (ImageView) findViewById(R.id.image_sign_colse);


        // Starts unselected to match agreed being false.
        agreementView.setSelected(false);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        getCodeView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        passToggleView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        imageCloseView.setOnClickListener(this);
    }


    public RegisterPresenter getPresenter() {
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_sign_colse:
                finish();
                break;
            case R.id.txt_sign_phone_getcode:
                if (canGetCode) sendVerificationCode();
                break;
            case R.id.txt_sign_verification_agement:
                if (agreed){
                    agreed = false;
                    agreementView.setSelected(false);
                }else{
                    agreed = true;
                    agreementView.setSelected(true);
                }
                break;
            case R.id.txt_sign_verification_agement_user:
                AppController.getInstance().getNavigator().openWeb("/client_data/app/user/",false);
                break;
            case R.id.txt_sign_verification_agement_privacy:
                AppController.getInstance().getNavigator().openWeb("/client_data/app/privacy/",false);
                break;
            case R.id.txt_sign_verification_sub:
                register();
                break;
            case R.id.txt_sign_phone_colse:
                phoneInput.setText("");
                break;
            case R.id.txt_sign_pass:
                if (passVisible){
                    passVisible = false;
                    // Changing the transformation method resets the cursor, and the setSelection
                    // below puts it back at the end of the text.
                    passInput.setTransformationMethod((PasswordTransformationMethod.getInstance()));
                    passToggleView.setSelected(false);
                }else{
                    passVisible = true;
                    passInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passToggleView.setSelected(true);
                }
                passInput.setSelection(passInput.getText().length());
                break;
        }
    }

    /**
     * Checks run in order: agreement, code, password, phone. The first failure shows a toast and
     * returns. The password is trimmed before its length check, which allows 6 to 20 characters:
     * "abc12" (5) is rejected and "abc123" passes. ticket is still "" if showVerificationKey never
     * ran.
     */
    private void register(){
        if (!agreed){
            showToast("请同意协议");
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }

        String pass = passInput.getText().toString().trim();
        if (TextUtils.isEmpty(pass)){
            showToast("请输入密码");
            return;
        }

        if (pass.length() < 6|| pass.length() >20){
            showToast("请输入密码(6-20位字母或数字)");
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }
        if (!ClipboardUtils.isValidPhone(phone)){
            showToast("请输入正确的手机号");
            return;
        }


        presenter.register(phone,pass,ticket,code);
    }
    /**
     * Only the phone is validated here. The countdown starts later, in showVerificationKey, not on
     * this call.
     */
    private void sendVerificationCode(){
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }
        if (!ClipboardUtils.isValidPhone(phone)){
            showToast("请输入正确的手机号");
            return;
        }


        presenter.requestVerificationCode(phone);
    }

    /**
     * Runs 60 s with one-second ticks. A tick at 59999 ms gives 59 and shows "(59s)" before the
     * retry text. The second setText replaces the first. onFinish re-enables requests and restores
     * the label and colour.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            canGetCode = false;
            long second = millisUntilFinished/1000;
            getCodeView.setText(second+"s");
            getCodeView.setText("("+second+"s)重新获取");
            getCodeView.setTextColor(Color.parseColor("#999999"));
        }

        @Override
        public void onFinish() {
            canGetCode = true;
            getCodeView.setText("获取验证码");
            getCodeView.setTextColor(Color.parseColor("#06142F"));
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
        // Cancelling stops further ticks from touching views after destruction. The null check
        // guards the field, which is set to null right after.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public void onRegistered() {
        // Opens the profile screen before clearing stored user data. This activity is not finished
        // here.
        openActivity(PerfectInformationActivity.class);
        UserManager.getInstance().clearUserData();
    }

    @Override
    public void showVerificationKey(String ticket) {
        // The ticket is stored before the countdown starts, so any register call from this point
        // sends it.
        this.ticket = ticket;
        countDownTimer.start();
    }
}
