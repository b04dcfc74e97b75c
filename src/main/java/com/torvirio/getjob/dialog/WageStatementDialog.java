/*
 * Full-screen statement dialog that shows a title and a body rendered from HTML with
 * Html.fromHtml. Touches outside the dialog do not cancel it; its confirm button dismisses it. The
 * constructor stores both strings before initViews, which reads them to fill the views.
 * WageItemAdapter is an inner BaseAdapter that reports three rows of item_dialog_wage and keeps
 * each row's key and value views in a holder stored as the row's tag.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirio.getjob.R;

/**
 * 工资说明弹出对话框
 */
public class WageStatementDialog extends Dialog implements View.OnClickListener {

    private TextView contentView; // 工资内容
    private TextView confirmView; // 确定按钮
    private TextView titleView; // 标题

    private String htmlContent;
    private String titleText;

    public WageStatementDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_dialog_wage_statement);
        htmlContent = content;
        titleText = title;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = params.MATCH_PARENT;
        params.width = params.MATCH_PARENT;
        // Outside touches are ignored, so the confirm button is the on-screen way to close the
        // dialog.
        setCanceledOnTouchOutside(false);

        contentView   = (TextView) findViewById(R.id.txt_dialog_wage_context);
        confirmView   = (TextView) findViewById(R.id.txt_dialog_wage_now);
        titleView     = (TextView) findViewById(R.id.txt_dialog_wage_title);

        confirmView.setOnClickListener(this);

        // Html.fromHtml turns markup in the content into styled text, while plain text shows as it
        // is.
        contentView.setText(Html.fromHtml(htmlContent));
        titleView.setText(titleText);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_dialog_wage_now) {
            dismiss();
        }
    }

    public class WageItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always three rows, independent of any data.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WageItemHolder holder;
            // A layout is inflated only when there is no view to reuse; a reused view already
            // carries its holder as its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_wage, parent, false);
                holder = new WageItemHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (WageItemHolder) convertView.getTag();
            }

            return convertView;
        }

        /**
         * Caches the key and value TextViews of one row.
         */
        class WageItemHolder {

            private TextView keyView;
            private TextView valueView;

            public WageItemHolder(View v) {

                keyView = (TextView) v.findViewById(R.id.item_dialog_wage_key);
                valueView = (TextView) v.findViewById(R.id.item_dialog_wage_value);
            }
        }
    }
}
