/*
 * List adapter for choosing among interviews: each row shows the company name, the position name
 * and its image. A placeholder drawable is used while the image loads or when there is none.
 * setData replaces the list and appendData adds a page to the end, and both redraw. Item ids are
 * row positions, so they change when the data is replaced.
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
import com.app.model.protocol.bean.InterviewB;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工作的适配器
 */
public class ChoiceJobAdapter extends BaseAdapter {

    private List<InterviewB> interviews = new ArrayList<>();
    private ImageLoader imageLoader = new ImageLoader(R.drawable.seach_job_preloading);

    public void setData(List<InterviewB> data) {
        if (interviews.size() > 0) {
            interviews.clear();
        }
        interviews.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, e.g. 20 rows plus 10 give 30, with the new ones at
     * positions 20 to 29.
     */
    public void appendData(List<InterviewB> data) {
        interviews.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return interviews.size();
    }

    @Override
    public Object getItem(int position) {
        return interviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterviewB interview = interviews.get(position);
        ChoiceJobViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choice_job, parent, false);
            holder = new ChoiceJobViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceJobViewHolder) convertView.getTag();
        }
        // A row with no position, or no image, shows empty texts and the placeholder logo, not
        // those of the interview it showed before. A null url shows the placeholder and drops the
        // load still pending for this view.
        if (interview.getPosition() != null) {
            // A position without a company shows an empty company name instead of reading the
            // missing object.
            holder.companyNameText.setText(interview.getPosition().getCompany() != null ? interview.getPosition().getCompany().getName() : "");
            // The label is joined to the position name with no separator.
            holder.positionText.setText("面试职位" + interview.getPosition().getName());
            if (!TextUtils.isEmpty(interview.getPosition().getImg()))
                imageLoader.displayImage(interview.getPosition().getImg(), holder.companyLogo);
            else
                imageLoader.displayImage(null, holder.companyLogo);
        } else {
            holder.companyNameText.setText("");
            holder.positionText.setText("");
            imageLoader.displayImage(null, holder.companyLogo);
        }
        return convertView;
    }

    class ChoiceJobViewHolder {
        private TextView companyNameText, positionText;
        private ImageView companyLogo;

        public ChoiceJobViewHolder(View itemView) {
            companyNameText = (TextView) itemView.findViewById(R.id.txt_choice_job_company_name);
            positionText = (TextView) itemView.findViewById(R.id.txt_choice_job_company_position);
            companyLogo = (ImageView) itemView.findViewById(R.id.image_choice_job_company);
        }
    }
}
