/*
 * List adapter for picking one bank card: each row shows the card name with the last four digits,
 * its logo and a selection icon. The single selected index is kept in selectedPosition, where -1
 * means none. setSelectedPosition changes that index and redraws, and getSelectedBank maps it back
 * to a card. The list is held by reference, not copied, so the caller's list and the index must
 * stay in step.
 */
package com.torvirio.getjob.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.BankB;
import com.torvirio.getjob.R;

import java.util.List;

/**
 * 选择银行卡适配器
 */
public class ChoiceBankAdapter extends BaseAdapter {

    private List<BankB> bankList;
    /**
     * -1 means no selection; any other value must be a valid index into bankList.
     */
    private int selectedPosition = -1;
    private ImageLoader imageLoader;

    public ChoiceBankAdapter(List<BankB> bankList) {
        // Stored by reference, so changes to the caller's list show after the next
        // notifyDataSetChanged.
        this.bankList = bankList;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return bankList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankB bank = bankList.get(position);
        ChoiceBankViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choice_bank, parent, false);
            holder = new ChoiceBankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceBankViewHolder) convertView.getTag();
        }

        // Without a number only the name is shown, so no empty parentheses appear.
        if (TextUtils.isEmpty(bank.getCard_number())) {
            holder.nameText.setText(bank.getName());
        } else {
            holder.nameText.setText(bank.getName() + "(" + maskCardNumber(bank.getCard_number()) + ")");
        }
        if (!TextUtils.isEmpty(bank.getLogo()))
            imageLoader.displayImage(bank.getLogo(), holder.logoImage);
        else { // no logo: nothing shown, and a load still pending for this recycled view is dropped
            imageLoader.displayImage(null, holder.logoImage);
            holder.logoImage.setImageDrawable(null);
        }

        // Set in both branches because rows are recycled: a reused view would otherwise keep the
        // selected state of the row it showed before.
        if (selectedPosition == position)
            holder.selectIcon.setSelected(true);
        else
            holder.selectIcon.setSelected(false);
        return convertView;
    }

    /**
     * 获取选中的索引值
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 获取选中的Bank
     */
    public BankB getSelectedBank() {
        // -1 gives no card; an index past the end of the list throws IndexOutOfBoundsException.
        if (selectedPosition == -1)
            return null;
        return bankList.get(selectedPosition);
    }

    /**
     * 设置选中的索引值
     */
    public void setSelectedPosition(int selectedPosition) {
        // The value is stored without a range check; the redraw updates the selection icon on
        // every visible row.
        this.selectedPosition = selectedPosition;
        // 更新数据
        notifyDataSetChanged();
    }

    /**
     * Last four characters only, e.g. "6222021234" gives "1234"; null, empty or shorter numbers are
     * returned as is.
     */
    private String maskCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4)
            return cardNumber;
        return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }

    class ChoiceBankViewHolder {
        private TextView nameText;
        private ImageView logoImage, selectIcon;
        private View container;

        public ChoiceBankViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.txt_item_choice_bank_name);
            logoImage = (ImageView) itemView.findViewById(R.id.image_item_choice_bank_url);
            selectIcon = (ImageView) itemView.findViewById(R.id.image_item_choice_bank_select);
            container = itemView.findViewById(R.id.layout_item_choice_bank);
        }
    }
}
