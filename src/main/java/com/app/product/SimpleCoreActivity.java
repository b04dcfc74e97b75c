/*
 * Base activity that adds a title bar, toasts and a network check to CoreActivity. Title widgets
 * are found by id on first use and cached in fields: setContentLayout finds the center title, and
 * the ensure methods find the side buttons. Methods that don't call an ensure method do nothing
 * until their view has been found. Toasts go through ToastManager with one layout and differ only
 * in gravity. The network check asks the presenter from createPresenter and, if the user agrees,
 * polls through retryNetworkCheck, calling onReady on success; onDestroy clears the retry state.
 */
package com.app.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.controller.AppControllerProvider;
import com.app.presenter.Presenter;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;

@SuppressLint("Override")
public abstract class SimpleCoreActivity extends CoreActivity{

	/**
	 * Title bar container, found lazily by the two setTitleBackground methods.
	 */
	protected View titleLayout = null;
	protected TextView leftText = null;
	protected TextView rightText = null;
	protected ImageView leftImage = null;
	protected ImageView rightImage = null;
	/**
	 * Each divider is shared by the text and image variants on its side: both look up the same
	 * divider id and set their click listener on it too.
	 */
	protected View leftDivider = null;
	protected View rightDivider = null;
	protected TextView titleView = null;
	/**
	 * Retry state used only by prepareRetry, cancelRetry and retryNetworkCheck; the task is built
	 * once and keeps the tip and limit of its first call.
	 */
	private Handler retryHandler = null;
	private Runnable retryTask = null;
	// 当前重试次数
	private int retryCount = 0;

	/**
	 * Sets only the translucent status flag, and only on API 19 and up.
	 */
	protected void setTranslucentStatusBar() { // 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	// ----------------可复写触发回调事件方法--------------------------

	@Override
	protected void onDestroy() {
		// The private cancelRetry below removes the pending retry and must run before the
		// handler and task are nulled. Otherwise removeCallbacks is skipped and the task could
		// still fire after destroy.
		super.onDestroy();
		cancelRetry();
		this.titleLayout = null;
		this.leftText = null;
		this.rightText = null;
		this.leftDivider = null;
		this.rightDivider = null;
		this.titleView = null;
		this.retryHandler = null;
		this.retryTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Notifies AppControllerProvider on every resume, after the super call.
		AppControllerProvider.onActivityResume();
	}

	/**
	 * 设置内容布局,默认初始化Title控件
	 */
	@Override
	protected void setContentLayout(Bundle bundle) {
		super.setContentLayout(bundle);
		// If the layout has no txt_top_center, titleView stays null and setTitle, setTitleText and
		// setTitleStyle do nothing; this local shadows the field.
		View titleView = findViewById(R.id.txt_top_center);
		if (null != titleView) {
			this.titleView = (TextView) titleView;
		}
	}

	// ---------------Title缓存优化----------------

	/**
	 * 确认左边文本Title
	 */
	protected void ensureLeftText() {
		// Looked up once; after leftText is set it is reused without another lookup.
		if (null == this.leftText) {
			View leftView = this.findViewById(R.id.btn_top_left);
			if (null != leftView) {
				this.leftText = (TextView) leftView;
				this.leftDivider = findViewById(R.id.view_top_left);
			}
		}
	}

	/**
	 * 确定右边文本Title
	 */
	protected void ensureRightText() {
		// Unlike the left-side methods, this looks the view up again on every call.
		View rightView = this.findViewById(R.id.btn_top_right);
		if (null != rightView) {
			this.rightText = (TextView) rightView;
			this.rightDivider = findViewById(R.id.view_top_right);
		}
	}

	/**
	 * 确认左边图片Title
	 */
	protected void ensureLeftImage() {
		if (null == this.leftImage) {
			View leftView = this.findViewById(R.id.iv_top_left);
			if (null != leftView) {
				this.leftImage = (ImageView) leftView;
				this.leftDivider = findViewById(R.id.view_top_left);
			}
		}
	}

	/**
	 * 确定右边图片Title
	 */
	protected void ensureRightImage() {
		View rightView = this.findViewById(R.id.iv_top_right);
		if (null != rightView) {
			this.rightImage = (ImageView) rightView;
			this.rightDivider = findViewById(R.id.view_top_right);
		}
	}

	// ---------------设置布局-------------------------

	/**
	 * 设置Title背景颜色
	 */
	protected void setTitleBackgroundColor(int color) {
		// 初始化Title布局
		if (null == titleLayout) {
			// Both background setters share this lazy lookup of layout_title.
			titleLayout = this.findViewById(R.id.layout_title);
		}
		if (null != titleLayout) {
			titleLayout.setBackgroundColor(color);
		}
	}

	/**
	 * 设置Title背景资源
	 */
	protected void setTitleBackgroundRes(int resId) {
		// 初始化Title布局
		if (null == titleLayout) {
			titleLayout = this.findViewById(R.id.layout_title);
		}
		if (null != titleLayout) {
			titleLayout.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置标题字体设置
	 */
	protected void setTitleStyle(float size, boolean bold) {
		// Size uses TextView's default unit, scaled pixels; bold is drawn by the paint rather than
		// by a bold typeface.
		if (null != titleView) {
			titleView.setTextSize(size);
			titleView.getPaint().setFakeBoldText(bold);
		}
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int resId) {
		// Sets only the center title view and does not call super, so the activity's own window
		// title is untouched.
		if (null != titleView) {
			titleView.setText(resId);
		}

	}

	public void setTitleText(String s) {
		if (null != titleView) {
			titleView.setText(s);
		}
	}

	/**
	 * 设置左边关闭图标
	 */
	protected void setCloseIconListener(View.OnClickListener listener) {
		setLeftIcon(R.mipmap.close_icon_white, listener);
	}

	/**
	 * 设置左边返回图标
	 */
	protected void setBackIconListener(View.OnClickListener listener) {
		setLeftIcon(R.mipmap.icon_title_back, listener);
	}

	/**
	 * 设置左边图标，以及处理事件
	 */
	protected void setLeftIcon(int drawableId, View.OnClickListener listener) {
		// The icon is set as the view background, not its image source. With a listener, the same
		// listener also goes on leftDivider, which the layout must then contain; a null listener
		// leaves any earlier listener in place.
		ensureLeftImage();
		if (null != leftImage) {
			// 设置可见
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(drawableId);
			if (null != listener) {
				leftImage.setOnClickListener(listener);
				leftDivider.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置左边文本资源，不处理事件
	 */
	protected void setLeftTextRes(int resId) {
		setLeftTextOnly(getStringRes(resId));
	}

	/**
	 * 设置左边文本，不处理事件
	 */
	protected void setLeftTextOnly(String s) {
		setLeftText(s, null);
	}

	/**
	 * 设置左边文本以及处理事件
	 */
	protected void setLeftTextResWithListener(int resId,
			View.OnClickListener listener) {
		setLeftText(getStringRes(resId), listener);
	}

	/**
	 * 设置左边文本
	 */
	protected void setLeftText(String s, View.OnClickListener listener) {
		// A null listener keeps whatever click listener the left text already has.
		ensureLeftText();
		if (null != leftText) {
			// 设置可见
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(s);
			if (null != listener) {
				leftText.setOnClickListener(listener);
				leftDivider.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置右边文本资源，不处理事件
	 */
	protected void setRightTextRes(int resId) {
		setRightTextOnly(getStringRes(resId));
	}

	protected void setRightTextResWithListener(int resId,
			View.OnClickListener listener) {
		setRightText(getStringRes(resId), listener);
	}

	/**
	 * Size here is in dp; rightText is used without a null check, so btn_top_right must be in the
	 * layout.
	 */
	protected void styleRightText(int strId, int colorId, int textSize, View.OnClickListener listener) {
		setRightText(getStringRes(strId), listener);
		rightText.setTextColor(getResources().getColor(colorId));
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		rightText.getPaint().setFakeBoldText(false);
	}

	/**
	 * 设置右边文本布局
	 */
	protected void setRightText(String s, View.OnClickListener listener) {
		ensureRightText();
		if (null != rightText) {
			// 设置可见
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(s);
			if (null != listener) {
				rightText.setOnClickListener(listener);
				rightDivider.setOnClickListener(listener);
			}
		}
	}

	protected void setRightTextColorSize(int color, float textSize) {
		// Unlike styleRightText, this takes a color value rather than a resource id and a size in
		// scaled pixels; rightText must already have been found.
		rightText.setTextColor(color);
		rightText.setTextSize(textSize);
		rightText.getPaint().setFakeBoldText(false);
	}

	/**
	 * 设置刷新图片按钮
	 */
	protected void setRightIconListener(View.OnClickListener listener) {
		setRightIcon(R.mipmap.refresh, listener);
	}

	/**
	 * 设置右边图片
	 */
	protected void setRightIcon(int resId, View.OnClickListener listener) {
		ensureRightImage();
		if (null != rightImage) {
			// 设置可见
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setBackgroundResource(resId);
			if (null != listener) {
				rightImage.setOnClickListener(listener);
				rightDivider.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Null until ensureRightText has found the view.
	 */
	public TextView getRightText(){
		return rightText;
	}

	public ImageView getRightImage(){
		return rightImage;
	}

	/**
	 * 设置右边文本布局,不处理事件
	 */
	protected void setRightTextOnly(String s) {
		setRightText(s, null);
	}

	/**
	 * 隐藏右边文本布局
	 */
	protected void hideRightText() {
		// Acts only on a view already found by ensureRightText; before that it does nothing.
		if (null != rightText) {
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏左边文本布局
	 */
	protected void hideLeftText() {
		if (null != leftText) {
			leftText.setVisibility(View.GONE);
		}
	}

	/**
	 * Works only after leftText has been cached by ensureLeftText, directly or through
	 * setLeftText.
	 */
	public void setLeftBackground(int resId){
		if (null != leftText) {
			leftText.setBackgroundResource(resId);
		}
	}

	public Drawable getLeftBackground(){
		if (null != leftText) {
			return leftText.getBackground();
		}
		return null;
	}

	public void setRightBackground(int resId){
		if (null != rightText) {
			rightText.setBackgroundResource(resId);
		}
	}

	public Drawable getRightBackground(){
		if (null != rightText) {
			return rightText.getBackground();
		}
		return null;
	}

	/**
	 * Sets the background of the center title text, not of the whole bar that
	 * setTitleBackgroundRes changes.
	 */
	public void setTitleBackground(int resId){
		if (null != titleView) {
			titleView.setBackgroundResource(resId);
		}
	}

	public Drawable getTitleBackground(){
		if (null != titleView) {
			return titleView.getBackground();
		}
		return null;
	}

	/**
	 * 创建控制器
	 */
    @Override
    protected Presenter createPresenter() {
        // Null by default, which turns checkNetwork and the retry task into no-ops until a subclass
        // supplies a presenter.
        return null;
    }

    // -------------暴露给子类的数据处理------------------
	/**
	 * 跳转到无线网络设置
	 */
	@Override
	protected void openWirelessSettings() {
		Intent intent = null;
		// Above API 10 the public settings action is used; older versions target the settings
		// app's wireless screen by component name.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// 3.0以上打开无线设置界面
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
	}

	// ---------暴露给子类的数据访问-----------------

	/**
	 * Toast提示
	 */
	@Override
	public void showToastById(int resId) {
		// Every plain toast is shown centered with both offsets -1.
		showToast(getResources().getString(resId));
	}

	@Override
	public void showToast(String s) {
		showCenterToast(s, -1, -1);
	}

	/**
	 * 屏幕中央显示Toast
	 */
	protected void showCenterToast(String msg, int xoffset, int yoffset) {
		// Center, bottom and top toasts all use toast_msg with its txt_toast_message view; only
		// gravity and offsets change.
		ToastManager.getInstance().showCustomViewAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, xoffset, yoffset);
	}

	/**
	 * 底部显示Toast
	 */
	protected void showBottomToast(String msg) {
		showBottomToastAt(msg, -1, -1);
	}

	/**
	 * 底部显示Toast，可设置偏移
	 */
	protected void showBottomToastAt(String msg, int xoffset, int yoffset) {
		ToastManager.getInstance().showCustomViewAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, xoffset, yoffset);
	}

	/**
	 * 顶部显示Toat
	 */
	protected void showTopToast(String msg) {
		showTopToastAt(msg, -1, -1);
	}

	/**
	 * 顶部显示Toat，可设置偏移
	 */
	protected void showTopToastAt(String msg, int xoffset, int yoffset) {
		ToastManager.getInstance().showCustomViewAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, xoffset, yoffset);
	}

	// ----------------网络检测相关--------------


	private void cancelRetry() {
		// Before any retry has started, handler and task are null and only the count is reset.
		if (null != retryHandler && null != retryTask) {
			retryHandler.removeCallbacks(retryTask);
		}
		retryCount = 0;
	}

	private void prepareRetry() {
		// Cancelling before reposting keeps a second chain of checks from running alongside the
		// first.
		cancelRetry();
		if (null == retryHandler) {
			retryHandler = new Handler();
		}
	}

	/**
	 * 重新检测网络
	 */
	protected void retryNetworkCheck(final int tipResId, final int maxRetryCount) {
		// Starts a poll that runs at once and then every 1200 ms. With maxRetryCount 10 from
		// checkNetwork, each failure adds one and shows tipResId; the tenth failure stops the poll
		// and shows a dialog leading to openWirelessSettings, so 10 checks span 10800 ms. Success
		// resets the count, shows the success toast and calls onReady.
		prepareRetry();
		if (null == retryTask) {
			retryTask = new Runnable() {

				@Override
				public void run() {
					Presenter presenter = createPresenter();
					if (null == presenter) {
						// With the default null presenter the poll ends here without reposting.
						return;
					}
					if (presenter.isNetworkAvailable()){ // 网络可用
						cancelRetry();
						showToastById(R.string.net_unable_open_net_success);
						onReady();
					} else {
						retryCount++;
						// 是否达到重试次数
						if (retryCount >= maxRetryCount) {
							cancelRetry();
							// Clears the last tip toast before the final dialog appears.
							hideToast();
							showDialogById(R.string.dialog_title_err_net,
									R.string.net_unable_prompt,
									R.string.net_unable_open_netsetting,
									R.string.btn_open_net_cancel,
									SimpleCoreActivity.this,
									new DialogClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (which == 0) {
												// 跳转到无线网络设置
												openWirelessSettings();
											}
										}
									});
						} else {
							showToastById(tipResId);
							// Reposts this runnable, the same object as retryTask, so cancelRetry
							// can remove it.
							retryHandler.postDelayed(this, 1200);
						}
					}
				}
			};
		}
		retryHandler.postDelayed(retryTask, 0);
	}

	/**
	 * 检测网络是否可用
	 */
	public void checkNetwork() {
		// Nothing happens without a presenter or with a working network. Otherwise the progress is
		// removed and a non-cancelable dialog asks to open the network: confirm (0) calls
		// openNetwork on another createPresenter result and starts ten checks, cancel (1) only
		// closes it.
		Presenter presenter = createPresenter();
		if (null == presenter) {
			return;
		}
		// 判断网络是否可用
		if (!presenter.isNetworkAvailable()) {
			dismissProgress();
			showDialogById(R.string.dialog_title_err_net,
					R.string.net_unable,
					R.string.btn_open_net,
					R.string.btn_open_net_cancel,
					SimpleCoreActivity.this,
					new DialogClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								createPresenter().openNetwork();
								// 检测几次
								retryNetworkCheck(R.string.net_unable_opening_net, 10);
							}
						}
					});
		}
	}


	/**
	 * 读取网络错误
	 */
	public void showNetUnablePrompt() {
		dismissProgress();
		showToastById(R.string.net_unable_prompt);
	}

	// 回调参数 0 表示确定，1 表示取消
	private void showDialogById(int titleResId, int msgResId, int okResId,
								int cancelResId, Context context,
								final DialogClickListener listener) {
		// No dialog is shown while finishing, and the listener is then never called.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msgResId);
		builder.setTitle(titleResId);
		// Not cancelable, so only the two buttons close it; each button dismisses the dialog
		// before the listener runs.
		builder.setCancelable(false);

		builder.setPositiveButton(okResId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Only the confirm callback is wrapped; an exception from the cancel callback
				// propagates.
				try {
					listener.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setNegativeButton(cancelResId, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onClick(dialog, 1);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.show();
	}

	/**
	 * Shows a toast rather than a dialog; null or empty text falls back to error_request_fail.
	 */
	public void showErrorDialog(String message) {
		dismissProgress();
		if (TextUtils.isEmpty(message)) {
			showToastById(R.string.error_request_fail);
		} else {
			showToast(message);
		}
	}

	/**
	 * Empty hook, called in this class only after a retry finds the network up.
	 */
	protected void onReady() {}

	public void onReset() {}
}
