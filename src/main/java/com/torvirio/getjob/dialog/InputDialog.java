/*
 * Dialog with one text field, prefilled from the constructor argument when that is non-empty. The
 * close button only clears the field and leaves the dialog open. The confirm button hands the
 * trimmed text to the listener, if one is set, and then dismisses.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirio.getjob.R;

/**
 * 输入框弹窗
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private EditText inputView;
    private TextView closeView;
    private TextView confirmView;
    private InputListener listener;

    public interface InputListener {

        public void onInputConfirmed(String input);
    }

    public InputDialog(@NonNull Context context, String input) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_dialog_input);

        inputView = (EditText) findViewById(R.id.edit_dialog_name);
        closeView = (TextView) findViewById(R.id.txt_dialog_colse);
        confirmView = (TextView) findViewById(R.id.txt_dialog_true);

        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Empty or null input leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(input)) {
            inputView.setText(input);
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_dialog_colse) {
            // Clears the text without dismissing, so the user can type again.
            inputView.setText("");
        } else if (v.getId() == R.id.txt_dialog_true) {
            if (listener != null) {
                // The text is trimmed, so "  abc " arrives as "abc" and all-space input arrives as
                // an empty string.
                listener.onInputConfirmed(inputView.getText().toString().trim());
            }
            dismiss();
        }
    }
}
