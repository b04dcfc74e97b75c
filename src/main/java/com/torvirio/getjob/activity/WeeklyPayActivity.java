/*
 * Screen that asks for a withdrawal of a fixed amount to a chosen bank card. The item passed in
 * the intent supplies the title and the amount text. On start the presenter loads the salary card,
 * and showBankCard makes it the chosen card. Tapping the bank row asks the presenter for all
 * cards, which are shown in a WageCardDialog whose pick replaces the chosen card. The confirm
 * button sends the amount and the chosen card id to the presenter, and onWithdrawn swaps the apply
 * form for the state view.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.data.ItemInfo;
import com.app.model.protocol.BankP;
import com.app.model.protocol.bean.BankB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.WageCardDialog;
import com.torvirio.getjob.presenter.BankPresenter;
import com.torvirio.getjob.view.BankCardView;

import java.util.List;

/**
 * 周薪
 */
public class WeeklyPayActivity extends BaseActivity implements View.OnClickListener, BankCardView {
    /**
     * Created lazily by getPresenter so every caller shares one presenter.
     */
    private BankPresenter presenter;
    private View bankLayout;
    private TextView bankText, okText, amountText;
    private View stateView, closeView, applyView;
    /**
     * Intent parameter read in setContentLayout; its code becomes the title, and its description
     * is both the amount shown and the amount sent on withdraw.
     */
    private ItemInfo model;
    /**
     * Card the withdrawal goes to; set by showBankCard or by the dialog, and null until one of
     * them supplies a card.
     */
    private BankB selectedBank;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_weekly_pay);
        // The views are looked up only after setContentView has inflated the layout, since
        // findViewById finds nothing before that.
        super.setContentLayout(savedInstanceState);
        bankLayout = findViewById(R.id.view_weekly_pay_bank);
        bankText = (TextView) findViewById(R.id.txt_weekly_pay_bank);
        okText = (TextView) findViewById(R.id.txt_weekly_pay_ok);
        stateView = findViewById(R.id.view_weekly_pay_state);
        amountText = (TextView) findViewById(R.id.edit_weekly_pay_amount_money);
        closeView = findViewById(R.id.txt_weekly_pay_true);
        applyView = findViewById(R.id.view_weekly_pay_apply);

        // The cast is unchecked, so the intent parameter must be an ItemInfo or this throws
        // ClassCastException.
        model = (ItemInfo) getIntentParam();
    }

    public BankPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BankPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText(model.code);
        amountText.setText(model.description);
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bankLayout.setOnClickListener(this);
        okText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Uses the field directly, so the presenter must already have been built through
        // createPresenter or getPresenter; the result comes back through showBankCard.
        presenter.loadSalaryCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_weekly_pay_bank:
                presenter.loadUserBanks();
                break;
            case R.id.txt_weekly_pay_true:
                finish();
                break;
            case R.id.txt_weekly_pay_ok:
                submitApply();
                break;
        }
    }

    private void submitApply() {
        if(selectedBank == null){
            showToast("请选择银行卡");
            return;
        }
        // The amount sent is the same description text shown in amountText, and the card id goes
        // as a string, e.g. id 12 becomes "12".
        presenter.withdraw(model.description,selectedBank.getId()+"");
    }

    @Override
    public void showBankCard(BankP bankP) {
        // A missing response or card leaves selectedBank as it was and only shows the prompt text.
        if (bankP == null || bankP.getData() == null) {
            bankText.setText("请选择银行卡");
        } else {
            selectedBank = bankP.getData();
            // Shows the name plus the last four digits, e.g. a card ending in 6789 reads
            // "Name(6789)".
            bankText.setText(bankP.getData().getName() + "(" + maskCardNumber(bankP.getData().getCard_number()) + ")");
        }
    }

    @Override
    public void onWithdrawn() {
        // After a withdrawal the state view replaces the apply form; nothing on this screen
        // switches it back.
        stateView.setVisibility(View.VISIBLE);
        applyView.setVisibility(View.GONE);
    }

    @Override
    public void showBankCards(List<BankB> banks) {
        WageCardDialog dialog = new WageCardDialog(this, banks);
        dialog.setListener(new WageCardDialog.WageCardListener() {
            @Override
            public void onCardSelected(BankB bank) {
                // A null pick from the dialog leaves the current card and its label unchanged.
                if(bank!=null){
                    bankText.setText(bank.getName() + "(" + maskCardNumber(bank.getCard_number()) + ")");
                    selectedBank = bank;
                }
            }

            @Override
            public void onAddCard() {
                // Opens card binding; this dialog's list is not refreshed here, so a new card
                // appears only when the bank row is tapped again.
                openActivity(BindingCardsActivity.class);
            }
        });
        dialog.show();
    }

    private String maskCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber))
            return cardNumber;
        // Keeps the last four characters, e.g. "6222021234" gives "1234"; null or empty input is
        // returned as is.
        return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }
}
