/*
 * Binds a new bank card for the current user, using CameraActivity for image picking. The card
 * number is typed in, or filled in by showBank after BindCardPresenter recognizes a picked card
 * image. Submitting strips spaces and sends the number to bindBankCard, and onCardBound closes the
 * screen. The holder name comes from AppController's current user, read in setContentLayout and
 * shown in onWidgetReady.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.BankB;
import com.app.model.protocol.bean.UserB;
import com.app.product.CameraActivity;
import com.app.util.FileHelper;
import com.torvirio.getjob.R;
import com.torvirio.getjob.dialog.OneButtonColorDialog;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.presenter.BindCardPresenter;
import com.torvirio.getjob.view.BankDetailView;

import java.io.IOException;
import java.util.List;

public class BindingCardsActivity extends CameraActivity implements View.OnClickListener, BankDetailView {

    private TextView submitView;
    private TextView bankImageView;
    private BindCardPresenter presenter;
    private EditText cardNumberInput;
    private TextView nameView;
    private View bankAccountLayout;
    private UserB currentUser;
    private List<BankB> bankList;
    private BankB selectedBank;

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        // Creates the presenter before the base layout setup, so it exists for createPresenter and
        // for later clicks.
        getPresenter();
        setContentView(R.layout.activity_binding_cards);
        super.setContentLayout(savedInstanceState);
        nameView = (TextView) findViewById(R.id.edit_binding_cards_name);
        bankAccountLayout = findViewById(R.id.layout_binding_cards_bink_account);
        cardNumberInput = (EditText) findViewById(R.id.edit_binding_cards_bink_account);
        submitView = (TextView) findViewById(R.id.txt_binding_cards_sub);
        bankImageView = (TextView) findViewById(R.id.txt_binding_cards_bink_account_image);
        // Read once when the layout is built and not refreshed while the screen is open.
        currentUser = AppController.getController().getCurrentUser();
    }

    public BindCardPresenter getPresenter() {
        if (presenter == null)
            presenter = new BindCardPresenter(this);
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        bankAccountLayout.setOnClickListener(this);
        bankImageView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        setTitleText("绑定银行卡");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameView.setText(currentUser.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_binding_cards_bink_account_image:
                // Pick an image of the card and hand its path on for recognition
                selectImage(new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        // The result is cast to String before it is handled.
                        handleImagePath((String) object);
                    }

                    public void handleImagePath(String imagePath) {
                        // Runs DataCallback's own dataCallback first, then goes on only for a
                        // non-empty path.
                        super.dataCallback(imagePath);
                        if (imagePath != null && !TextUtils.isEmpty(imagePath))
                            onCardNumberScanned(imagePath);

                    }
                }, null, 0);
                break;
            case R.id.txt_binding_cards_sub:
                submitCardNumber();
                break;
        }
    }

    public void onCardNumberScanned(String imagePath) {
        try {
            // The file is read fully into memory and sent together with its path. If reading
            // fails, the stack trace is printed and no request is made, so the input keeps its
            // current text.
            presenter.recognizeBankCard(imagePath, FileHelper.readBytes(this, imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showReservedPhoneDialog() {
        OneButtonColorDialog dialog = new OneButtonColorDialog(this, "预留手机号", "银行预留手机号是办理该银行卡时所填写的手机号码.如您没有预留,手机号忘记或已停用,请联系相关银行.", "我知道了", "#FF333333");
        dialog.show();
    }

    private void submitCardNumber() {
        // Spaces are removed anywhere in the input, so "1234 5678 9012" is sent as "123456789012";
        // other whitespace is only trimmed at the ends.
        String cardNumber = cardNumberInput.getText().toString().trim().replace(" ", "");

        // Input made only of spaces becomes empty here and shows a toast instead of calling the
        // presenter.
        if (TextUtils.isEmpty(cardNumber)) {
            showToast("请输入银行卡号");
            return;
        }
        // The cleaned number goes to bindBankCard. The screen closes when onCardBound is called
        // back.
        presenter.bindBankCard(cardNumber);
    }

    @Override
    public void onCardBound() {
        finish();
    }

    @Override
    public void showBanks(List<BankB> bankBs) {
        // Kept in a field; this screen does not display the list.
        bankList = bankBs;
    }

    @Override
    public void showBank(BankB bankB) {
        // Fills the input with the recognized number, trimmed, and the user can still edit it
        // before submitting.
        cardNumberInput.setText( bankB.getCard_number().trim());
    }
}
