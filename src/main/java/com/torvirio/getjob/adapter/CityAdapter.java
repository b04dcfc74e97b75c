/*
 * List adapter that shows one city name per row, from a list held by reference. Row views are
 * reused through a view holder stored as the view tag, and item ids are simply row positions.
 */
package com.torvirio.getjob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.City;
import com.torvirio.getjob.R;

import java.util.List;

/**
 * 城市列表的数据适配器
 */
public class CityAdapter extends BaseAdapter {

    private List<City> cities;

    public CityAdapter(List<City> cities) {
        // Stored, not copied; changes to the caller's list show only after the caller calls
        // notifyDataSetChanged.
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        City city = cities.get(position);
        CityViewHolder holder = null;

        // A holder is made only for a freshly inflated row; recycled rows read it back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_location_city, parent, false);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.cityNameText.setText(city.getName());

        return convertView;
    }

    class CityViewHolder {
        private TextView cityNameText;

        public CityViewHolder(View itemView) {
            cityNameText = (TextView) itemView.findViewById(R.id.txt_item_city);
        }
    }
}
