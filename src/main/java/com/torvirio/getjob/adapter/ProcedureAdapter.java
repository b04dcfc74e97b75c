/*
 * Shows the steps of a procedure in order, each with a name and an icon, and an arrow on every row
 * but the last. It keeps the caller's list reference instead of a copy, and item ids are the
 * menus' own ids. Rows are recycled through a holder kept in the view tag.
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

public class ProcedureAdapter extends BaseAdapter {
    List<Menu> menus;

    /**
     * The list is kept as given; changes made to it later by the caller show after the adapter is
     * notified.
     */
    public ProcedureAdapter(List<Menu> menus) {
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
        // Uses the menu's own id rather than the row index.
        return menus.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Menu menu = menus.get(position);
        ProcedureHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is none to recycle, and its holder is kept in
            // the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prcedure, parent, false);
            holder = new ProcedureHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProcedureHolder) convertView.getTag();
        }
        holder.nameView.setText(menu.getName());
        // getDrawable is used as a resource id and is set on every bind.
        holder.iconView.setImageResource(menu.getDrawable());
        // The last row hides its arrow; with 4 items, that is position 3. Every other row shows it,
        // also when its view was the last row's before.
        if (position == menus.size() - 1) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the name, icon and arrow views of one step row.
     */
    class ProcedureHolder {
        private TextView nameView;
        private ImageView iconView, arrowView;

        public ProcedureHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_item_procedure_name);
            iconView = (ImageView) itemView.findViewById(R.id.imge_item_procedure_icon);
            arrowView = (ImageView) itemView.findViewById(R.id.imge_item_procedure_right);

        }
    }
}
