/*
 * Presents a full-screen hour and minute picker for a reminder time and reports the choice to an
 * optional listener. The wheels start at the current time, and their listeners keep selectedHour
 * and selectedMinute in step with the scrolled items. The confirm button hands those two values
 * over, the clear button calls onEliminate, and cancel only closes.
 */
package com.torvirio.getjob.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirio.getjob.R;
import com.torvirio.getjob.util.MenuData;
import com.torvirio.getjob.widget.WheelView;

import java.util.Calendar;

public class ReminderPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView = null;
	private Context context;
	private TextView cancelButton, eliminateButton, confirmButton;
	private WheelView hourWheel, minuteWheel;
	private int selectedHour, selectedMinute;
	private OnReminderSelectedListener listener;

	/**
	 * Callbacks for the confirm and clear buttons; with no listener set, both buttons just close
	 * the popup.
	 */
	public interface OnReminderSelectedListener {
		void onTimeSelected(int hour, int minute);

		void onEliminate();
	}

	public ReminderPopupWindow(Context context) {
		this.context = context;

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setClippingEnabled(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		contentView = LayoutInflater.from(context).inflate(R.layout.layout_popu_reminder, null);
		setAnimationStyle(R.style.popwindow_anim_style_from_lower);
		setContentView(contentView);

		initViews();
	}

	private void initViews() {
		cancelButton = contentView.findViewById(R.id.txt_popu_reminder_cancel);
		eliminateButton = contentView.findViewById(R.id.txt_popu_reminder_eliminate);
		confirmButton = contentView.findViewById(R.id.txt_popu_reminder_true);

		hourWheel = contentView.findViewById(R.id.wheelview_popu_reminder_hour);
		minuteWheel = contentView.findViewById(R.id.wheelview_popu_reminder_minute);

		hourWheel.setItems(MenuData.getHours());
		minuteWheel.setItems(MenuData.getMinutes());

		cancelButton.setOnClickListener(this);
		eliminateButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// Seeds the selection from the clock in 24-hour form, so confirming without touching
		// either wheel reports the time the popup was built.
		Calendar calendar = Calendar.getInstance();
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectedMinute = calendar.get(Calendar.MINUTE);

		// The hour and minute are passed as positions, so the item at position h in the hour list
		// must read h for the wheel and selectedHour to agree.
		hourWheel.setSeletion(selectedHour);
		minuteWheel.setSeletion(selectedMinute);

		hourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int index, String item) {
				super.onSelected(index, item);
				// The item text is parsed, not the index, so items must be plain integers; for
				// example an item reading 07 yields 7.
				selectedHour = Integer.parseInt(item);
			}
		});

		minuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int index, String item) {
				super.onSelected(index, item);
				selectedMinute = Integer.parseInt(item);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_popu_reminder_cancel:
				dismiss();
				break;
			case R.id.txt_popu_reminder_eliminate:
				if (listener != null)
					listener.onEliminate();
				dismiss();
				break;
			case R.id.txt_popu_reminder_true:
				if (listener != null)
					listener.onTimeSelected(selectedHour, selectedMinute);
				dismiss();
				break;
			default:
				break;
		}
	}

	public void showAtAnchor(View anchor) {
		showAsDropDown(anchor);
	}

	public void setOnReminderSelectedListener(OnReminderSelectedListener listener) {
		this.listener = listener;
	}
}
