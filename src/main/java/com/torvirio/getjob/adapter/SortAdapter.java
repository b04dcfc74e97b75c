/*
 * Shows sort options and marks the one whose id equals selectedId with a highlight colour and a
 * check icon; the others get the plain colour and no check. The caller's list is kept as it is,
 * and item ids are the options' own ids. Rows are recycled through a holder kept in the view tag.
 * Each bind sets both the colour and the check visibility, so a recycled row does not keep an old
 * mark.
 */
package com.torvirio.getjob.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.ConfigureB;
import com.torvirio.getjob.R;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private List<ConfigureB> configs;
    /**
     * Compared with each option's id in getView; the constructor replaces the default of 0.
     */
    private int selectedId = 0;

    public SortAdapter(List<ConfigureB> configs, int selectedId) {
        this.configs = configs;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return configs.size();
    }

    @Override
    public Object getItem(int position) {
        return configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the option's own id, the same value that selectedId is compared with.
        return configs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigureB config = configs.get(position);
        SortHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sortin, parent, false);
            holder = new SortHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SortHolder) convertView.getTag();
        }
        holder.nameView.setText(config.getName());
        // With selectedId 3, only the option with id 3 is marked; if no option has that id, none
        // is marked.
        if (selectedId == configs.get(position).getId()) {
            holder.nameView.setTextColor(Color.parseColor("#FFFD6E19"));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(Color.parseColor("#FF333333"));
            holder.checkView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the name and check views of one option row.
     */
    class SortHolder {
        private TextView nameView;
        private ImageView checkView;

        public SortHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_item_sortin_name);
            checkView = (ImageView) itemView.findViewById(R.id.image_item_sortin_select);
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Only stores the id; rows show the new selection the next time getView runs, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

}
