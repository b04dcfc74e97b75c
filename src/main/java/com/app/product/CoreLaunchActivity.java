/*
 * Base launch screen: once the window's decor view runs its queued work, it resets and refreshes
 * the shared UserManager, checks storage permissions and calls the onReady hook. It also has a
 * network check. checkNetwork asks the presenter from createPresenter whether the network is up.
 * If it is not, a dialog is shown whose confirm button asks the presenter to open the network and
 * starts retryNetworkCheck. The retry loop shares retryHandler, retryTask and retryCount with
 * prepareRetry and cancelRetry. It ends either in onNetworkRestored or in a dialog leading to the
 * wireless settings.
 */
package com.app.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.core.R;
import com.app.model.UserManager;
import com.app.presenter.Presenter;
import com.app.ui.DialogClickListener;

public abstract class CoreLaunchActivity extends CoreActivity {

    /**
     * Created lazily by prepareRetry on the thread that first starts a retry, and used to post and
     * remove retryTask.
     */
    private Handler retryHandler = null;
    /**
     * Built once on the first retryNetworkCheck call and reused afterwards, so the tip text and
     * limit captured by that first call stay in effect for later calls.
     */
    private Runnable retryTask = null;
    // 当前重试次数
    private int retryCount = 0;

    @Override
    protected void initWidget(Bundle bundle) {
        super.initWidget(bundle);
        // Posting to the decor view runs these steps on a later pass of the main thread's queue
        // rather than inside initWidget; the flag is cleared and a refresh requested before
        // onReady runs.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                UserManager.getInstance().hasMoreLeave = false;
                UserManager.getInstance().refresh();
                checkStoragePermissions();
                onReady();
            }
        });
    }

    /**
     * On API 21 and up the status bar is made transparent over content laid out full screen; on
     * API 19-20 only the translucent flag is set on the window attributes. On API 23 and up the
     * second setSystemUiVisibility call replaces the earlier flags, dropping LAYOUT_STABLE and
     * adding LIGHT_STATUS_BAR.
     */
    protected void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.whites));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        /**
         * 适配android 6.0 状态栏字体变成黑色 Api>=23
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //当前Activity decor view
            View decorView = getWindow().getDecorView();
            //**设置浅色状态栏时的界面显示 **//
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Does nothing when createPresenter returns null or the network is available. Otherwise the
     * progress indicator is removed and a non-cancelable dialog is shown; only confirm (value 0)
     * leads on, by calling openNetwork on a second createPresenter result and then polling up to
     * 10 times.
     */
    public void checkNetwork() {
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
                    CoreLaunchActivity.this, new DialogClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                createPresenter().openNetwork();
                                // 检测几次
                                retryNetworkCheck(R.string.net_unable_opening_net, 10);
                            }
                        }
                    });
        }
    }

    // 回调参数 0 表示确定，1 表示取消
    private void showDialogById(int titleResId, int msgResId, int okResId,
                                int cancelResId, Context context, final DialogClickListener listener) {
        // No dialog is shown for a finishing activity, and the listener is then never called.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgResId);
        builder.setTitle(titleResId);
        // Back and outside taps can't close it, so the two buttons are the only way out.
        builder.setCancelable(false);

        builder.setPositiveButton(okResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Exceptions from the confirm callback are caught and printed; the cancel callback
                // below has no such guard.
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
     * Each call cancels any pending check, resets retryCount and posts retryTask to run at once.
     * Trace with maxRetryCount 10: each failed check adds one, shows tipResId and reposts after
     * 1200 ms; the tenth failure reaches 10, stops and shows the settings dialog, so 10 checks
     * span 10800 ms with 9 tips. Success resets the count and calls onNetworkRestored.
     */
    protected void retryNetworkCheck(final int tipResId, final int maxRetryCount) {
        prepareRetry();
        if (null == retryTask) {
            retryTask = new Runnable() {

                @Override
                public void run() {
                    Presenter presenter = createPresenter();
                    // Without a presenter the task stops and is not reposted.
                    if (null == presenter) {
                        return;
                    }
                    if (presenter.isNetworkAvailable()) {
                        cancelRetry();
                        showToastById(R.string.net_unable_open_net_success);
                        onNetworkRestored();
                    } else {
                        retryCount++;
                        // 是否达到重试次数
                        if (retryCount >= maxRetryCount) {
                            cancelRetry();
                            hideToast();
                            showDialogById(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel,
                                    CoreLaunchActivity.this, new DialogClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == 0) {
                                                // 跳转到无线网络设置
                                                openWirelessSettings();
                                            }
                                        }
                                    });
                        } else {
                            showToastById(tipResId);
                            // Reposts this same runnable, which is retryTask, so cancelRetry can
                            // remove it by reference.
                            retryHandler.postDelayed(this, 1200);
                        }
                    }
                }
            };
        }
        retryHandler.postDelayed(retryTask, 0);
    }

    /**
     * 准备重试
     */
    private void prepareRetry() {
        // Cancelling first keeps two chains of retryTask from running at once when a retry is
        // restarted.
        cancelRetry();
        if (null == retryHandler) {
            retryHandler = new Handler();
        }
    }

    /**
     * 取消重试
     */
    private void cancelRetry() {
        if (null != retryHandler && null != retryTask) {
            retryHandler.removeCallbacks(retryTask);
        }
        retryCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending check so the task does not run after the activity is destroyed.
        cancelRetry();
    }

    public void showNetUnablePrompt() {
        dismissProgress();
        showToastById(R.string.net_unable_prompt);
    }

    /**
     * Shows a toast, not a dialog; a null or empty message falls back to the generic request
     * failure text.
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
     * Empty hook called after a retry finds the network up.
     */
    protected void onNetworkRestored() {
    }

    /**
     * Empty hook called from the posted startup steps in initWidget.
     */
    public void onReady() {
    }

    public void onReset() {
    }
}
