/*
 * Shows a small callout with a place's name and address just above an anchor view; the content is
 * measured once in the constructor so showAtAnchor can offset by its size.
 */
package com.torvirio.getjob.popupWindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.BaseActivity;

public class NavigationPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView = null;
	private TextView nameView, addressView, navigateView;
	private BaseActivity activity;
	private String name, address;
	private View placeholderView;
	private int contentWidth, contentHeight;
	private View anchorView;

	public NavigationPopupWindow(BaseActivity activity, String name, String address, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
		this.name = name;
		this.address = address;

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setClippingEnabled(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popu_map_nvigation, null);
		// measure(0, 0) passes unspecified width and height specs, giving the content's natural
		// size before it is attached, which showAtAnchor needs for placement.
		contentView.measure(0, 0);
		contentHeight = contentView.getMeasuredHeight();
		contentWidth = contentView.getMeasuredWidth();
		setContentView(contentView);

		initViews();
		bindListeners();
	}

	private void initViews() {
		nameView = contentView.findViewById(R.id.txt_popu_map_name);
		addressView = contentView.findViewById(R.id.txt_popu_map_name_address);
		navigateView = contentView.findViewById(R.id.txt_popu_map_name_nvig);

		nameView.setText(name);
		addressView.setText(address);
	}

	protected void bindListeners() {
		navigateView.setOnClickListener(this);
	}

	public void showAtAnchor() {
		int[] pos = new int[2];
		anchorView.getLocationOnScreen(pos);
		// Centres the callout horizontally on the anchor's left edge with its bottom at the
		// anchor's top; for an anchor at (500, 800) and content 300 by 120 it appears at (350,
		// 680).
		showAtLocation(anchorView, Gravity.NO_GRAVITY, pos[0] - contentWidth / 2, pos[1] - contentHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_popu_map_name_nvig:
				break;
		}
	}
}
