/*
 * Lists interview sites; each row shows a rounded image, the address, the position name, the first
 * available time and the straight-line distance. The row's route text and its whole root view both
 * carry the site as their tag and both send clicks to onClick. onClick passes the clicked view and
 * its site to the InterviewSiteClickListener, which can tell the two views apart. Sites are copied
 * into the adapter's own list, and row views are recycled through a holder kept in the tag.
 */
package com.torvirio.getjob.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.InterviewSiteB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InterviewSiteAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Owned copy of the sites; setSites clears it, copies the new list in and redraws. Its
     * argument must not be null, since addAll is called on it.
     */
    List<InterviewSiteB> sites = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * May be null; clicks are then ignored.
     */
    private InterviewSiteClickListener callback;

    /**
     * sites must not be null; its items are copied into the adapter's own list.
     */
    public InterviewSiteAdapter(List<InterviewSiteB> sites, InterviewSiteClickListener callback) {
        this.callback = callback;
        this.sites.addAll(sites);
        imageLoader = new ImageLoader(R.drawable.seach_job_preloading);
    }

    public void setSites(List<InterviewSiteB> sites) {
        this.sites.clear();
        this.sites.addAll(sites);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterviewSiteB site = sites.get(position);
        InterviewSiteHolder holder;
        // A new row is inflated only when there is none to recycle, and its holder is kept in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_interview, parent, false);
            holder = new InterviewSiteHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InterviewSiteHolder) convertView.getTag();
        }
        // The radius is set on every bind, with the same values, whether the row is new or
        // recycled.
        holder.iconView.setRadius(4, 4);
        // A null or empty image URL skips loading and shows the placeholder, dropping the load still
        // pending for this recycled row.
        if (!TextUtils.isEmpty(site.getImg())) {
            imageLoader.loadImage(site.getImg(), holder.iconView, R.drawable.seach_job_preloading);
        } else {
            imageLoader.loadImage(null, holder.iconView, R.drawable.seach_job_preloading);
        }
        holder.addressView.setText(site.getAddress());
        holder.positionNameView.setText(site.getPosition_name());
        // Only the first time slot is shown, formatted as HH:mm. A null or empty array clears the
        // time text.
        if (site.getTime() != null && site.getTime().length > 0) {
            holder.timeView.setText("可面试时间:" + ClipboardUtils.formatTime(site.getTime()[0], "HH:mm"));
        } else {
            holder.timeView.setText("");
        }
        // The distance text comes as a ready label from the site and is only prefixed here.
        holder.distanceView.setText("直线距离" + site.getDistance_label());


        // Both the route text and the whole row report clicks; each tag is set again, so a
        // recycled row reports its current site.
        holder.routeView.setTag(site);
        holder.routeView.setOnClickListener(this);

        holder.rootView.setTag(site);
        holder.rootView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is either the route text or the row root, and the listener gets v itself to tell a
        // route request from a row tap.
        InterviewSiteB site = (InterviewSiteB) v.getTag();
        if (callback != null) {
            callback.onSiteAction(v, site);
        }
    }

    /**
     * Gets the clicked view together with its site, so one method can serve both the route text
     * and the row.
     */
    public interface InterviewSiteClickListener {
        public void onSiteAction(View v, InterviewSiteB site);
    }

    /**
     * Caches the row's views; the icon is a CircleImageView, so the radius can be set on it.
     */
    class InterviewSiteHolder {
        private View rootView;
        private TextView positionNameView, timeView, addressView, routeView, distanceView;
        private CircleImageView iconView;

        public InterviewSiteHolder(View itemView) {
            rootView = itemView.findViewById(R.id.view_item_place_all);
            positionNameView = (TextView) itemView.findViewById(R.id.txt_pace_interview_dress_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_pace_interview_time);
            addressView = (TextView) itemView.findViewById(R.id.txt_pace_interview_dress);
            distanceView = (TextView) itemView.findViewById(R.id.txt_pace_interview_distance);
            routeView = (TextView) itemView.findViewById(R.id.txt_pace_interview_view_line);//查看路线的按钮

            iconView = (CircleImageView) itemView.findViewById(R.id.image_pace_interview_iocn);
        }
    }
}
