/*
 * Shows home buttons in an adapter view, each with a name and an icon loaded by URL through an
 * ImageLoader that has a fixed placeholder drawable. The constructor and setItems copy items into
 * the adapter's own list. setItems ignores a null list, keeping the current items without a
 * redraw. Rows are recycled through a holder kept in the view tag.
 */
package com.torvirio.getjob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.HomeButtonB;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

public class HomeButtonAdapter extends BaseAdapter {
    /**
     * getItems returns this list itself, so a caller that edits it changes what the adapter shows
     * at the next redraw.
     */
    List<HomeButtonB> items = new ArrayList<>();
     private ImageLoader imageLoader;
    /**
     * The context argument is not used; a null items list leaves the adapter empty.
     */
    public HomeButtonAdapter(Context context,List<HomeButtonB> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        imageLoader=new ImageLoader( R.drawable.configure_preloading );

    }
    public void setItems(List<HomeButtonB> items){
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public  List<HomeButtonB> getItems(){
        return  items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeButtonB home = items.get(position);
        HomeButtonHolder holder;
        // A new row is inflated only when there is none to recycle; its holder is then stored in
        // the tag for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_job_hear, parent, false);
            holder = new HomeButtonHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeButtonHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled row shows the current button's name.
        holder.nameView.setText(home.getName());
        // A null or empty image URL shows the placeholder, dropping the load still pending for
        // this recycled view.
        if (!TextUtils.isEmpty(home.getImg())) {
              imageLoader.displayImage(home.getImg(),holder.iconView);
        } else {
              imageLoader.displayImage(null, holder.iconView);
        }
        return convertView;
    }

    /**
     * Caches the name and icon views of one row.
     */
    class HomeButtonHolder {
        private TextView nameView;
        private ImageView iconView;

        public HomeButtonHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_item_hear_name);
            iconView = (ImageView) itemView.findViewById(R.id.imge_item_hear_icon);
        }
    }
}
