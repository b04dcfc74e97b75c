/*
 * Lists recommendation cards, each with a title, a description and a background image loaded by
 * URL with a placeholder drawable. Items are copied into the adapter's own list. setItems ignores
 * a null list, keeping the current rows without a redraw. The last card's divider gets padding on
 * both sides, while the other cards have no right padding.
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
import com.app.model.protocol.bean.RecommendB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    /**
     * getItems returns this list itself, so a caller's edits take effect at the next redraw.
     */
    private List<RecommendB> items = new ArrayList<>();
    private ImageLoader imageLoader;

    public RecommendAdapter(List<RecommendB> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        // The placeholder drawable shows while a background loads and when a card has no image
        // URL.
        imageLoader = new ImageLoader(R.drawable.reconmmend_test);
    }

    public void setItems(List<RecommendB> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<RecommendB> getItems() {
        return items;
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
        RecommendB recommend = items.get(position);
        RecommendHolder holder;
        // A new row is inflated only when there is none to recycle, and its holder is kept in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
            holder = new RecommendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }
        holder.titleView.setText(recommend.getTitle());
        holder.descView.setText(recommend.getDesc());
        // A null or empty background URL shows the placeholder, dropping the load still pending
        // for this recycled view.
        if (!TextUtils.isEmpty(recommend.getBg_img())) {
            imageLoader.displayImage(recommend.getBg_img(), holder.bgView);
        } else {
            imageLoader.displayImage(null, holder.bgView);
        }
        // On the last row, the divider gets 12 dp of padding on the left and right, converted to
        // pixels with dp2px; other rows have none on the right.
        if (position == items.size() - 1) {
            holder.dividerView.setPadding(ClipboardUtils.dp2px(parent.getContext(), 12.0F), 0, ClipboardUtils.dp2px(parent.getContext(), 12.0F), 0);
        } else {
            // The left padding is kept as this view has it now, so only the right side is reset.
            holder.dividerView.setPadding(holder.dividerView.getPaddingLeft(), 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Caches the title, description, background and divider views of one card.
     */
    class RecommendHolder {
        private TextView titleView, descView;
        private ImageView bgView;
        private View dividerView;

        public RecommendHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.txt_item_recommend_title);
            descView = (TextView) itemView.findViewById(R.id.txt_item_recommend_explain);
            bgView = (ImageView) itemView.findViewById(R.id.image_recommend);
            dividerView = itemView.findViewById(R.id.view_item_recommend);
        }
    }
}
