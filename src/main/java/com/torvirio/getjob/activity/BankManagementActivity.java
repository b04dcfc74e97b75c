/*
 * Shows one bank card, passed in as the intent parameter, and lets the user unbind it. The card is
 * read in setContentLayout. onWidgetReady closes the screen if the card is missing; otherwise it
 * fills the logo, name, type, salary badge and shortened number. Tapping unbind asks
 * BankManagementPresenter to delete the card, and onCardDeleted finishes the screen.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.BankB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.presenter.BankManagementPresenter;
import com.torvirio.getjob.view.BankManagementView;

public class BankManagementActivity extends BaseActivity implements View.OnClickListener, BankManagementView {

    private ImageView logoView;
    private TextView nameView;
    private TextView typeView;
    private TextView salaryView;
    private TextView numberView;
    private TextView unbindView;
    private BankB bank;
    private BankManagementPresenter presenter;
    private ImageLoader imageLoader;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_bank_mangement);
        super.setContentLayout(savedInstanceState);
        // Null when the screen was opened without a BankB; onWidgetReady checks for this before
        // any card field is read.
        bank = (BankB) getIntentParam();
        logoView = (ImageView) findViewById(R.id.image_bank_icon);
        nameView = (TextView) findViewById(R.id.txt_bank_name);
        typeView = (TextView) findViewById(R.id.txt_bank_name_type);
        salaryView = (TextView) findViewById(R.id.txt_bank_type);
        numberView = (TextView) findViewById(R.id.item_bank_num);
        unbindView = (TextView) findViewById(R.id.txt_bank_mange_de);
        imageLoader = new ImageLoader(-1);
    }

    public BankManagementPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BankManagementPresenter(this);
        }
        return this.presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        // Finishing early skips fillBankInfo, which would otherwise dereference the null card.
        if (bank == null) {
            finish();
            return;
        }
        setTitleText("银行卡管理");
        unbindView.setText("解除绑定");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        unbindView.setOnClickListener(this);
        fillBankInfo();
    }

    private void fillBankInfo() {
        // An empty logo leaves the ImageView showing whatever the layout gives it.
        if (!TextUtils.isEmpty(bank.getLogo()))
            imageLoader.load(bank.getLogo(), logoView);
        nameView.setText(bank.getName());
        // Type 1 shows as a debit card; any other value shows as a credit card.
        typeView.setText(bank.getType() == 1 ? "储蓄卡" : "信用卡");
        // An is_salary of 0 hides the salary badge but keeps its space in the layout; any other
        // value shows it.
        salaryView.setVisibility(bank.getIs_salary() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Short numbers are shown whole, longer ones only by their tail
        if (!TextUtils.isEmpty(bank.getCard_number())) {
            if (bank.getCard_number().length() <= 4)
                numberView.setText(bank.getCard_number());
            else {
                // For a 16-character number this is substring(11, 16), the last five characters; a
                // 5-character number takes this branch and is shown whole.
                numberView.setText(bank.getCard_number().substring(bank.getCard_number().length() - 5, bank.getCard_number().length()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_bank_mange_de:
                // Sends the card number to deleteBankCard. The screen closes when the view's
                // onCardDeleted callback fires.
                presenter.deleteBankCard(bank.getCard_number());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCardDeleted() {
        finish();
    }
}
