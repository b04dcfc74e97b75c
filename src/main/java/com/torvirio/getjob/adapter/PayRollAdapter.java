/*
 * Lists payment records held in InterviewB objects. Each row shows the position name, its company,
 * the interview time, an amount and a status text coloured by its code. setRecords replaces the
 * rows and appendRecords adds a page at the end; both redraw the whole list. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.torvirio.getjob.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.InterviewB;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

public class PayRollAdapter extends BaseAdapter {
    /**
     * Owned list that starts empty; both setters copy from their argument, which must not be null.
     */
    private List<InterviewB> records = new ArrayList<>();

    public void setRecords(List<InterviewB> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Does no de-duplication: appending the same page twice shows its rows twice.
     */
    public void appendRecords(List<InterviewB> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterviewB record = records.get(position);
        PayRollHolder holder;
        // A new row is inflated only when there is none to recycle, and its holder is kept in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_roll_recoras, parent, false);
            holder = new PayRollHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayRollHolder) convertView.getTag();
        }

        // The position and its company are shown only when the record has them; a recycled row
        // first drops those of the record it showed before.
        holder.nameView.setText("");
        holder.companyView.setText("");
        if (record.getPosition() != null) {
            holder.nameView.setText(record.getPosition().getName());
            if (record.getPosition().getCompany() != null) {
                holder.companyView.setText(record.getPosition().getCompany().getName());
            }
        }
        // The time and the amount are shown exactly as the record gives them, with no formatting.
        holder.timeView.setText(record.getInterview_at());
        holder.moneyView.setText(record.getMoney());
        // Status "0" is shown as pending, "1" as paid and "2" as failed, each in its own colour.
        if (TextUtils.equals(record.getStatus(), "0")) {
            holder.stateView.setText("待处理");
            holder.stateView.setTextColor(Color.parseColor("#FD6E19"));
        } else if (TextUtils.equals(record.getStatus(), "1")) {
            holder.stateView.setText("已发放");
            holder.stateView.setTextColor(Color.parseColor("#999999"));
        } else if (TextUtils.equals(record.getStatus(), "2")) {
            holder.stateView.setText("发放失败");
            holder.stateView.setTextColor(Color.parseColor("#F43535"));
        }

        return convertView;
    }

    /**
     * Caches the five text views of one record row.
     */
    class PayRollHolder {
        private TextView nameView, timeView, companyView, moneyView, stateView;

        public PayRollHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_item_pay_roll_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_item_pay_roll_time);
            companyView = (TextView) itemView.findViewById(R.id.txt_pay_roll_company);
            moneyView = (TextView) itemView.findViewById(R.id.txt_pay_roll_money);
            stateView = (TextView) itemView.findViewById(R.id.txt_pay_roll_state);
        }
    }
}
