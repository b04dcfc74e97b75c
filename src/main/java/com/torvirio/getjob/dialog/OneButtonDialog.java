/*
 * Single-button message dialog whose message and button text come from the constructor. Clicking
 * the button notifies the listener, if set, and dismisses. The three-argument constructor uses
 * layout_dialog_one_bnt. The titled constructor uses layout_dialog_decorate_one_bnt and makes its
 * title view visible. Both layouts must contain the ids that bindViews looks up.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torvirio.getjob.R;

/**
 * 只有一个按钮的 Dialog
 */
public class OneButtonDialog extends Dialog implements View.OnClickListener {

    private TextView contextView;
    private TextView nowView;
    private OneButtonListener listener;
    private TextView titleView;

    public interface OneButtonListener {

        /**
         * 点击了确定按钮
         */
        public void onConfirm();
    }

    /**
     * The String parameter named context is the message text; the Android Context is c.
     */
    public OneButtonDialog(@NonNull Context c, String context, String now) {
        super(c, R.style.dialog);
        setContentView(R.layout.layout_dialog_one_bnt);

        bindViews(context, now);
        bindListeners();
    }

    public OneButtonDialog(@NonNull Context c, String title, String context, String now) {
        super(c, R.style.dialog);
        setContentView(R.layout.layout_dialog_decorate_one_bnt);

        bindViews(context, now);
        // titleView is assigned only by this constructor and stays null otherwise.
        titleView = (TextView) findViewById(R.id.txt_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        bindListeners();
    }

    private void bindListeners() {
        // Must run after bindViews, which assigns nowView.
        nowView.setOnClickListener(this);
    }

    private void bindViews(String context, String now) {

        contextView = (TextView) findViewById(R.id.txt_dialog_context);
        nowView = (TextView) findViewById(R.id.txt_dialog_now);

        contextView.setText(context);
        nowView.setText(now);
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

    public void setListener(OneButtonListener listener) {
        this.listener = listener;
    }
}
