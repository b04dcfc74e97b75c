/*
 * Full-screen dialog holding a WheelView of education strings. The constructor inflates the layout
 * and finds the views; initViews then sizes the window, fills the wheel and wires clicks. Every
 * click routed to onClick dismisses the dialog. Only the confirm button also reports the wheel's
 * current item and index to the listener.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvirio.getjob.R;
import com.torvirio.getjob.widget.WheelView;

import java.util.List;

/**
 * 学历选择弹窗
 */
public class EducationDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView; // 确定按钮
    private View allView; // 点击覆盖全屏
    private WheelView wheelView; // 滚轮选择器
    List<String> items;
    private EducationListener listener;

    public EducationDialog(@NonNull Context context, List<String> items) {
        super(context, R.style.dialog);
        this.items = items;
        setContentView(R.layout.layout_dialog_education);
        confirmView = (TextView) findViewById(R.id.txt_dialog_enducation_true);
        wheelView = (WheelView) findViewById(R.id.wheel_dialog_enducation);
        allView = findViewById(R.id.layout_dialog_all);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // The window fills the screen so the backdrop view can catch taps anywhere around the
        // content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = params.MATCH_PARENT;
        params.width = params.MATCH_PARENT;

        confirmView.setOnClickListener(this);
        wheelView.setItems(items);
        allView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Taps on the backdrop skip this branch and only reach the dismiss below, without calling
        // the listener.
        if (v.getId() == R.id.txt_dialog_enducation_true) {
            if (listener != null) {
                // Item and index are read from the wheel at the moment of confirm, so only the
                // final wheel position counts.
                listener.onEducationSelected(wheelView.getSeletedItem(), wheelView.getSeletedIndex());
            }
        }

        dismiss();
    }

    public interface EducationListener {

        public void onEducationSelected(String item, int position);
    }

    public void setListener(EducationListener listener) {
        this.listener = listener;
    }
}
