/*
 * Builds its whole layout in code, with no XML: a white rounded card holding an optional title,
 * the message, a hairline and a row of two equal buttons, sized to four fifths of the screen
 * width. Both click handlers read the listener field at click time, so setListener works before or
 * after show. With no listener set, either button only dismisses.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with two buttons (left, right), each in its own colour. The listener decides what a
 * button does, dismissing included.
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Each method gets this dialog and must dismiss it itself if the dialog should close.
	 */
	public interface ConfirmDialogListener {
		void customLeftListener(Dialog dialog);

		void customRightListener(Dialog dialog);
	}

	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, String content, String leftText, String leftColor,
						 String rightText, String rightColor) {
		// The title-less form; the null title means no title view is added.
		this(context, null, content, leftText, leftColor, rightText, rightColor);
	}

	public ConfirmDialog(Context context, String title, String content, String leftText, String leftColor,
						 String rightText, String rightColor) {
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(8));
		root.setBackground(background);
		// An empty or null title adds no view, so the content is then the first child.
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = text(context, title, Color.parseColor("#FF333333"), 17);
			// No bottom padding here, because the content below brings its own 20dp top padding.
			titleView.setPadding(dp(20), dp(20), dp(20), 0);
			root.addView(titleView);
		}
		TextView contentView = text(context, content, Color.parseColor("#FF333333"), 15);
		contentView.setPadding(dp(20), dp(20), dp(20), dp(20));
		root.addView(contentView);
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
		// A height of 1 is in pixels, not dp, so the line stays one pixel thick at any density.
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView left = button(context, leftText, leftColor);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.customLeftListener(ConfirmDialog.this);
				} else {
					dismiss();
				}
			}
		});
		TextView right = button(context, rightText, rightColor);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.customRightListener(ConfirmDialog.this);
				} else {
					dismiss();
				}
			}
		});
		// Width 0 with weight 1 on both buttons splits the row evenly around the 1px divider; each
		// button is 48dp tall.
		buttons.addView(left, new LinearLayout.LayoutParams(0, dp(48), 1));
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
		buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		buttons.addView(right, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(buttons);
		// The width is 4/5 of the display width in pixels, using integer division: a 720px-wide
		// screen gives 576px.
		setContentView(root, new LinearLayout.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (getWindow() != null) {
			// A transparent window background, so only the rounded card shows and not the dialog's
			// default frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	private TextView text(Context context, String s, int color, int sp) {
		TextView view = new TextView(context);
		view.setText(s);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private TextView button(Context context, String s, String color) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so
		// leftColor and rightColor must be colour strings such as #RRGGBB.
		TextView view = text(context, s, Color.parseColor(color), 16);
		view.setClickable(true);
		return view;
	}

	/**
	 * Converts dp to pixels with the current density and truncates: at xhdpi (2.0), dp(8) is 16
	 * and dp(20) is 40.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}
}
