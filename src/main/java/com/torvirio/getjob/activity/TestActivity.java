/*
 * Demonstrates an expand/collapse panel. expandLayout is hidden by a negative top padding equal to
 * its own measured height. Each tap on lookDetailView animates that padding between the hidden and
 * shown values over 500 ms and flips the arrow icon. A one-shot layout listener measures the
 * height first, and contentHeight and expanded are the state shared between that listener and the
 * click handler.
 */
package com.torvirio.getjob.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirio.getjob.R;

public class TestActivity extends AppCompatActivity {

	private TextView        lookDetailView;
	private LinearLayout    expandLayout;
	private ImageView       iconView;

	private int             contentHeight = 0;
	private boolean         expanded      = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		initViews();
		bindListeners();
	}

	private void bindListeners() {
		//布局完成后取得展开高度，并用负的padding把内容隐藏
		expandLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so later padding changes
						// do not trigger it again and the measured height stays the fully expanded
						// one.
						expandLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						contentHeight = expandLayout.getHeight();    //此处得到的高度就是expandLayout完全展开的高度
						System.out.println("得到的高度：" + contentHeight);
						// Example: a measured height of 300 sets the top padding to -300, which
						// keeps the content out of view until it is expanded.
						expandLayout.setPadding(0, -contentHeight, 0, 0);    //一开始就给他隐藏起来吧
					}   //此方法只调用一次
				}

		);
		lookDetailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ValueAnimator animator = new ValueAnimator();
				if (expanded) {
					// Collapsing animates the padding from 0 to -contentHeight, and expanding does
					// the reverse. If the view is tapped before the first layout, contentHeight is
					// still 0 and nothing moves.
					animator.setIntValues(0, -contentHeight);
					lookDetailView.setText("查看详情");
				} else {
					animator.setIntValues(-contentHeight, 0);
					lookDetailView.setText("收起");
				}

				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int curValue = (int) animator.getAnimatedValue(); //当前的顶部padding值

						expandLayout.setPadding(0, curValue, 0, 0);
					}
				});

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						lookDetailView.setClickable(false);    //防止动画执行到一半继续点击
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						lookDetailView.setClickable(true);    //动画执行完毕恢复可点击
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

				animator.setDuration(500).start();    //动画时长，控制下拉的速度

				// The flag flips right after the animation starts, not when it ends, so it already
				// describes the state the animation is moving toward.
				expanded = !expanded;    //每次点击改变，为true则下次收起，为false下次展开
				ViewCompat.animate(iconView).rotationBy(180).setDuration(500).start();
				//箭头翻转动画

			}
		});
	}

	private void initViews() {

		lookDetailView = (TextView) findViewById(R.id.look_detail);
		expandLayout = (LinearLayout) findViewById(R.id.layer2);
		iconView = (ImageView) findViewById(R.id.icon1);
	}
}
