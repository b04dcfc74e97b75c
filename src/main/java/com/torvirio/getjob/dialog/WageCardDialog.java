/*
 * Dialog for choosing a wage card from a list of BankB entries, with an add row and a cancel
 * button. The constructor sizes the window before initViews finds the views, hides the list when
 * banks is null, and wires the clicks. Tapping a card marks it selected in ChoiceBankAdapter and
 * reads the selected bank back; if a listener is set, the dialog then dismisses and reports that
 * bank. The add row also dismisses only when a listener exists, while cancel always dismisses.
 */
package com.torvirio.getjob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.protocol.bean.BankB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.ChoiceBankAdapter;

import java.util.List;

/**
 * 工资卡选择
 */
public class WageCardDialog extends Dialog implements View.OnClickListener {

    private ListView listView; // 工资卡列表
    private View addView; // 添加按钮
    private TextView cancelView; // 取消弹窗
    private Context activity;
    private View anchorView = null;
    private List<BankB> banks;
    private ChoiceBankAdapter adapter;
    private WageCardListener listener;

    public WageCardDialog(@NonNull Activity activity, List<BankB> banks) {

        super(activity, R.style.dialog);
        this.activity = activity;
        this.banks = banks;

        setContentView(R.layout.layout_popu_choose_wage_card);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full width, but only as tall as its content.
        params.height = params.WRAP_CONTENT;
        params.width = params.MATCH_PARENT;

        initViews();
    }

    private void initViews() {

        cancelView = (TextView) findViewById(R.id.txt_popu_choose_wage_cancel);
        listView = (ListView) findViewById(R.id.list_popu_choose_wage);
        addView = findViewById(R.id.layout_popu_choose_wage_add);

        cancelView.setOnClickListener(this);
        addView.setOnClickListener(this);

        // With a null list the ListView is hidden and no adapter is created, leaving only the add
        // and cancel actions.
        if (banks == null) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter = new ChoiceBankAdapter(banks);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection goes through the adapter and the bank is read back from it, rather
                // than being indexed in banks directly.
                adapter.setSelectedPosition(position);
                BankB b = adapter.getSelectedBank();

                // Without a listener the tap only marks the row, and the dialog stays open.
                if (listener != null) {
                    dismiss();
                    listener.onCardSelected(b);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txt_popu_choose_wage_cancel: {
                dismiss();
            }
            break;

            case R.id.layout_popu_choose_wage_add: {

                // Without a listener the add row does nothing, not even dismiss.
                if (listener != null) {
                    dismiss();
                    listener.onAddCard();
                }
                break;
            }
        }
    }

    public interface WageCardListener {

        public void onAddCard();
        public void onCardSelected(BankB b);
    }

    public void setListener(WageCardListener listener) {
        this.listener = listener;
    }
}
