/*
 * Shows fixed menu entries, each with a name and an icon taken from a drawable resource, and
 * recycles rows through a holder kept in the view tag. The adapter keeps the caller's list itself,
 * not a copy, so changes made to that list show only after the caller notifies the adapter.
 */
package com.torvirio.getjob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Menu;
import com.torvirio.getjob.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    List<Menu> menus;

    public MenuAdapter(List<Menu> menus) {
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the menu's own id, so entries are told apart by id rather than by row index.
        return menus.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Menu menu = menus.get(position);
        MenuHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is none to recycle, and its holder is kept in
            // the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_meun_hear, parent, false);
            holder = new MenuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }
        holder.nameView.setText(menu.getName());
        // getDrawable is used as a resource id; it is set on every bind, so a recycled row loses
        // its previous icon.
        holder.iconView.setImageResource(menu.getDrawable());

        return convertView;
    }

    /**
     * Caches the name and icon views of one row.
     */
    class MenuHolder {
        private TextView nameView;
        private ImageView iconView;

        public MenuHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_item_hear_name);
            iconView = (ImageView) itemView.findViewById(R.id.imge_item_hear_icon);
        }
    }
}
