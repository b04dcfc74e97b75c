/*
 * Drives a RecyclerView of work-experience entries that always ends in one extra placeholder bean
 * whose type is set to TYPE_ADD. The constructor and updateData both copy the caller's entries
 * into a private list and then append that placeholder. Because of this, each row's view type
 * comes straight from its bean's getType. Experience rows show a position name, a date range and a
 * badge image, and report taps with their position. The trailing row shows an add control, which
 * is hidden once the list holds three or more beans counting the placeholder. All clicks go to the
 * single WorkExperienceListener set through setListener.
 */
package com.torvirio.getjob.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.WorkExperienceB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows work experience rows followed by one trailing "add" row, whose type is TYPE_ADD.
 */
public class WorkExperienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Private list made of the caller's entries plus the trailing placeholder. The caller's list
     * is only read from, so later changes to it appear only after updateData.
     */
    private List<WorkExperienceB> items;
    private Context context;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_ITEM = 0;
    private WorkExperienceListener listener;
    private ImageLoader imageLoader;

    public WorkExperienceAdapter(Context context, List<WorkExperienceB> items) {
        this.items = new ArrayList<>();
        this.context = context;
        // The loader is built with the preloading drawable, the same resource passed again on each
        // displayImage call in onBindViewHolder.
        imageLoader = new ImageLoader(R.drawable.recommend_preloading);
        // Entries are copied before the placeholder is appended, so the placeholder is last and
        // getItemCount is the entry count plus one. For example, with two entries the add row sits
        // at position 2.
        this.items.addAll(items);
        WorkExperienceB e = new WorkExperienceB();
        e.setType(TYPE_ADD);
        this.items.add(e);
    }

    /**
     * Replaces all rows with newItems, re-adds the placeholder and redraws the whole list. Passing
     * an empty list leaves only the add row, at position 0.
     */
    public void updateData(List<WorkExperienceB> newItems) {

        items.clear();
        items.addAll(newItems);
        WorkExperienceB e = new WorkExperienceB();
        e.setType(TYPE_ADD);
        items.add(e);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than TYPE_ADD is inflated as an experience row. onBindViewHolder only
        // fills TYPE_ITEM (0), so entries from the caller must report 0 to show data.
        switch (viewType) {

            case TYPE_ITEM: {

                View view = LayoutInflater.from(context).inflate(R.layout.item_work_experience, parent, false);
                return new ExperienceHolder(view);
            }

            case TYPE_ADD: {

                View v = LayoutInflater.from(context).inflate(R.layout.layout_work_experience_up, parent, false);
                return new AddHolder(v);
            }

            default: {

                View v = LayoutInflater.from(context).inflate(R.layout.item_work_experience, parent, false);
                return new ExperienceHolder(v);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the bean itself. The placeholder therefore yields TYPE_ADD, and
        // caller entries yield whatever type they carry.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {

            case TYPE_ITEM: {

                ExperienceHolder experienceHolder = (ExperienceHolder) holder;
                WorkExperienceB e = items.get(position);
                // e.getPosition() is a field of the bean and has nothing to do with the adapter
                // position argument; its name fills the company name view.
                experienceHolder.companyName.setText(e.getPosition().getName());

                // When a leave date is present, the text is the join and leave dates, both
                // formatted as yyyy-MM-dd and joined by a hyphen. When the leave date is empty or
                // null, the join date is followed by the fixed suffix -至今.
                if (!TextUtils.isEmpty(e.getLeave_at())) {
                    experienceHolder.companyTime.setText( ClipboardUtils.formatDate(e.getJoin_at(), "yyyy-MM-dd") + "-"
                                                          + ClipboardUtils.formatDate(e.getLeave_at(), "yyyy-MM-dd"));
                } else {
                    experienceHolder.companyTime.setText( ClipboardUtils.formatDate(e.getJoin_at(), "yyyy-MM-dd") + "-至今");
                }

                if (!TextUtils.isEmpty(e.getBadge_img())) {
                    imageLoader.displayImage(e.getBadge_img(), experienceHolder.companyImage, R.drawable.recommend_preloading);
                } else {
                    // the placeholder, and a load still pending for this recycled row is dropped
                    imageLoader.displayImage(null, experienceHolder.companyImage, R.drawable.recommend_preloading);
                }

                // The listener field is read at click time, so setListener may be called after
                // binding. The position passed to it is the one captured when this row was bound.
                experienceHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                break;
            }

            case TYPE_ADD: {

                final AddHolder addHolder = (AddHolder) holder;
                // The size counts the placeholder itself. With zero or one real entry (size 1 or
                // 2) the add control is visible, and from two real entries on (size 3 and up) it
                // is hidden.
                if (items.size() >= 3) {
                    addHolder.addView.setVisibility(View.GONE);
                } else {
                    addHolder.addView.setVisibility(View.VISIBLE);
                    addHolder.addView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (listener != null) {
                                listener.onAddClick();
                            }
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for the trailing add row; only the add control is looked up.
     */
    private class AddHolder extends RecyclerView.ViewHolder {

        View addView;

        public AddHolder(View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.layout_work_experience_up);
        }
    }

    /**
     * Holder for one experience row, with its four views found once when the holder is created.
     */
    private class ExperienceHolder extends RecyclerView.ViewHolder {

        private TextView companyName;  // 公司名称
        private TextView companyTime;  // 公司上班时间
        private ImageView companyImage; // 徽章图片
        private View itemLayout; // 整个条目

        public ExperienceHolder(View itemView) {
            super(itemView);
            companyName = (TextView) itemView.findViewById(R.id.txt_work_experience_company_name);
            companyTime = (TextView) itemView.findViewById(R.id.txt_work_experience_company_time);
            companyImage = (ImageView) itemView.findViewById(R.id.image_work_experience_company);
            itemLayout = itemView.findViewById(R.id.rv_item);
        }
    }

    /**
     * The listener may be set or replaced at any time; while it is null, clicks on both row kinds
     * are ignored.
     */
    public void setListener(WorkExperienceListener listener) {
        this.listener = listener;
    }

    /**
     * 工作经历列表的点击回调
     */
    public interface WorkExperienceListener {

        public void onAddClick();
        public void onItemRemove(int position);
        public void onItemClick(int position);
    }
}
