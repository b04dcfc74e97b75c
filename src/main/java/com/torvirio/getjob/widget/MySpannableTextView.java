/*
 * Shortens a TextView's string to a form ending in a clickable "show more" suffix and lets the
 * reader switch between that and the full text, which ends in a clickable "collapse" suffix.
 * ellipsizeText sends the view's own text, with an 80-character limit, into setCollapsibleText.
 * That method uses findLineEnd to find where a 10-line StaticLayout would break, picks a cut, and
 * builds two SpannableStrings whose suffix spans swap each other in. Text within 10 lines and 80
 * characters is set back unchanged.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.util.Logger;
import com.torvirio.getjob.R;

public class MySpannableTextView extends AppCompatTextView {

    public MySpannableTextView(Context context) {
        super(context,null);
    }

    public MySpannableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void ellipsizeText() {

            // The text goes through toString, so spans already on it are dropped; the empty
            // listener is non-null, so it is put back on the view after each switch.
            setCollapsibleText(getText().toString()
                    , 80
                    , this
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

    }

    // Returns the index before the start of line max_line, or -1 if the text has no more than max_line lines
    private int findLineEnd(TextView textView, String orginal, int max_width, int max_line) {

        TextPaint textPaint = textView.getPaint();
        // The layout uses the view's paint with no extra spacing, and only its line count and line
        // starts are read.
        StaticLayout staticLayout = new StaticLayout(orginal, textPaint, max_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int line_count = staticLayout.getLineCount();
        if (line_count > max_line) {
            return staticLayout.getLineStart(max_line) - 1;
        } else {
            return -1;
        }
    }

    private void setCollapsibleText(final String orginal, int longest_line, final TextView textView, final View.OnClickListener clickListener) {

        long T = System.currentTimeMillis();

        if (textView == null)
            return;
        int width = textView.getWidth();
        // Before layout the width is 0, and 1000 pixels is used instead.
        int index = findLineEnd(textView, orginal, (width == 0 ? 1000 : width), 10);

        if (index < 0 && orginal.length() <= longest_line) {
            textView.setText(orginal);
            return;
        } else {
            // LinkMovementMethod is what delivers taps to the ClickableSpans set below.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        int length = 0;
        // The cut is the 10-line end when that lies within 80 characters, otherwise 80. A
        // 300-character text that fits 10 lines gives index -1 and is cut at 80; a 10-line end at
        // 45 is cut at 45.
        if (index <= longest_line && index >= 0) {
            length = index;
        } else {
            length = longest_line;
        }

        String collapsibleText = null;
        // A newline at the cut is kept whole. Otherwise 12 characters are dropped to leave room
        // for the suffix, so 80 gives 68 characters plus "...显示更多"; a cut at 12 or before keeps
        // its characters.
        if (orginal.charAt(length) == '\n') {
            collapsibleText = orginal.substring(0, length);
        } else if (length > 12){
            collapsibleText = orginal.substring(0, length - 12);
        } else {
            collapsibleText = orginal.substring(0, length);
        }

        int original_length = collapsibleText.length();
        collapsibleText += "...显示更多";

        final SpannableString ss_collapsible = new SpannableString(collapsibleText);

        String uncollapsibletext = orginal + "...收起";
        // The two strings refer to each other through their spans, so each click only swaps the
        // stored string into the view.
        final SpannableString ss_uncollapsible = new SpannableString(uncollapsibletext);

        ss_uncollapsible.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint drawState) {
                super.updateDrawState(drawState);

                drawState.setColor(textView.getResources().getColor(R.color.colorPrimary));
                drawState.setAntiAlias(true);
                drawState.setUnderlineText(false);
            }

            @Override
            public void onClick(View p1) {

                // The view's click listener is removed and then put back 20 ms later from a
                // Handler post, but only if one was passed in.
                textView.setText(ss_collapsible);
                textView.setOnClickListener(null);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null)
                            textView.setOnClickListener(clickListener);
                    }
                }, 20);


            }
        }, orginal.length(), uncollapsibletext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ss_collapsible.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint drawState) {
                super.updateDrawState(drawState); drawState.setColor(textView.getResources().getColor(R.color.colorPrimary));
                drawState.setAntiAlias(true);
                drawState.setUnderlineText(false);
            }

            @Override
            public void onClick(View p1) {

                textView.setText(ss_uncollapsible);
                textView.setOnClickListener(null);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null)
                            textView.setOnClickListener(clickListener);
                    }
                }, 20);


            }
        }, original_length, collapsibleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(ss_collapsible);

        T = System.currentTimeMillis() - T;

        // The logged time covers the layout, the cut and building both strings.
        Logger.log("info", "字符串处理耗时" + String.valueOf(T) +" ms");
    }
}
