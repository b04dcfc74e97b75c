/*
 * Lets a user who has passed real-name verification view and change the salary card. onWidgetReady
 * loads the current card into showBankCard. Tapping the card row loads the user's bank cards into
 * showBankCards, which opens WageCardDialog and stores the pick in selectedBank. Submit asks for
 * confirmation and calls setSalaryCard, and onSalaryCardSet then shows a success dialog and clears
 * the pick. Every click first checks currentUser, which is read again on each onResume, and an
 * unverified user gets a dialog that leads to identity upload.
 */
package com.torvirio.getjob.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;
import com.app.model.protocol.BankP;
import com.app.model.protocol.bean.BankB;
import com.app.model.protocol.bean.UserB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.OneButtonColorDialog;
import com.torvirio.getjob.dialog.WageCardDialog;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.SalaryCardPresenter;
import com.torvirio.getjob.view.BankSummaryView;

import java.util.List;

public class PayCardActivity extends BaseActivity implements View.OnClickListener, BankSummaryView{

    private ImageView bankImage;
    private TextView bankName;
    private TextView btnSubmit;
    private SalaryCardPresenter presenter;
    private View cardLayout;
    /**
     * Read from AppController in onResume. onClick calls a method on it, so clicks rely on
     * onResume having set it.
     */
    private UserB currentUser;
     /**
      * The card picked in the dialog. It is null until a pick is made and becomes null again after
      * a successful set.
      */
     BankB selectedBank;

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_pay_card);
        super.setContentLayout(savedInstanceState);
        bankImage= (ImageView) findViewById(R.id.image_pay_card_bank_image);
        bankName= (TextView) findViewById(R.id.image_pay_card_bank_name);
        btnSubmit= (TextView) findViewById(R.id.txt_pay_card_sub);
        cardLayout = findViewById(R.id.view_pay_card_bank_card);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("工资卡");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        presenter.loadSalaryCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentUser= AppController.getController().getCurrentUser();
    }

    private void showRealNameDialog(){
        ConfirmDialog dialog = new ConfirmDialog(PayCardActivity.this, "提示", "请进行实名认证后才能添加工资卡", "取消", "#FFA1A1A1", "去认证", "#FF333333");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog view) {
                view.dismiss();
            }

            @Override
            public void customRightListener(Dialog view) {
                view.dismiss();
                openActivity(UploadIdentityActivity.class);
            }

        });
        dialog.show();
    }

    protected SalaryCardPresenter getPresenter() {
        if (presenter == null) presenter = new SalaryCardPresenter(this);
        return presenter;
    }


    @Override
    public void onClick(View v) {
        // Only the exact string "1" counts as verified here. Any other value, null included, shows
        // the real-name dialog for both the submit button and the card row.
        if(TextUtils.equals(currentUser.getIs_identify(),"1")){
            switch (v.getId()) {
                case R.id.txt_pay_card_sub: {
                    // Submit needs a card picked in WageCardDialog since the last success.
                    // onSalaryCardSet clears the pick.
                    if(selectedBank==null){
                        showToast("请选择新的银行卡");
                        return;
                    }
                    showConfirmDialog(selectedBank.getCard_number());
                }
                break;
                case R.id.view_pay_card_bank_card: {
                    presenter.loadUserBanks();
                }
                break;
            }
        }else{
            showRealNameDialog();
        }

    }


    private void showConfirmDialog(String cardNumber) {
        ConfirmDialog dialog = new ConfirmDialog(PayCardActivity.this, "提示", "是否使用工资卡:" + cardNumber, "取消", "#FFA1A1A1", "确定", "#FF333333");
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void customLeftListener(Dialog view) {
                view.dismiss();
            }

            @Override
            public void customRightListener(Dialog view) {
                // Sends the card number of the current pick, which is the same number the dialog
                // text shows.
                presenter.setSalaryCard(selectedBank.getCard_number());
                view.dismiss();
            }

        });
        dialog.show();
    }


    private void showSuccessDialog(String bankName) {
        OneButtonColorDialog dialog = new OneButtonColorDialog(this, "提交成功" ,
                bankName, "我知道了", "#FF333333");
        dialog.setListener(new OneButtonColorDialog.ColorButtonListener() {
            @Override
            public void onConfirm() {
            }
        });
        dialog.show();
    }


    @Override
    public void showBankCard(BankP bank) {
        // Null data means no salary card is set, so the row asks the user to add one.
        if(bank.getData()==null){
            bankName.setText("添加工资卡");
        }else{
            bankName.setText(bank.getData().getName()+"("+maskCardNumber(bank.getData().getCard_number())+")");
        }
    }

    @Override
    public void showBankCards(List<BankB> datas) {
        WageCardDialog dialog=new WageCardDialog(this,datas);
        dialog.setListener(new WageCardDialog.WageCardListener() {
            @Override
            public void onCardSelected(BankB bankB) {
                // A null pick leaves both the label and selectedBank unchanged.
                if(bankB!=null){
                    bankName.setText(bankB.getName()+"("+maskCardNumber(bankB.getCard_number())+")");
                    selectedBank=bankB;
                }
            }

            @Override
            public void onAddCard() {
                openActivity(BindingCardsActivity.class);
            }
        });
        dialog.show();

    }
    @Override
    public void onSalaryCardSet() {
        // The bank name is read before selectedBank is cleared, so these two lines must stay in
        // this order.
        showSuccessDialog(selectedBank.getName());
        selectedBank=null;
    }


    /**
     * Returns the last four characters, so "6222020012345678" gives "5678". Null or empty input is
     * returned as it is.
     */
    private String maskCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return cardNumber;
        }
        return  cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }
}
