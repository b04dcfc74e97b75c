/*
 * List adapter for job search results. Each row shows a position's name, salary range, city and
 * area, hire count, VIP marker, logo, reward badge, pay-cycle label and a flow of coloured tags.
 * setData replaces the rows and appendData adds a page; both ignore a null list. getView fills a
 * recycled row through a JobViewHolder kept as the view tag. Tag views are rebuilt only when the
 * holder is bound to a different PositionB object, which the holder records in tagsBound. Item ids
 * are parsed from the position's string id.
 */
package com.torvirio.getjob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.PositionB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.widget.CircleImageView;
import com.torvirio.getjob.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工作页面的数据适配器
 */
public class FindJobAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    /**
     * Package-visible and shared by both data methods; getView, getItem and getItemId index into
     * it.
     */
    List<PositionB> positions = new ArrayList<>();
    private Context context;

    public FindJobAdapter(Context context) {
        // Used to create the tag TextViews and to look up their drawables.
        this.context = context;
        imageLoader = new ImageLoader(R.drawable.seach_job_preloading);
    }

    public void setData(List<PositionB> positions) {
        this.positions.clear();
        // A null list clears the rows and still redraws, leaving the list empty.
        if (positions != null) {
            this.positions.addAll(positions);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<PositionB> positions) {
        // A null page is ignored, and no redraw happens.
        if (positions != null) {
            this.positions.addAll(positions);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The string id must hold a number, or Long.parseLong throws NumberFormatException.
        return Long.parseLong(positions.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PositionB info = positions.get(position);
        JobViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_job_list, parent, false);
            holder = new JobViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }

        holder.nameText.setText(info.getName());
        // Joined as min-max, e.g. 3000 and 5000 show "3000-5000".
        holder.salaryText.setText(info.getMin_salary() + "-" + info.getMax_salary());
        holder.addressText.setText(info.getCity_name() + "·" + info.getArea());
        // An empty or null join count shows 0 rather than a bare label.
        if (!TextUtils.isEmpty(info.getJoin_num())) {
            holder.joinNumText.setText("入职" + info.getJoin_num());

        } else {
            holder.joinNumText.setText("入职0");

        }

        // Only "0" hides the VIP marker; any other value, including null, shows it.
        if (TextUtils.equals(info.getIs_vip(), "0")) {
            holder.vipIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getImg()))
            imageLoader.displayImage(info.getImg(), holder.logoImage);
        else // the placeholder, and a load still pending for this recycled view is dropped
            imageLoader.displayImage(null, holder.logoImage);
        // The badge shows the larger of the two reward amounts, e.g. 300 for men and 500 for women
        // shows "500"; when the two are equal, the women's amount is shown, which is the same
        // number.
        if (info.is_reward == 0) {
            holder.fanView.setVisibility(View.INVISIBLE);
        } else {
            holder.fanView.setVisibility(View.VISIBLE);
            holder.fanNumText.setText(info.reward_man > info.reward_woman ? info.reward_man + "" : info.reward_woman + "");
        }
        // Salary type "2" labels weekly pay and "1" daily pay; any other value hides the label
        // with GONE so it takes no space.
        if (TextUtils.equals(info.getSalary_type(), "2")) {
            holder.fanTypeText.setVisibility(View.VISIBLE);
            holder.fanTypeText.setText("周");
        } else if (TextUtils.equals(info.getSalary_type(), "1")) {
            holder.fanTypeText.setVisibility(View.VISIBLE);
            holder.fanTypeText.setText("日");
        } else {
            holder.fanTypeText.setVisibility(View.GONE);
        }

        // tags are added again only when the holder shows another job, after dropping the old ones
        if (holder.tagsBound != info) {
            // Identity comparison: a new PositionB object for the same job, as after setData,
            // rebuilds the tags, while the same object bound again keeps them.
            holder.tagLayout.removeAllViews();
            if (info.getTags() != null && info.getTags().length > 0) {
                // One margin object is shared by every tag in this row; the values are in pixels,
                // as MarginLayoutParams uses them.
                ViewGroup.MarginLayoutParams marginLayoutParam = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParam.leftMargin = 5;// 左外边距
                marginLayoutParam.rightMargin = 5;// 右外边距
                marginLayoutParam.topMargin = 3;// 上外边距
                marginLayoutParam.bottomMargin = 3;// 下外边距
                for (int i = 0; i < info.getTags().length; i++) {
                    TextView tagText = new TextView(context);
                    tagText.setText(info.getTags()[i]);
                    // 12 is in scaled pixels, the unit setTextSize(float) uses.
                    tagText.setTextSize(12);
                    // Tag styles cycle orange, blue and green by index, e.g. the fourth tag (i =
                    // 3) gets the first style again.
                    switch (i % 3) {
                        case 0:
                            tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_find_label_1));
                            tagText.setTextColor(Color.parseColor("#FF8652"));
                            break;
                        case 1:
                            tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_find_label_2));
                            tagText.setTextColor(Color.parseColor("#6E9AC9"));
                            break;
                        case 2:
                            tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_find_label_3));
                            tagText.setTextColor(Color.parseColor("#5DB970"));
                            break;
                    }
                    holder.tagLayout.addView(tagText, marginLayoutParam);
                }
            }
            // Recorded even when there are no tags, so the next bind of the same job does not
            // clear an empty row again.
            holder.tagsBound = info;
        }
        return convertView;
    }


    class JobViewHolder {
        private TextView nameText, vipIcon, salaryText, companyText, addressText, joinNumText, fanNumText, fanTypeText;
        public CircleImageView logoImage;
        private XCFlowLayout tagLayout;
        private View fanView;
        public PositionB tagsBound; // the job whose tags tagLayout holds

        public JobViewHolder(View itemView) {
            logoImage = (CircleImageView) itemView.findViewById(R.id.image_item_search_url);
            logoImage.setCornerRadius(4, 4);
            nameText = (TextView) itemView.findViewById(R.id.txt_item_search_name);
            vipIcon = (TextView) itemView.findViewById(R.id.txt_item_search_vip);
            salaryText = (TextView) itemView.findViewById(R.id.txt_item_search_money);
            companyText = (TextView) itemView.findViewById(R.id.txt_item_search_company);
            addressText = (TextView) itemView.findViewById(R.id.txt_item_search_addressy);
            joinNumText = (TextView) itemView.findViewById(R.id.txt_item_search_number);
            tagLayout = (XCFlowLayout) itemView.findViewById(R.id.flowlayout_item_search_label);
            fanView = itemView.findViewById(R.id.view_item_search_fan);
            fanNumText = (TextView) itemView.findViewById(R.id.view_item_search_fan_num);
            fanTypeText = (TextView) itemView.findViewById(R.id.txt_item_search_fan_type);
        }
    }
}
