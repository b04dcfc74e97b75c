/*
 * The base every fragment of the app extends. It creates its presenter in onCreate and runs
 * bindListeners and onLoadFinished once the host activity is created. It forwards activity results
 * and destruction to the presenter. A single field holds the one progress dialog: each show first
 * dismisses the previous dialog, and onDestroy closes whatever is left.
 */
package com.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.controller.AppControllerProvider;
import com.app.core.R;
import com.app.model.data.NavigationBase;
import com.app.presenter.Presenter;
import com.app.ui.ToastManager;
import com.app.view.BaseView;

/**
 * Base of the app's fragments: a presenter from createPresenter(), listeners bound once the view
 * is set up (bindListeners), page navigation (goTo) and progress and toasts like CoreActivity's.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

	/**
	 * Null when a subclass does not override createPresenter; every use checks for it.
	 */
	private Presenter presenter;
	private ProgressDialog progressDialog;

	protected Presenter createPresenter() {
		return null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so it is ready when bindListeners runs.
		presenter = createPresenter();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so subclasses have found their views by now.
		bindListeners();
		onLoadFinished();
	}

	/** Sets the view listeners; called once the view is ready. */
	protected void bindListeners() {
	}

	/** Called after bindListeners(). */
	public void onLoadFinished() {
	}

	public void goTo(Class<? extends android.app.Activity> clazz) {
		goTo(clazz, null);
	}

	public void goTo(Class<? extends android.app.Activity> clazz, NavigationBase param) {
		// Request code -1 makes openActivity go through startPage, so no result comes back and
		// this page is not finished.
		AppControllerProvider.getInstance().openActivity(getActivity(), clazz, param, false, -1);
	}

	/** Opens a page whose result comes back to this fragment's onActivityResult. */
	public void goToForResult(Class<? extends android.app.Activity> clazz, NavigationBase param, int requestCode) {
		Intent intent = new Intent(getActivity(), clazz);
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}
		// This is the fragment's own startActivityForResult, not the activity's, so Android
		// delivers the result to this fragment's onActivityResult and from there to the presenter.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void showToast(String message) {
		if (getActivity() != null) {
			ToastManager.getInstance().showCentered(getActivity(), message);
		}
	}

	public void showProgress(String text) {
		// Always uses the iOS-style layout, and the dialog can be cancelled.
		showProgressDialog(text, R.layout.process_dialog_ios, true);
	}

	public void showProgress(String text, boolean cancelable) {
		// The dialog is built cancelable and then set as asked; when the activity is gone no
		// dialog exists, and the null check skips it.
		showProgressDialog(text, R.layout.process_dialog_ios, true);
		if (progressDialog != null) {
			progressDialog.setCancelable(cancelable);
		}
	}

	/**
	 * Shows the progress dialog with the given layout (-1 for the plain one); show=false closes it.
	 */
	public void showProgressDialog(String text, int layoutId, boolean show) {
		dismissDialog();
		// A missing or finishing activity shows nothing, but any old dialog has already been
		// closed above.
		if (!show || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(getActivity(), R.style.customProgreesDialog);
		progressDialog.setMessage(text);
		progressDialog.setCancelable(true);
		progressDialog.show();
		if (layoutId != -1) {
			// An empty ColorDrawable is transparent, so the custom layout's own background is all
			// that shows.
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			progressDialog.setContentView(layoutId);
			TextView message = (TextView) progressDialog.findViewById(R.id.message);
			// The message view is optional in the layout; with empty text it keeps the visibility
			// the layout gives it.
			if (message != null && !TextUtils.isEmpty(text)) {
				message.setText(text);
				message.setVisibility(View.VISIBLE);
			}
		}
	}

	public void dismissProgress() {
		dismissDialog();
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later show always builds a new one.
		progressDialog = null;
	}

	@Override
	public void onReset() {
		// A reset shows the progress dialog with no message.
		showProgress("");
	}

	@Override
	public void cancelProgress() {
		dismissProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter != null) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog before the activity window goes away; the presenter is then nulled, so
		// a late onActivityResult does nothing.
		dismissDialog();
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
	}
}
