/*
 * Single-button message dialog whose button text color comes from a color string parsed with
 * Color.parseColor. Both constructors inflate layout_dialog_one_bnt and run bindViews before
 * bindListeners, since the listener goes on the button that bindViews finds. The five-argument
 * constructor also fills and shows a title view. Clicking the button calls onConfirm on the
 * listener, if set, and dismisses.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torvirio.getjob.R;

/**
 * 只有一个按钮的 Dialog
 */
public class OneButtonColorDialog extends Dialog implements View.OnClickListener {

    private TextView contextView;
    private TextView nowView;
    private ColorButtonListener listener;
    private TextView titleView;

    public interface ColorButtonListener {

        /**
         * 点击了确定按钮
         */
        public void onConfirm();
    }

    /**
     * The String parameter named context is the message text; the Android Context is c.
     */
    public OneButtonColorDialog(@NonNull Context c, String context, String now, String color) {
        super(c, R.style.dialog);
        setContentView(R.layout.layout_dialog_one_bnt);

        bindViews(context, now, color);
        bindListeners();
    }

    public OneButtonColorDialog(@NonNull Context c, String title, String context, String now, String color) {
        super(c, R.style.dialog);
        setContentView(R.layout.layout_dialog_one_bnt);

        bindViews(context, now, color);
        // The title view is only looked up here, so titleView stays null for the four-argument
        // constructor.
        titleView = (TextView) findViewById(R.id.txt_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        bindListeners();
    }

    private void bindListeners() {
        nowView.setOnClickListener(this);
    }

    private void bindViews(String context, String now, String color) {

        contextView = (TextView) findViewById(R.id.txt_dialog_context);
        nowView = (TextView) findViewById(R.id.txt_dialog_now);

        contextView.setText(context);
        nowView.setText(now);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for an unparsable string, which would abort construction.
        nowView.setTextColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_dialog_now) {

            if (listener != null) {
                listener.onConfirm();
            }

            dismiss();
        }
    }

    public void setListener(ColorButtonListener listener) {
        this.listener = listener;
    }
}
