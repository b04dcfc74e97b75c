/*
 * Lets the user pick one bank from a list and then confirm it. initViews wires the confirm button
 * and a list item listener that only records the tapped position in ChoiceBankAdapter. Nothing is
 * reported until confirm. Confirm looks the selected index up in the same banks list the adapter
 * was built from, passes that bank to the listener when a selection exists, and dismisses in every
 * case.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.protocol.bean.BankB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.ChoiceBankAdapter;

import java.util.List;

/**
 * 选择银行弹出框
 */
public class BankChoiceDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView;
    private ListView listView;
    private List<BankB> banks;
    private BankSelectListener listener;
    private ChoiceBankAdapter adapter;

    /**
     * setContentView must run before initViews, because initViews looks its views up in that
     * layout. banks is stored first so bindAdapter can hand it to the adapter.
     */
    public BankChoiceDialog(@NonNull Context context, List<BankB> banks) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_dialog_choice_bank);
        this.banks = banks;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        listView = (ListView) findViewById(R.id.list_dialog_choice_bank_context);
        confirmView = (TextView) findViewById(R.id.txt_dialog_wage_now);

        confirmView.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the selection; the dialog stays open until confirm.
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }
            }
        });

        bindAdapter();
    }

    /**
     * 绑定适配器
     */
    private void bindAdapter() {
        // The guard means repeat calls keep the first adapter and its selection.
        if (adapter == null) {
            adapter = new ChoiceBankAdapter(banks);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_dialog_wage_now) {

            // 将选中的银行卡回调
            if (listener != null) {

                if (adapter != null) {
                    // Only indexes above -1 are looked up, so a bank is sent only when the adapter
                    // reports a selection.
                    if (adapter.getSelectedPosition() > -1) {
                        listener.onBankSelected(banks.get(adapter.getSelectedPosition()));
                    }
                }
            }
            // Dismisses even when no listener is set or nothing was chosen.
            dismiss();
        }
    }

    /**
     * 银行卡选择的回调
     */
    public interface BankSelectListener {

        public void onBankSelected(BankB b);
    }

    public void setListener(BankSelectListener listener) {
        this.listener = listener;
    }
}
