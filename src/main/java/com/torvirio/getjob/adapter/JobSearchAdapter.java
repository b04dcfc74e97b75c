/*
 * Drives a RecyclerView of job positions. Each card shows the name, the salary range, the city and
 * area, a hire count, a VIP mark, an avatar, a reward badge with the higher of two amounts, a
 * weekly or daily salary marker and a flow of coloured tag labels. setPositions replaces the list
 * and redraws everything, while appendPositions adds a page at the end and reports only the
 * inserted range. Tag labels are built as TextViews inside the holder and kept while the holder
 * shows the same PositionB object. A tap on a card passes its position object to the
 * OnJobClickListener, if one is set.
 */
package com.torvirio.getjob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.PositionB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.widget.CircleImageView;
import com.torvirio.getjob.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class JobSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;

    private Activity activity;
    /**
     * The adapter owns this list, but getPositions returns it directly, so edits made by a caller
     * go past the notify calls.
     */
    private List<PositionB> positions;

    private OnJobClickListener listener;
    private ImageLoader imageLoader;//加载图片

    /**
     * The activity is used to inflate cards, to create the tag label TextViews and to read their
     * drawables.
     */
    public JobSearchAdapter(Activity activity) {
        this.activity = activity;
        positions = new ArrayList<>();
        imageLoader = new ImageLoader(R.drawable.seach_job_preloading);//占位图
    }

    public void setOnJobClickListener(OnJobClickListener listener) {
        this.listener = listener;
    }

    public void setPositions(List<PositionB> positions) {
        this.positions.clear();
        this.positions.addAll(positions);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the new tail. With 10 items and 5 appended, the inserted range starts at 10
     * and has length 5. size has to be read before addAll, which would change it.
     */
    public void appendPositions(List<PositionB> positions) {
        final int size = this.positions.size();
        this.positions.addAll(positions);
        notifyItemRangeInserted(size, positions.size());
    }

    public List<PositionB> getPositions() {
        return positions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read; every position gets the same card layout, while getItemViewType
        // keeps positions from sharing holders.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_search_job_list, parent, false);
        return new JobViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobViewHolder jobHolder = (JobViewHolder) holder;

        PositionB positionB = positions.get(position);
        jobHolder.nameView.setText(positionB.getName());
        // Min and max are joined as given, so 3000 and 5000 show as 3000-5000.
        jobHolder.salaryView.setText(positionB.getMin_salary() + "-" + positionB.getMax_salary());
        jobHolder.addressView.setText(positionB.getCity_name() + "·" + positionB.getArea());
        // A null or empty join count shows as a count of 0.
        if (!TextUtils.isEmpty(positionB.getJoin_num())) {
            jobHolder.numberView.setText("入职" + positionB.getJoin_num());
        } else {
            jobHolder.numberView.setText("入职0");
        }

        // INVISIBLE keeps the mark's space, so the row layout does not shift. Any other value,
        // null included, shows the mark.
        if (TextUtils.equals(positionB.getIs_vip(), "0")) {//为0时隐藏vip标签
            jobHolder.vipView.setVisibility(View.INVISIBLE);
        } else {
            jobHolder.vipView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(positionB.getImg())) {
            imageLoader.loadImage(positionB.getImg(), jobHolder.avatarView);
        } else {
            // the placeholder, and a load still pending for this holder is dropped
            imageLoader.loadImage(null, jobHolder.avatarView);
        }
        // With reward_man 50 and reward_woman 80, the badge shows 80; on a tie, reward_woman is
        // shown.
        if (positionB.is_reward == 0) {
            jobHolder.fanView.setVisibility(View.INVISIBLE);
        } else {
            jobHolder.fanView.setVisibility(View.VISIBLE);
            jobHolder.fanNumView.setText(positionB.reward_man > positionB.reward_woman ? positionB.reward_man+"" : positionB.reward_woman+"");//显示较高的奖励金额
        }
        // Salary type "2" shows 周 and "1" shows 日; for any other type, GONE takes away the
        // marker's space.
        if (TextUtils.equals(positionB.getSalary_type(), "2")) {
            jobHolder.fanTypeView.setVisibility(View.VISIBLE);
            jobHolder.fanTypeView.setText("周");
        } else if (TextUtils.equals(positionB.getSalary_type(), "1")) {
            jobHolder.fanTypeView.setVisibility(View.VISIBLE);
            jobHolder.fanTypeView.setText("日");
        } else {
            //如果那么都不是则隐藏
            jobHolder.fanTypeView.setVisibility(View.GONE);
        }
        ViewGroup.MarginLayoutParams params;
        TextView labelView;
        // Tags are added again only when the holder shows another job (setPositions or a refresh
        // can put one at its position), after dropping the old labels.
        if (jobHolder.tagsAdded != positionB) {
            jobHolder.tagLayout.removeAllViews();
            if (positionB.getTags() != null) {
                // The margins are raw pixel values, 5 left and right and 3 top and bottom, applied
                // to every label of this job.
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 5;
                params.rightMargin = 5;
                params.topMargin = 3;
                params.bottomMargin = 3;

                for (int i = 0; i < positionB.getTags().length; i++) {
                    labelView = new TextView(activity);
                    labelView.setText(positionB.getTags()[i]);
                    labelView.setTextSize(12f);
                    // Label styles rotate by index: with five tags, indices 0 to 4 get styles 1,
                    // 2, 3, 1 and 2.
                    switch (i % 3) {
                        case 0:
                            labelView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_find_label_1));
                            labelView.setTextColor(Color.parseColor("#FF8652"));
                            break;
                        case 1:
                            labelView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_find_label_2));
                            labelView.setTextColor(Color.parseColor("#6E9AC9"));
                            break;
                        case 2:
                            labelView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_find_label_3));
                            labelView.setTextColor(Color.parseColor("#5DB970"));
                            break;
                    }
                    jobHolder.tagLayout.addView(labelView, params);
                }
            }
            // This is set even when the tags are null, so later binds of this holder to the same
            // job add no labels.
            jobHolder.tagsAdded = positionB;
        }

        // The tag is set again on every bind, so a tap on a reused card reports the job it shows
        // now.
        jobHolder.itemView.setTag(positionB);
        jobHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemViewType(int position) {
        // 每个位置单独一种类型，标签布局不会被其他位置复用
        return position;
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing.
        if (listener != null) {
            listener.onJobClick((PositionB) v.getTag());
        }
    }

    /**
     * Keeps the card's views and, in tagsAdded, the job whose labels tagLayout holds now; jobs are
     * compared by reference, not by content.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public CircleImageView avatarView;//图片
        public TextView nameView;//名称
        public TextView vipView;//vip标签
        public TextView salaryView;//显示薪资
        public TextView companyView;//公司
        public TextView addressView;//地址
        public TextView numberView;//人数
        public XCFlowLayout tagLayout;//标签布局
        public PositionB tagsAdded;//标签已加入布局的职位

        private TextView fanNumView;//奖励金额
        public TextView fanTypeView;//薪资类型
        private View fanView;

        JobViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (CircleImageView) itemView.findViewById(R.id.image_item_search_url);
            // The avatar radius is set once, when the holder is created, not on each bind.
            avatarView.setRadius(4, 4);
            nameView = (TextView) itemView.findViewById(R.id.txt_item_search_name);
            vipView = (TextView) itemView.findViewById(R.id.txt_item_search_vip);
            salaryView = (TextView) itemView.findViewById(R.id.txt_item_search_money);
            companyView = (TextView) itemView.findViewById(R.id.txt_item_search_company);
            addressView = (TextView) itemView.findViewById(R.id.txt_item_search_addressy);
            numberView = (TextView) itemView.findViewById(R.id.txt_item_search_number);

            tagLayout = (XCFlowLayout) itemView.findViewById(R.id.flowlayout_item_search_label);
            //奖励标识
            fanView = itemView.findViewById(R.id.view_item_search_fan);
            fanNumView = (TextView) itemView.findViewById(R.id.view_item_search_fan_num);
            fanTypeView = (TextView) itemView.findViewById(R.id.txt_item_search_fan_type);
        }


    }

    /**
     * Implemented by the screen that hosts the list; it gets the PositionB of the tapped card.
     */
    public interface OnJobClickListener {
        public void onJobClick(PositionB position);
    }
}
