/*
 * Shows a salary payment detail screen with a back action in the title bar. Tapping the
 * order-number text copies its trimmed text to the clipboard and confirms with a toast.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;

public class SalaryDetailsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        setContentView(R.layout.activity_salary_details);
        super.setContentLayout(savedInstanceState);
       moneyText = (TextView) findViewById(R.id.txt_salary_details_money);
       stateText = (TextView) findViewById(R.id.txt_salary_details_state);
       typeText = (TextView) findViewById(R.id.txt_salary_details_type);
       timeText = (TextView) findViewById(R.id.txt_salary_details_time);
       oddNumberText = (TextView) findViewById(R.id.txt_salary_details_odd_numbers);
       remarksText = (TextView) findViewById(R.id.txt_salary_details_remarks);



    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        setTitleText("发薪详情");
        setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

      // Only the order-number field gets a click handler. The other text views are display-only.
      oddNumberText.setOnClickListener(this);
    }


    private TextView moneyText;
    private TextView stateText;
    private TextView typeText;
    private TextView timeText;
    private TextView oddNumberText;
    private TextView remarksText;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_salary_details_odd_numbers) {//复制单号
            // Copies whatever text is currently shown, even an empty string, and the success toast
            // appears in either case.
            ClipboardUtils.copyText(oddNumberText.getText().toString().trim(),this);
            showToast("交易单号复制成功");
        }
    }

}
