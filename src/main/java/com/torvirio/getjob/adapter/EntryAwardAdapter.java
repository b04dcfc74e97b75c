/*
 * List adapter for reward transactions: each row shows the description, the amount with a plus
 * sign, the creation time and a review status. setData replaces the rows and appendData adds a
 * page, and both redraw the list. The status text and colour come from the verify code: "0" is
 * pending in orange, "1" succeeded in grey, and "2" failed in red.
 */
package com.torvirio.getjob.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.TransactionB;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 入职奖励的数据适配器
 */
public class EntryAwardAdapter extends BaseAdapter {

    private List<TransactionB> entries = new ArrayList<>();

    public void setData(List<TransactionB> data) {
        entries.clear();
        entries.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<TransactionB> data) {
        entries.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionB entry = entries.get(position);
        EntryAwardViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_entry_award, parent, false);
            holder = new EntryAwardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EntryAwardViewHolder) convertView.getTag();
        }

        holder.nameText.setText(entry.getDesc());
        // "+" is put before whatever getMoney returns, e.g. 50 shows as "+50".
        holder.moneyText.setText("+" + entry.getMoney());
        holder.timeText.setText(entry.getCreated_at());

        // TextUtils.equals accepts null and compares text, so the code must be exactly "0", "1" or
        // "2"; any other value sets neither text nor colour here.
        if (TextUtils.equals(entry.getVerify(), "0")) {
            holder.reasonText.setText("待处理");
            holder.reasonText.setTextColor(Color.parseColor("#FD6E19"));
        } else if (TextUtils.equals(entry.getVerify(), "1")) {
            holder.reasonText.setText("审核成功");
            holder.reasonText.setTextColor(Color.parseColor("#999999"));
        } else if (TextUtils.equals(entry.getVerify(), "2")) {
            holder.reasonText.setText("审核失败");
            holder.reasonText.setTextColor(Color.parseColor("#F43535"));
        }


        return convertView;
    }


    class EntryAwardViewHolder {
        private TextView nameText, timeText, moneyText, reasonText;

        public EntryAwardViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.txt_entry_award_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_entry_award_time);
            moneyText = (TextView) itemView.findViewById(R.id.txt_entry_award_money);
            reasonText = (TextView) itemView.findViewById(R.id.txt_entry_award_reason);
        }
    }
}
