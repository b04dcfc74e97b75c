/*
 * Lists the user's bank cards and leads on to card management, card binding or pay-card setup.
 * BankSummaryPresenter is created once through getPresenter. It loads the summary in onResume and
 * returns the cards through showBanks, which fills the list adapter. onResume also reloads the
 * current user from AppController. The two add-card clicks read that user's is_identify value, so
 * they rely on onResume having run first. Tapping a row hands the chosen BankB to
 * BankManagementActivity as its intent parameter.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.BankB;
import com.app.model.protocol.bean.UserB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.BankAdapter;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.BankSummaryPresenter;
import com.torvirio.getjob.view.BankListView;
import com.torvirio.getjob.widget.NoScrollListView;

import java.util.List;

public class BankActivity extends BaseActivity implements View.OnClickListener, BankListView {

    private View addBankView;
    private TextView perDiemView;
    private BankSummaryPresenter presenter;
    private BankAdapter bankAdapter;
    /**
     * Set in each onResume and null until then; both click branches in onClick dereference it.
     */
    private UserB currentUser;
    private NoScrollListView bankListView;

    @Override
    public Presenter createPresenter() {
        // Returns the same lazily created presenter as getPresenter, so the framework and
        // onResume share one instance.
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_bank);
        super.setContentLayout(savedInstanceState);
        // The views are looked up only after setContentView, so they exist in the inflated layout.
        bankListView = (NoScrollListView) findViewById(R.id.listView_bank);
        addBankView = findViewById(R.id.view_bank_add_bank);
        perDiemView = (TextView) findViewById(R.id.txt_bank_add_bank_per_diem);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        addBankView.setOnClickListener(this);
        perDiemView.setOnClickListener(this);
        setTitleText("我的银行卡");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into the adapter's data because no header is added
                // to this list.
                BankB b = bankAdapter.getData().get(i);
                openActivityWithParam(BankManagementActivity.class, b);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the user and the card list each time the screen comes back, also when it was
        // recreated from saved state
        if (presenter != null) {
            currentUser = AppController.getController().getCurrentUser();
            presenter.loadBankSummary();
        }
    }

    /**
     * Cancel only dismisses the dialog; the verify button dismisses it and opens
     * UploadIdentityActivity.
     */
    private void showIdentifyDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, "提示", "请进行实名认证后才能添加银行卡",
                "取消", "#FFA1A1A1", "去认证", "#FF333333");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void customRightListener(Dialog dialog) {
                dialog.dismiss();
                openActivity(UploadIdentityActivity.class);
            }
        });
        dialog.show();
    }

    /**
     * Builds the presenter lazily and keeps it in the field, so createPresenter and onResume reach
     * the same instance.
     */
    public BankSummaryPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BankSummaryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Users without real-name verification ("0") must verify before adding a card
        switch (view.getId()) {
            case R.id.view_bank_add_bank:
                // TextUtils.equals treats a null is_identify as different from "0", so such a user
                // goes straight to BindingCardsActivity.
                if (TextUtils.equals(currentUser.getIs_identify(), "0"))
                    showIdentifyDialog();
                else
                    openActivity(BindingCardsActivity.class);
                break;
            // The per-diem link uses the same verification gate but opens PayCardActivity.
            case R.id.txt_bank_add_bank_per_diem:
                if (TextUtils.equals(currentUser.getIs_identify(), "0"))
                    showIdentifyDialog();
                else
                    openActivity(PayCardActivity.class);
                break;
        }
    }

    @Override
    public void showBanks(List<BankB> bankBs) {
        // The first result creates the adapter and attaches it. Later results, such as the reload
        // on each onResume, replace its data in place, so the list keeps the same adapter.
        if (bankAdapter == null) {
            bankAdapter = new BankAdapter(bankBs);
            bankListView.setAdapter(bankAdapter);
        } else
            bankAdapter.setData(bankBs);
    }
}
