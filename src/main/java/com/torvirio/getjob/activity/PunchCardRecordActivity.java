/*
 * Shows a monthly calendar of clock-in records, filled from a fixed list of DayFinish entries
 * built in initCalendar. Moving to the previous or next month shifts the calendar at once. A
 * background thread then sleeps one second and re-applies the same list on the UI thread. Taps on
 * a weekday or a day show a toast with the tapped label. The back view only finishes the screen.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.protocol.bean.DayFinish;
import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.widget.CustomCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PunchCardRecordActivity extends BaseActivity
        implements  View.OnClickListener{

    private TextView backView;
    private TextView startWorkTimeView;
    private TextView offWorkTimeView;
    private TextView startWorkNameView;
    private TextView startWorkClockView;
    private TextView offWorkNameView;
    private TextView offWorkClockView;
    /**
     * Receives the day list through setDays on start and through setRenwu after each month change.
     */
    private CustomCalendar calendar;

    @Override
    protected void setContentLayout(Bundle savedInstanceState){
        applyWindowStyle();
        setContentView(R.layout.activity_punch_card_record);
        super.setContentLayout(savedInstanceState);

        calendar = (CustomCalendar) findViewById(R.id.cal_punch_card_record);
        backView = (TextView) findViewById(R.id.btn_top_left);
        startWorkTimeView = (TextView) findViewById(R.id.txt_punch_card_record_start_work_time);
        offWorkTimeView = (TextView) findViewById(R.id.txt_punch_card_record_off_work_time);
        startWorkNameView = (TextView) findViewById(R.id.txt_punch_card_record_start_work_name);
        startWorkClockView = (TextView) findViewById(R.id.txt_punch_card_record_start_work_clock);
        offWorkNameView = (TextView) findViewById(R.id.txt_punch_card_record_off_work_name);
        offWorkClockView = (TextView) findViewById(R.id.txt_punch_card_record_off_work_clock);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        backView.setOnClickListener(this);

        initCalendar();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
        }
    }

    private void initCalendar() {
        // Entries cover day numbers 1 to 14 and 19 to 31, so days 15 to 18 have none. The three
        // constructor arguments are passed as written, and their meaning is defined by DayFinish.
        final List<DayFinish> days = new ArrayList<>();
        days.add(new DayFinish(1,2,2));
        days.add(new DayFinish(2,1,2));
        days.add(new DayFinish(3,0,2));
        days.add(new DayFinish(4,2,2));
        days.add(new DayFinish(5,2,2));
        days.add(new DayFinish(6,2,2));
        days.add(new DayFinish(7,2,2));
        days.add(new DayFinish(8,0,2));
        days.add(new DayFinish(9,1,2));
        days.add(new DayFinish(10,2,2));
        days.add(new DayFinish(11,1,2));
        days.add(new DayFinish(12,2,2));
        days.add(new DayFinish(13,2,2));
        days.add(new DayFinish(14,1,2));
        days.add(new DayFinish(19,2,2));
        days.add(new DayFinish(20,0,2));
        days.add(new DayFinish(21,2,2));
        days.add(new DayFinish(22,1,2));
        days.add(new DayFinish(23,2,0));
        days.add(new DayFinish(24,0,2));
        days.add(new DayFinish(25,2,2));
        days.add(new DayFinish(26,2,2));
        days.add(new DayFinish(27,2,2));
        days.add(new DayFinish(28,2,2));
        days.add(new DayFinish(29,2,2));
        days.add(new DayFinish(30,2,2));
        days.add(new DayFinish(31,2,2));

        // Seeds the calendar with today's date from ClipboardUtils.getToday and the list above.
        this.calendar.setDays(ClipboardUtils.getToday(), days);

        this.calendar.setOnClickListener(new CustomCalendar.CalendarListener(){

            @Override
            public void onPreviousMonth() {
                // The month moves first and the list is re-applied after the delay. The same list
                // object is used for every month, so every month shows the same entries.
                calendar.moveMonth(-1);
                new Thread(){
                    @Override
                    public void run() {
                        try{
                            // The delay runs off the UI thread, and runOnUiThread hands the view
                            // update back to the main thread. Any exception, interruption
                            // included, is swallowed, so the list is then not re-applied.
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    calendar.setRenwu(days);
                                }
                            });
                        }catch(Exception e){

                        }
                    }
                }.start();
            }

            @Override
            public void onNextMonth() {
                // Same as onPreviousMonth, but moves forward one month.
                calendar.moveMonth(1);
                new Thread(){
                    @Override
                    public void run() {
                        try{
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    calendar.setRenwu(days);
                                }
                            });
                        }catch(Exception e){

                        }
                    }
                }.start();
            }

            @Override
            public void onWeekClick(int position, String text) {
                Toast.makeText(PunchCardRecordActivity.this, "点击了星期："+text,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDayClick(int position, String text, DayFinish obj) {
                Toast.makeText(PunchCardRecordActivity.this, "点击了日期："+text,
                        Toast.LENGTH_SHORT).show();
                // Also logs the tapped date at warning level under an empty tag.
                Log.w("","点击了日期:"+text);
            }

            @Override
            public void onDateChanged(String text, Date date) {

            }
        });
    }


}
