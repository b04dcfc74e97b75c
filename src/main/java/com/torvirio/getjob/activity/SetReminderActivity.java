/*
 * Lets the user set clock-in and clock-out reminder times for a day shift and a night shift, all
 * held in one PunchTimeB. onWidgetReady restores the four times from the JSON stored under the
 * "PunchTime" preference key. The shift tabs change shiftType and call showShiftTimes to refresh
 * both time texts. Tapping a time row opens a ReminderPopupWindow, whose callbacks update the row
 * text, the matching PunchTimeB field and ClipboardUtils.setAlarm. onStop writes the object back
 * to preferences, so edits are saved only once the activity stops.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.PunchTimeB;
import com.app.util.Logger;
import com.app.util.PrefsHelper;
import com.google.gson.Gson;
import com.torvirio.getjob.R;
import com.torvirio.getjob.popupWindow.ReminderPopupWindow;
import com.torvirio.getjob.util.ClipboardUtils;

/**
 * 打卡时间设置
 */
public class SetReminderActivity extends BaseActivity implements View.OnClickListener {
    private TextView topLeftButton;//返回按钮
    private View dayLayout;//白班layout
    private View nightLayout;//夜班layout
    private View upLayout;//上班layout
    private View offLayout;//下班layout
    private View dayBootView;//白班下面的线
    private View nightBootView;//夜班下面的线
    private TextView upTimeText;//上班时间
    private TextView offTimeText;//下班时间


    /**
     * Holds the day (dateUp, dateOff) and night (nightUp, nightOff) times as "hour:minute"
     * strings, where an empty string means no time is set; showShiftTimes displays this object and
     * onStop saves it.
     */
    private PunchTimeB punchTime = new PunchTimeB();//打卡时间类
    /**
     * Starts at 0, so the day shift is shown first. Only showShiftTimes() reads this to decide
     * which pair of times is displayed.
     */
    private int shiftType = 0;//0：是白班，1：是夜班

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        this.applyWindowStyle();
        super.setContentLayout(savedInstanceState);
        this.setContentView(R.layout.activity_set_reminder);

        topLeftButton = (TextView) this.findViewById(R.id.btn_top_left);

        dayLayout = this.findViewById(R.id.view_set_reminder_day);
        nightLayout = this.findViewById(R.id.view_set_reminder_night);
        upLayout = this.findViewById(R.id.view_set_reminder_up);
        upTimeText = (TextView) this.findViewById(R.id.txt_set_reminder_up_time);
        offLayout = this.findViewById(R.id.view_set_reminder_off);
        offTimeText = (TextView) this.findViewById(R.id.txt_set_reminder_off_time);
        dayBootView = this.findViewById(R.id.view_set_reminder_day_boot);
        nightBootView = this.findViewById(R.id.view_set_reminder_night_boot);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        topLeftButton.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        offLayout.setOnClickListener(this);
        // A missing or empty preference leaves every field at its default and the texts as the
        // layout gives them; a non-empty value is parsed as the JSON that onStop writes.
        String json = PrefsHelper.getInstance().getString("PunchTime");
        if (!TextUtils.isEmpty(json)) {
            PunchTimeB timeB = new Gson().fromJson(json, PunchTimeB.class);
            // The four fields are copied into the existing punchTime rather than replacing it, so
            // the field keeps the object created with the activity.
            punchTime.dateOff = timeB.dateOff;
            punchTime.dateUp = timeB.dateUp;
            punchTime.nightOff = timeB.nightOff;
            punchTime.nightUp = timeB.nightUp;
            // shiftType is still 0 at this point, so the day-shift times appear first.
            showShiftTimes();
        }
    }

    @Override
    public void onClick(View view) {
        // The shift tabs only choose which shift later picks apply to; the up and off rows pass 0
        // or 1 as the picker type that the popup callbacks branch on.
        switch (view.getId()) {
            case R.id.view_set_reminder_day:
                shiftType = 0;
                showShiftTimes();
                break;
            case R.id.view_set_reminder_night:
                shiftType = 1;
                showShiftTimes();
                break;
            case R.id.view_set_reminder_up:
                showTimePicker(view, 0);
                break;
            case R.id.view_set_reminder_off:
                showTimePicker(view, 1);
                break;
            case R.id.btn_top_left:
                this.finish();
                break;
        }
    }

    /**
     * 弹出时间选择窗口
     *
     * @param view 弹窗的锚点
     * @param type 选择时间类型（0上班，1下班）
     */
    public void showTimePicker(View view, final int type) {
        // A new popup is built on every tap, and its listener captures type, so each popup edits
        // only the row that opened it.
        ReminderPopupWindow reminderPopupWindow = new ReminderPopupWindow(this);
        reminderPopupWindow.setOnReminderSelectedListener(new ReminderPopupWindow.OnReminderSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                // shiftType is read when the time is chosen, not when the popup opened, so the
                // time goes to whichever shift tab is selected at that moment.
                if (type == 0) {
                    // The text is plain integer concatenation with no zero padding: hour 9 and
                    // minute 5 give "9:5", and the same string is stored in punchTime.
                    upTimeText.setText(hour + ":" + minute);
                    if (shiftType == 0) {
                        //0：是白班
                        ClipboardUtils.setAlarm(SetReminderActivity.this, "白班上班打卡", hour, minute);
                        punchTime.dateUp = hour + ":" + minute;//设置白班上班时间
                    } else {
                        punchTime.nightUp = hour + ":" + minute;//设置夜班上班时间
                        ClipboardUtils.setAlarm(SetReminderActivity.this, "夜班上班打卡", hour, minute);
                    }
                } else if (type == 1) {
                    offTimeText.setText(hour + ":" + minute);
                    if (shiftType == 0) {
                        //0：是白班
                        ClipboardUtils.setAlarm(SetReminderActivity.this, "白班下班打卡", hour, minute);
                        punchTime.dateOff = hour + ":" + minute;//设置白班下班时间
                    } else {
                        ClipboardUtils.setAlarm(SetReminderActivity.this, "夜班下班打卡", hour, minute);
                        punchTime.nightOff = hour + ":" + minute;//设置夜班下班时间
                    }
                }
            }

            @Override
            public void onEliminate() {
                // Clearing puts the placeholder back on the row and empties the field for the
                // selected shift; no ClipboardUtils call is made here.
                if (type == 0) {
                    upTimeText.setText("请选择时间");
                    if (shiftType == 0) {
                        punchTime.dateUp = "";
                    } else {
                        punchTime.nightUp = "";
                    }
                } else if (type == 1) {
                    offTimeText.setText("请选择时间");
                    if (shiftType == 0) {
                        punchTime.dateOff = "";
                    } else {
                        punchTime.nightOff = "";
                    }
                }
            }
        });
        reminderPopupWindow.showAtAnchor(view);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //存储打卡时间
        Logger.d("hdp", "onStop()");
        // The object is saved as JSON when at least one of the four times is set; with all four
        // empty, an empty string is written instead, which the next onWidgetReady skips. Example:
        // with only nightUp set to "22:0", the whole object is still saved, with the other three
        // empty.
        if (punchTime != null && (!TextUtils.isEmpty(punchTime.dateUp) || !TextUtils.isEmpty(punchTime.nightUp) || !TextUtils.isEmpty(punchTime.dateOff) || !TextUtils.isEmpty(punchTime.nightOff))) {
            PrefsHelper.getInstance().putString("PunchTime", new Gson().toJson(punchTime));
        } else {
            PrefsHelper.getInstance().putString("PunchTime", "");
        }
    }

    /**
     * 班次变换更新app状态UI
     */
    private void showShiftTimes() {
        //0：是白班
        if (shiftType == 0) {
            // Empty times show the "请选择时间" placeholder. A shiftType other than 0 or 1 changes
            // nothing.
            if (!TextUtils.isEmpty(punchTime.dateUp)) {
                upTimeText.setText(punchTime.dateUp);//白班上班打卡时间
            } else {
                upTimeText.setText("请选择时间");
            }
            if (!TextUtils.isEmpty(punchTime.dateOff)) {
                offTimeText.setText(punchTime.dateOff);//白班下班打卡时间
            } else {
                offTimeText.setText("请选择时间");
            }
            // Only the selected tab's underline is visible; INVISIBLE keeps the other underline's
            // space in the layout.
            dayBootView.setVisibility(View.VISIBLE);
            nightBootView.setVisibility(View.INVISIBLE);
        } else if (shiftType == 1) {
            if (!TextUtils.isEmpty(punchTime.nightUp)) {
                upTimeText.setText(punchTime.nightUp);//夜班上班打卡时间
            } else {
                upTimeText.setText("请选择时间");
            }
            if (!TextUtils.isEmpty(punchTime.nightOff)) {
                offTimeText.setText(punchTime.nightOff);//夜班下班打卡时间
            } else {
                offTimeText.setText("请选择时间");
            }
            dayBootView.setVisibility(View.INVISIBLE);
            nightBootView.setVisibility(View.VISIBLE);
        }
    }
}
