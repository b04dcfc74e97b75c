/*
 * Shared base for the app's screens, built on SimpleCoreActivity. It gives a status-bar setup that
 * subclasses call before setContentView. It hides the soft keyboard when a touch starts outside
 * the focused EditText. It gates actions behind login and then profile completion. It also shows
 * or dismisses the progress dialog only when restoredFromState is false.
 */
package com.torvirio.getjob.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.model.UserManager;
import com.app.product.SimpleCoreActivity;
import com.torvirio.getjob.R;

public class BaseActivity extends SimpleCoreActivity {
    /**
     * Public entry to setupStatusBar, called by the list screens before they set their layout.
     */
    public void applyWindowStyle() {
        setupStatusBar();
    }
    /**
     * Makes the status bar transparent.
     */
    protected void setupStatusBar() {
        // On 5.0 and later the content is laid out behind the status bar and the window draws the
        // bar; the last setStatusBarColor call leaves it transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Clear the translucent status and navigation bar flags
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.whites));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 the translucent-status flag is OR-ed into the window attributes instead.
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags = winParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // This is the way that Android only changes the status bar icons (color) in Android 6.0+
            // This call replaces the visibility flags set above, so on 6.0 and later LAYOUT_STABLE
            // is dropped and LIGHT_STATUS_BAR is added.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * Hides the keyboard when a touch lands outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard, and the event is then dispatched as usual whether
        // or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideEditText(view, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // view is non-null here because isOutsideEditText returns false for a null
                    // view.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);


                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and reach onTouchEvent only when no view consumes
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in the
     * window; a null or non-EditText view gives false. Example: an EditText at (40, 200) sized
     * 300x80 spans x 40 to 340 and y 200 to 280, so a touch at (100, 250) is inside and one at
     * (100, 300) is outside. The comparisons are strict, so a touch exactly on an edge counts as
     * outside.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {

            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean checkLoginAndProfile() {
        // Login is checked before the profile, so a logged-out user goes to PassLogonActivity even
        // if the profile is also incomplete; false tells the caller to stop.
        if (!UserManager.getInstance().isLoggedIn()) {
            openActivity(PassLogonActivity.class);
            return false;
        }
        if (!UserManager.getInstance().isProfileComplete()) {
            openActivity(PerfectInformationActivity.class);
            return false;
        }
        return true;
    }

    @Override
    public void onReset() {
        // When restoredFromState is set, no progress dialog is shown, and cancelProgress skips the
        // matching dismiss.
        if (!restoredFromState)
            showProgressMessage("");
    }

    @Override
    public void cancelProgress() {
        if (!restoredFromState)
            dismissProgress();
    }
}
