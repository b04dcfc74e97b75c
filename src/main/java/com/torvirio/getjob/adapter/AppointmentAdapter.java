/*
 * Feeds a list view with its own copy of a list of interviews, one row per interview showing the
 * position name, the site address and the time. Each row has three action texts that carry the
 * row's interview as their tag and share this adapter as click handler. onClick reads the tag back
 * and, by view id, hands the interview to the InterviewListView callback's removeInterview,
 * updateInterview or showInterview. Rows are recycled through a holder kept in the row's tag, so
 * getView resets every text and tag on each call.
 */
package com.torvirio.getjob.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.InterviewB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.view.InterviewListView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter owns this list: the constructor and setAppointments copy items into it, so later
     * changes to a caller's list reach the rows only through another setAppointments call.
     */
    private List<InterviewB> appointments = new ArrayList<>();

    /**
     * Receives the three row actions; onClick calls it without a null check, so it has to be set
     * before any action text is clicked.
     */
    private InterviewListView listener;

    public AppointmentAdapter(List<InterviewB> appointments, InterviewListView callback) {
        this.appointments.addAll(appointments);
        this.listener = callback;
    }


    /**
     * Replaces the whole list and asks the list view to redraw; the argument must not be null,
     * since addAll is called on it.
     */
    public void setAppointments(List<InterviewB> appointments) {
        this.appointments.clear();
        this.appointments.addAll(appointments);
        notifyDataSetChanged();//更新数据
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so it does not follow an interview when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InterviewB appointment = appointments.get(position);

        AppointmentHolder holder;
        // A null convertView means there is no row to recycle: a new one is inflated and its
        // holder is kept in the tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appointment, parent, false);
            holder = new AppointmentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppointmentHolder) convertView.getTag();
        }

        // The name is set only when the interview has a position; otherwise it is cleared, so a
        // recycled row does not keep the name of the interview it showed before.
        if (appointment.getPosition() != null) {
            holder.nameView.setText(appointment.getPosition().getName());
        } else {
            holder.nameView.setText("");
        }
        holder.addressView.setText(appointment.getInterview_site().getAddress());
        holder.timeView.setText(appointment.getInterview_at());

        // The tags are set again on every bind, so a recycled row's actions report this row's
        // interview and not the one it showed before.
        holder.cancelView.setTag(appointment);
        holder.cancelView.setOnClickListener(this);

        holder.detailsView.setTag(appointment);
        holder.detailsView.setOnClickListener(this);

        holder.routeView.setOnClickListener(this);
        holder.routeView.setTag(appointment);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // getView tags all three action views with their row's interview, so the cast gets the
        // clicked row's interview; a view id not listed below does nothing.
        InterviewB appointment = (InterviewB) v.getTag();
        switch (v.getId()) {
            case R.id.txt_my_appointment_cancel_reservation://取消预约
                listener.removeInterview(appointment);
                break;
            case R.id.txt_my_appointment_job_details://岗位详情
                listener.updateInterview(appointment);
                break;
            case R.id.txt_my_appointment_route_reference://路线参考
                listener.showInterview(appointment);
                break;
        }
    }

    /**
     * Caches the six text views of one inflated row, so a recycled row needs no lookups.
     */
    class AppointmentHolder {
        private TextView nameView, timeView, addressView, routeView, detailsView, cancelView;

        public AppointmentHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.txt_my_appointment_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_my_appointment_time);
            addressView = (TextView) itemView.findViewById(R.id.txt_my_appointment_address);
            routeView = (TextView) itemView.findViewById(R.id.txt_my_appointment_route_reference);
            detailsView = (TextView) itemView.findViewById(R.id.txt_my_appointment_job_details);
            cancelView = (TextView) itemView.findViewById(R.id.txt_my_appointment_cancel_reservation);
        }
    }
}
