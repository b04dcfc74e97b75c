/*
 * Shows one interview site's address, distance and position name, plus a WheelView of its time
 * strings, and reports the chosen time on submit. selectedTime starts as the first time in the
 * array and is overwritten by each wheel selection event. On submit it goes to the listener only
 * when non-empty, and the dialog then dismisses in every case. bindViews must run before
 * bindListeners, because bindListeners uses subView, which bindViews finds.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.InterviewSiteB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.widget.WheelView;

import java.util.Arrays;

public class InterviewPlaceDialog extends Dialog implements View.OnClickListener {

    private WheelView wheelView; // 时间选择控件
    private TextView addressView; // 地址
    private TextView distanceView; // 距离
    private TextView nameView; // 职位名称
    private TextView subView; // 提交
    /**
     * Stays null when the site has no times, so submit then calls no listener.
     */
    private String selectedTime;
    private TimeSelectListener listener;
    private InterviewSiteB interviewSite;

    /**
     * 时间选择的回调
     */
    public interface TimeSelectListener {

        /**
         * Receives the chosen time string.
         */
        public void onTimeSelected(String time);
    }

    public InterviewPlaceDialog(@NonNull Context context, InterviewSiteB b) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_dialog_choose_place_interview);
        this.interviewSite = b;
        bindViews();
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {

        subView.setOnClickListener(this);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {

        wheelView      = (WheelView) findViewById(R.id.wheel_dialog_afternoon);
        addressView    = (TextView) findViewById(R.id.txt_dialog_address);
        distanceView   = (TextView) findViewById(R.id.txt_dialog_distance);
        subView        = (TextView) findViewById(R.id.txt_dialog_sub);
        nameView       = (TextView) findViewById(R.id.txt_dialog_name);

        // The distance text is the site's label with the fixed prefix 距离 in front of it.
        addressView.setText(interviewSite.getAddress());
        distanceView.setText("距离" + interviewSite.getDistance_label());
        nameView.setText(interviewSite.getPosition_name());

        // Both a null and an empty array skip filling the wheel. For a non-empty array, such as
        // two times, selectedTime is set to the first entry so that submitting without scrolling
        // still sends a value.
        if (interviewSite.getTime() != null && interviewSite.getTime().length > 0) {
            wheelView.setItems(Arrays.asList(interviewSite.getTime()));
            selectedTime = interviewSite.getTime()[0];
        }

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Keeps the latest reported item, so submit sends what the wheel last selected.
                selectedTime = item;
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_dialog_sub) {

            // 回调选中的时间
            if (listener != null) {

                // An empty or null time skips the callback, but the dialog still closes.
                if (!TextUtils.isEmpty(selectedTime)) {
                    listener.onTimeSelected(selectedTime);
                }
            }

            dismiss();
        }
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }
}
