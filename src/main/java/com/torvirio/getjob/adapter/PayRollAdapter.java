package com.torvirio.getjob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.InterviewB;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for pay records, backed by InterviewB. It stays empty until setRecords or appendRecords
 * is called.
 */
public class PayRollAdapter extends BaseAdapter {
    private List<InterviewB> records = new ArrayList<>();

    /**
     * Replaces every record. records must not be null, because addAll throws on null.
     */
    public void setRecords(List<InterviewB> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Appends and then refreshes the whole list, since BaseAdapter only offers a full
     * notifyDataSetChanged.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterviewB record = records.get(position);
        PayRollHolder holder;
        // The holder is created only for a new view and is cached in the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_roll_recoras, parent, false);
            holder = new PayRollHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayRollHolder) convertView.getTag();
        }


        return convertView;
    }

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
