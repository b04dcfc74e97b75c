/*
 * Feeds a ListView with notification rows taken from a list of NotificationB beans. getView
 * inflates item_system_news only when no row view is handed in for reuse, and keeps that row's
 * four TextViews in a NotificationHolder stored as the view's tag. On each call it refills those
 * views from the bean at the given position. The list is held by reference, so getCount and
 * getItem always read its current contents.
 */
package com.torvirio.getjob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.NotificationB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Stored as the caller passed it, not copied, and must not be null because getCount calls size
     * on it directly.
     */
    private List<NotificationB> notifications;

    public NotificationAdapter(List<NotificationB> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; no id is read from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationB notification = notifications.get(position);

        NotificationHolder holder;
        // Only a fresh row inflates the layout and runs the findViewById lookups. A reused
        // convertView already carries its holder in the tag set just below, so the lookups happen
        // once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_news, parent, false);
            holder = new NotificationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        // The time view gets created_at reformatted by ClipboardUtils.formatDate with the pattern
        // MM-dd, while the date view below shows the raw created_at string unchanged.
        holder.timeView.setText(ClipboardUtils.formatDate(notification.getCreated_at(), "MM-dd"));
        holder.dateView.setText(notification.getCreated_at());
        holder.titleView.setText(notification.getTitle());
        holder.contentView.setText(notification.getContent());

        return convertView;
    }

     /**
      * Caches one row's TextViews so getView can refill a reused row without looking them up
      * again.
      */
     class NotificationHolder {

        private TextView timeView;    // 显示时间戳
        private TextView titleView;   // 标题
        private TextView dateView;    // 日期
        private TextView contentView; // 内容

         public NotificationHolder(View v) {

             timeView = (TextView) v.findViewById(R.id.txt_item_system_news_time);
             titleView = (TextView) v.findViewById(R.id.txt_item_system_title);
             dateView = (TextView) v.findViewById(R.id.txt_item_system_time);
             contentView = (TextView) v.findViewById(R.id.txt_item_system_content);
         }
    }
}
