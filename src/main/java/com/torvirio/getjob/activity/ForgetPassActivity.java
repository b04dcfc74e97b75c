/*
 * Shows the forgot-password layout; the base content setup runs first, then activity_forget_pass
 * is set as the content view.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;

import com.torvirio.getjob.R;

/**
 * Description: 忘记密码
 */
public class ForgetPassActivity extends BaseActivity {
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
    }
}
