/*
 * Draws the whole calendar on a canvas and handles taps itself, with no child views. State: month
 * holds the first day of the shown month, today sets the circled day, and days holds entries
 * matched only by day number. onMeasure sizes the view to the number of week rows the month needs,
 * onDraw maps each day to a grid cell, and tap reverses that mapping. setDays picks the month and
 * the entries together; after moveMonth the caller has to supply new entries with setRenwu.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.model.protocol.bean.DayFinish;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: a title row with the month and previous/next arrows, a week-day row, and the
 * days. A day with a DayFinish gets a dot under its number, green when all of its punches were
 * made (finish >= all), orange when some are missing; the anchor day (today) is circled.
 * The arrows go to the listener (which moves the month with moveMonth), or move the month
 * themselves when there is none. Moving to another month drops the day list until setRenwu.
 */
public class CustomCalendar extends View {

    /**
     * Sunday comes first to match firstColumn, which counts from Calendar.SUNDAY; the array index
     * is also the column index that onWeekClick passes.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public interface CalendarListener {
        void onPreviousMonth();

        void onNextMonth();

        void onWeekClick(int position, String text);

        /** position is the day of the month minus one; obj is null for a day without entry. */
        void onDayClick(int position, String text, DayFinish obj);

        void onDateChanged(String text, Date date);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Kept on day 1 at midnight so that DAY_OF_WEEK gives the first column and add(MONTH) never
     * has to clamp a day such as the 31st into a shorter month.
     */
    private final Calendar month = Calendar.getInstance(); // first day of the shown month
    private final Calendar today = Calendar.getInstance();
    private final List<DayFinish> days = new ArrayList<>();
    private CalendarListener listener;
    /**
     * Where the finger went down; onTouchEvent compares this with the lift point to tell a tap
     * from a drag.
     */
    private float downX, downY;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // Starts on the device's current month until setDays supplies a server date.
        setMonth(today.getTime());
    }

    /** Shows the month of today ("yyyy-MM-dd", circling that day) with the given day entries. */
    public void setDays(String today, List<DayFinish> days) {
        try {
            this.today.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(today));
        } catch (ParseException e) {
            // A date that cannot be parsed falls back to the device clock instead of failing.
            this.today.setTime(new Date());
        }
        // The month must be set before the entries, because entries carry only a day number and
        // are drawn against whatever month is shown.
        setMonth(this.today.getTime());
        setRenwu(days);
    }

    /** Sets the day entries of the shown month. */
    public void setRenwu(List<DayFinish> days) {
        // References are copied into the view's own list, so later changes to the caller's list do
        // not show until the next call; null just clears the list.
        this.days.clear();
        if (days != null) {
            this.days.addAll(days);
        }
        invalidate();
    }

    /** Moves the shown month by delta months (negative = back). */
    public void moveMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        // Entries are cleared because they match by day number only; otherwise the old month's
        // dots would appear on the new month's days.
        days.clear();
        // The number of rows can change from one month to the next (4 to 6), so the height has to
        // be measured again.
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onDateChanged(getTitle(), month.getTime());
        }
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type; it does not replace
     * the view's ordinary click listener.
     */
    public void setOnClickListener(CalendarListener listener) {
        this.listener = listener;
    }

    private void setMonth(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        requestLayout();
        invalidate();
    }

    private String getTitle() {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    private int firstColumn() {
        // Column 0 is Sunday and 6 is Saturday; a month that starts on a Wednesday gives
        // DAY_OF_WEEK 4 - 1 = 3.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int dayCount() {
        return month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rowCount() {
        // Ceiling of cells divided by 7: a month of 31 days starting on a Friday gives (5 + 31 +
        // 6) / 7 = 6 rows, and a 28-day February starting on a Sunday gives 34 / 7 = 4.
        return (firstColumn() + dayCount() + 6) / 7;
    }

    private float titleHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 32 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    /**
     * Linear search where the first match wins, so with duplicate day numbers the later entries
     * are never used.
     */
    private DayFinish find(int day) {
        for (DayFinish d : days) {
            if (d.day == day) {
                return d;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with 5 rows this is 88 + 64 + 440 = 592 px; resolveSize still respects the
        // parent's limit, and the width is whatever the parent offers.
        int height = (int) (titleHeight() + weekHeight() + rowHeight() * rowCount());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        // Title row: arrows and month.
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(16 * density);
        // Adding 6 dp to half the row height places the text baseline so the glyphs sit roughly
        // centred in the title row.
        float titleBase = titleHeight() / 2 + 6 * density;
        canvas.drawText("<", cell / 2, titleBase, paint);
        canvas.drawText(getTitle(), getWidth() / 2f, titleBase, paint);
        canvas.drawText(">", getWidth() - cell / 2, titleBase, paint);
        // Week row.
        paint.setTextSize(13 * density);
        paint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, titleHeight() + weekHeight() / 2 + 5 * density, paint);
        }
        // Days.
        boolean todayShown = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        for (int day = 1; day <= dayCount(); day++) {
            // Grid position of the day: with firstColumn 3, day 10 becomes index 12, which is
            // column 5 of row 1.
            int index = firstColumn() + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            float top = titleHeight() + weekHeight() + rowHeight() * (index / 7);
            float cy = top + rowHeight() / 2 - 4 * density;
            if (todayShown && day == today.get(Calendar.DAY_OF_MONTH)) {
                paint.setColor(Color.parseColor("#FD6E19"));
                // The circle is drawn before the number, and the paint then turns white so the
                // number shows on top of it.
                canvas.drawCircle(cx, cy - 5 * density, 14 * density, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.parseColor("#333333"));
            }
            paint.setTextSize(14 * density);
            canvas.drawText(String.valueOf(day), cx, cy, paint);
            DayFinish entry = find(day);
            // No dot appears for entries whose all is 0 or less, so an entry with nothing planned
            // looks the same as a day with no entry.
            if (entry != null && entry.all > 0) {
                paint.setColor(entry.finish >= entry.all ? Color.parseColor("#5DB970") : Color.parseColor("#FF8652"));
                canvas.drawCircle(cx, top + rowHeight() - 8 * density, 3 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is needed for the matching up event to arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // A lift is a tap only if the finger moved less than 10 dp on both axes; a larger
                // move is ignored.
                if (Math.abs(event.getX() - downX) < 10 * density && Math.abs(event.getY() - downY) < 10 * density) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        // Clamped so that a touch at exactly the right edge, where x / cell equals 7, still maps
        // to column 6.
        int column = Math.min(6, (int) (x / (getWidth() / 7f)));
        if (y < titleHeight()) {
            // Only the arrow cells at the two ends of the title row react; taps on the month text
            // do nothing.
            if (column == 0) {
                if (listener != null) {
                    listener.onPreviousMonth();
                } else {
                    moveMonth(-1);
                }
            } else if (column == 6) {
                if (listener != null) {
                    listener.onNextMonth();
                } else {
                    moveMonth(1);
                }
            }
        } else if (y < titleHeight() + weekHeight()) {
            if (listener != null) {
                listener.onWeekClick(column, WEEK[column]);
            }
        } else {
            int row = (int) ((y - titleHeight() - weekHeight()) / rowHeight());
            // Reverses the drawing layout: row 1, column 5 with firstColumn 3 gives 7 + 5 - 3 + 1
            // = 10. Blank cells before day 1 or after the last day fall out of range and are
            // ignored.
            int day = row * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= dayCount() && listener != null) {
                listener.onDayClick(day - 1, String.valueOf(day), find(day));
            }
        }
    }
}
