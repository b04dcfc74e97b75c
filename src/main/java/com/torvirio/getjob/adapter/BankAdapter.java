/*
 * List adapter that draws each bank card as a row. A row shows the logo, name, card type and
 * salary-card marker, a background cycling through three images, and the last four digits of the
 * card number. It keeps its own copy of the cards, which setData replaces before redrawing. Row
 * views are reused through a view holder stored as the view tag.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡数据适配器
 */
public class BankAdapter extends BaseAdapter {

    /**
     * Own copy: the constructor and setData copy entries in, so later changes to the caller's list
     * are not seen here. getData returns this internal list itself.
     */
    private List<BankB> bankList = new ArrayList<>();
    private ImageLoader imageLoader;

    public BankAdapter(List<BankB> bankList) {
        // A null list here throws NullPointerException from addAll.
        this.bankList.addAll(bankList);
        imageLoader = new ImageLoader(-1);
    }

    public void setData(List<BankB> data) {
        this.bankList.clear();
        this.bankList.addAll(data);
        notifyDataSetChanged();
    }

    public List<BankB> getData() {
        return bankList;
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
        // Row ids are the card ids, so rows are told apart by card rather than by position.
        return bankList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BankB bankB = bankList.get(position);
        BankViewHolder holder = null;
        // The holder is built once per inflated row and kept as its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
            holder = new BankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(bankB.getLogo()))
            imageLoader.displayImage(bankB.getLogo(), holder.logoImage);
        else { // no logo: nothing shown, and a load still pending for this recycled view is dropped
            imageLoader.displayImage(null, holder.logoImage);
            holder.logoImage.setImageDrawable(null);
        }
        holder.nameText.setText(bankB.getName());
        // Type 1 reads as a debit card; every other value reads as a credit card.
        holder.typeText.setText(bankB.getType() == 1 ? "储蓄卡" : "信用卡");
        // INVISIBLE keeps the marker's space so rows line up; any non-zero value shows it.
        holder.salaryIcon.setVisibility(bankB.getIs_salary() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Backgrounds repeat every three rows, e.g. position 4 gives 4 % 3 = 1 and the second
        // image.
        switch (position % 3) {
            case 0:
                holder.backgroundView.setBackgroundResource(R.drawable.image_bank_background1);
                break;
            case 1:
                holder.backgroundView.setBackgroundResource(R.drawable.image_bank_background2);
                break;
            case 2:
                holder.backgroundView.setBackgroundResource(R.drawable.image_bank_background3);
                break;
        }
        if (!TextUtils.isEmpty(bankB.getCard_number())) {
            // Numbers of up to four characters are shown whole; longer ones keep the last four,
            // e.g. "6222021234" gives "1234".
            if (bankB.getCard_number().length() <= 4) {
                holder.cardNumText.setText(bankB.getCard_number());
            } else {
                holder.cardNumText.setText(bankB.getCard_number().substring(bankB.getCard_number().length() - 4, bankB.getCard_number().length()));
            }
        } else {
            // Cleared explicitly so a recycled row does not keep the previous card's digits.
            holder.cardNumText.setText("");
        }
        return convertView;
    }

    class BankViewHolder {
        private ImageView logoImage;
        private TextView nameText, typeText, salaryIcon, cardNumText;
        private View backgroundView;

        public BankViewHolder(View itemView) {
            logoImage = (ImageView) itemView.findViewById(R.id.image_bank_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_bank_name);
            typeText = (TextView) itemView.findViewById(R.id.txt_bank_name_type);
            salaryIcon = (TextView) itemView.findViewById(R.id.txt_bank_type);
            cardNumText = (TextView) itemView.findViewById(R.id.item_bank_num);
            backgroundView = itemView.findViewById(R.id.layout_item_bank_back);
        }
    }
}
