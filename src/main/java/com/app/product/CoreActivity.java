/*
 * Base screen that the app's activities extend: onCreate locks portrait, drops the title bar,
 * builds an optional presenter and main widget, and loads a layout chosen by reflection from the
 * class name. Lifecycle, key, new-intent and result callbacks are fanned out to the registered
 * widgets, the presenter, an optional result listener and an optional extra key handler. Startup
 * work reached from the permission checks goes through proceed, which ends in onLoaded(true)
 * either directly for a logged-in user or after checkNetwork sees a connection, possibly after
 * polling. It also owns one progress dialog at a time, confirmation dialogs and the static
 * app-in-background flag that starts a background service.
 */
package com.app.product;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.controller.AppControllerProvider;
import com.app.hooks.ActivityHooks;
import com.app.hooks.KeyEventHandler;
import com.app.core.R;
import com.app.listener.ActivityResultListener;
import com.app.presenter.Presenter;
import com.app.model.UserManager;
import com.app.model.data.NavigationBase;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.widget.CoreWidget;
import com.app.widget.RetryCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses customise it by overriding the hooks createPresenter, createWidget, onWidgetReady and
 * onLoaded, whose defaults here return null or do nothing.
 */
@SuppressLint("NewApi")
public abstract class CoreActivity extends AppCompatActivity implements ActivityHooks, RetryCallback {
	/**
	 * Static, so shared by all instances; filled from the package manager each time
	 * setContentLayout runs and used to locate the generated R$layout class.
	 */
	public static String packageName;
    /**
     * Set true only in onRestoreInstanceState, which the framework calls after onStart; when true,
     * onCreate skips layout and widget setup and onResume skips the background-flag thread.
     */
    public boolean restoredFromState;
	
    public CoreActivity() {
    	restoredFromState = false;
    }
	  
	
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Set before notifying the controller and before the framework restores view state.
    	restoredFromState = true;
    	Logger.d("hdp", "isRest" + restoredFromState);
    	 AppControllerProvider.getInstance().onActivityRestored(this);
    	 // Any exception from the framework's view-state restore is swallowed, so a failed restore
    	 // leaves the views as they were instead of crashing.
    	 try {
 			super.onRestoreInstanceState(savedInstanceState);
 		} catch (Exception e) {
 		}
	}
    
	protected String className;
	protected String layoutName;
	/**
	 * Set by createPresenter, possibly replaced by the main widget's presenter or by setPresenter;
	 * receives activity results and is destroyed and nulled in onDestroy.
	 */
	private Presenter presenter;
	/**
	 * At most one progress dialog is tracked; a non-null value here makes onKeyUp consume the next
	 * key release.
	 */
	private ProgressDialog progressDialog;
	private CoreWidget mainWidget;
	/**
	 * Created lazily by addWidget and set to null in onDestroy, so every loop over it checks for
	 * null first; as a HashSet it drops duplicates and does not keep the order widgets were added.
	 */
	private Set<CoreWidget> widgets;
	private ActivityResultListener resultListener;
	/**
	 * Consulted after the widgets, both for keys and for new intents.
	 */
	private KeyEventHandler extraHandler;

	{
		// The instance initializer runs before the constructor body; className stays empty until
		// onCreate fills it.
		className = "";
		layoutName = null;
		presenter = null;
		progressDialog = null;
		mainWidget = null;
		widgets = null;
		resultListener = null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.className = this.getClass().getName();
		// Must run before any content view is set, which is why it comes ahead of super.onCreate
		// and setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lower-cased full class name; setContentLayout trims it down to the layout resource name.
		this.layoutName = this.getClass().getName().toLowerCase();
		initPresenter(savedInstanceState);
		super.onCreate(savedInstanceState);
		setPortrait();
		Logger.d("hdp", "onCreate" + restoredFromState);
		// Skipped for an instance already marked as restored, which leaves layout and widgets
		// unset.
		if (!restoredFromState) {
			setContentLayout(savedInstanceState);
			initWidget(savedInstanceState);
		}
	}

	/**
	 * Overridable; the default forces portrait on every subclass.
	 */
	protected void setPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
	}

	protected void initPresenter(Bundle savedInstanceState) {
		presenter = createPresenter();
		// Called from onCreate before initWidget, so mainWidget is still null there and the
		// presenter comes from createPresenter.
		if (mainWidget != null) {
			presenter = mainWidget.getPresenter();
		}
	}

	protected void initWidget(Bundle savedInstanceState) {
		// The main widget is registered like any other so it receives lifecycle and key callbacks;
		// a null widget is ignored by addWidget, and onWidgetReady still runs.
		mainWidget = createWidget();
		addWidget(mainWidget);
		if (mainWidget != null) {
			mainWidget.onCreate(getIntent());
		}
		onWidgetReady();
	}

    /**
     * Logged in goes straight to onLoaded(true); otherwise the network is checked with this
     * activity as callback, whose onNetworkAvailable also ends in onLoaded(true).
     */
    public void proceed() {
        //当前登录状态
        final boolean isLogin = UserManager.getInstance().isLogin;
        if (isLogin) {
        	loadData(true);
        } else {
            //检查网络状况
        	 checkNetwork(this);
        }
    }	
	/**
	 * Retry (button index 0) re-runs proceed; the other button asks the controller to exit and
	 * then ends the process with System.exit(0).
	 */
	private void showErrorDialog(String description) {
		showDialog(getString(R.string.txt_prompt), description, getString(R.string.txt_retry),
				getString(R.string.sign_out), this, new DialogClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							proceed();
						} else {
							AppControllerProvider.getInstance().exitApp();
							System.exit(0);
						}
					}
				});
	}


	/**
	 * The flag is only forwarded; every call in this class passes true.
	 */
	private void loadData(boolean success) {
		onLoaded(success);
	}

	public void checkStoragePermissions() {
		// Above LOLLIPOP_MR1 means API 23 or later, where runtime permissions apply; older
		// versions go straight to proceed. Storage write and phone state must both be granted
		// already, otherwise both are requested and the answer arrives in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				proceed();
			} else {
				this.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE, }, requestCode);
			}
		} else {
			proceed();
		}
	}

	/**
	 * Uses the same requestCode as checkStoragePermissions, so its result goes through the same
	 * handler, which calls proceed only if every requested permission was granted.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestAllPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only runtime permissions that the manifest declares: any other is always denied.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE, }, requestCode);
		}
	}

	/**
	 * Set when the user is sent to the app's settings page; onResume clears it and re-runs
	 * checkStoragePermissions on return.
	 */
	private boolean openedSettings = false;
	/**
	 * Shared request code 200 for both permission requests; onRequestPermissionsResult compares
	 * against this field because its parameter of the same name shadows it.
	 */
	private final int requestCode = 200;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		boolean permissionGranted = true;
		// Results carrying any other request code are ignored, with no dialog.
		if (requestCode == this.requestCode) {
			// An empty grant array is treated as a denial.
			if (grantResults.length > 0) {
				// Stops at the first denied entry; one denial fails the whole request.
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						permissionGranted = false;
						break;
					}
				}
				// Full grant notifies the listener, then proceeds and returns before any dialog is
				// built.
				if (permissionGranted) {
					if (permissionListener != null) {
						permissionListener.onPermissionGranted();
					}
					proceed();
					return;
				} else {
					Logger.d("6.0获取权限失败!");
					if (permissionListener != null) {
						permissionListener.onPermissionDenied();
					}
				}
			} else {
				if (permissionListener != null) {
					permissionListener.onPermissionDenied();
				}
			}
			// The explanation checks only storage write and phone state, even when the request
			// came from requestAllPermissions. Example: both denied gives the no-access text,
			// memory card, the 'and' text, telephone, the permission text and the go-to-settings
			// text; with neither denied only the go-to-settings text remains.
			String message = "";
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
					message += getString(R.string.memory_card);
				}
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
					if (!TextUtils.isEmpty(message)) {
						message += getString(R.string.txt_and);
					}
					message += getString(R.string.txt_telephone);
				}
			}
			if (!TextUtils.isEmpty(message)) {
				message = getString(R.string.no_accesso_your_authority) + message + getString(R.string.permission);
			}
			message += getString(R.string.please_go_to_the_application);
			// Empty cancel text means a single button, and since the dialog is not cancelable it
			// can only be left through settings.
			showDialog(getString(R.string.failure_to_apply_for_permission), message, getString(R.string.go_open), "",
					CoreActivity.this, new DialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openedSettings = true;
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The package URI opens this app's own details page in system
							// settings.
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * Optional; told of grant or denial before proceed runs or the denial dialog appears.
	 */
	private PermissionCallback permissionListener;

	public void setPermissionListener(PermissionCallback permissionListener) {
		this.permissionListener = permissionListener;
	}

	/**
	 * Callbacks for the outcome of a permission request handled by onRequestPermissionsResult.
	 */
	public interface PermissionCallback {
		void onPermissionGranted();

		/**
		 * 当用户拒绝授权时调用
		 */
		void onPermissionDenied();
	}
	
	/**
	 * Hook reached from proceed and onNetworkAvailable; the default does nothing.
	 */
	protected void onLoaded(boolean success) {
	}

	/**
	 * 显示Loading
	 *
	 * @param show
	 */
	protected void showLoading(boolean show) {
		if (show) {
			showProgressDialog(getString(R.string.txt_loading), R.layout.process_dialog_ios, true);
		} else {
			dismissProgress();
		}
	}

	/**
	 * Loading错误时调用
	 *
	 * @param errorDescription
	 */
	protected void onLoadingFailed(String errorDescription) {
		// Only hides the progress dialog; errorDescription is not used here.
		dismissProgress();
	}

	protected CoreWidget createWidget() {
		return null;
	}

	/**
	 * Lazily creates the set; null widgets are skipped and a widget already present is not added
	 * twice.
	 */
	protected void addWidget(CoreWidget widget) {
		if (widgets == null) {
			widgets = new HashSet<>();
		}
		if (widget != null && !widgets.contains(widget)) {
			widgets.add(widget);
		}
	}

	protected Presenter createPresenter() {
		return null;
	}

	/**
	 * Replaces whatever initPresenter set; the new presenter is the one given results and
	 * destroyed in onDestroy.
	 */
	public void setPresenter(Presenter p) {
		this.presenter = p;
	}

	protected void onWidgetReady() {
	}

	public void openActivity(Class<? extends Activity> pClass) {
		openActivityWithParam(pClass, null);
	}
	
	public void openActivityForResult(Class<? extends Activity> pClass,int request){
		openActivityWithParamForResult(pClass, null, request);
	}

	/**
	 * Passes -1 as the request code when the caller gave none.
	 */
	public void openActivityWithParam(Class<? extends Activity> pClass, NavigationBase param) {
		openActivityWithParamForResult(pClass, param, -1);
	}

	/**
	 * Every open* method ends here, handing navigation and the parameter to the app controller
	 * with the flag false.
	 */
	public void openActivityWithParamForResult(Class<? extends Activity> pClass, NavigationBase param, int request) {
		AppControllerProvider.getInstance().openActivity(this, pClass, param, false, request);
	}

    /**
     * Unlike the open* methods this starts the activity directly; the parameter goes in as a
     * Serializable extra under "param" only when non-null.
     */
    public void startActivityWithParamForResult(Class<? extends Activity> targetActivity, NavigationBase param, int request) {
        Intent intent = new Intent();

        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param",param);
            intent.putExtras(bundle);
        }

        intent.setClass(this,targetActivity);
        startActivityForResult(intent,request);
    }
	public void startActivityForResult2(Class<? extends Activity> targetActivity, int request) {
		Intent intent = new Intent();
		intent.setClass(this,targetActivity);
		startActivityForResult(intent,request);
	}
    
    /**
     * The value stored under "param" is the String itself; a null or empty string adds no extras.
     */
    public void openActivityWithStringForResult(Class<? extends Activity> targetActivity, String keyCode, int request) {
        Intent intent = new Intent();

        if (keyCode != null && !keyCode.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param",keyCode);
            intent.putExtras(bundle);
        }

        intent.setClass(this,targetActivity);
        startActivityForResult(intent,request);
    }
	
	/**
	 * Generic and unchecked: the caller's expected type decides T, so a mismatch fails with
	 * ClassCastException at the caller. It reads the current intent, which onNewIntent replaces.
	 */
	public <T> T getIntentParam() {
		Intent intent = getIntent();
		return AppControllerProvider.getInstance().getParam(intent);
	}

	/**
	 * 按类名反射查找布局 activity_xxx 并设置
	 *
	 * @param savedInstanceState
	 */
	protected void setContentLayout(Bundle savedInstanceState) {
		// Example: class com.app.product.LoginActivity lower-cases to
		// com.app.product.loginactivity, the part after the last dot is loginactivity, removing
		// "activity" leaves login, and the field looked up is activity_login in the app's
		// R$layout.
		try {
			packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			int dotIndex = layoutName.lastIndexOf(".");
			String subLayoutName = layoutName.substring(dotIndex + 1);
			Class<?> layoutClass = Class.forName(packageName + ".R$layout");
			// replace removes every occurrence, so activitylistactivity becomes activity_list;
			// layoutName is overwritten here, so the method expects to run once per instance.
			layoutName = "activity_" + subLayoutName.replace("activity", "");
			Logger.e("XX", "XMLName:" + layoutName);
			Field field = layoutClass.getDeclaredField(layoutName);
			// R fields are static, so getInt takes null as the instance.
			int id = field.getInt(null);
			setContentView(id);
		} catch (Exception e) {
			// Any failure, such as no matching layout field, is only logged and the activity stays
			// without a content view.
			Logger.d(className, "onCreateContent error : " + e.toString());
		}
	}

	protected String getStringRes(int messageResourceId) {
		return getString(messageResourceId);
	}

	public void showProgressDialog(String text, int layoutId, boolean cancelable) {
		// Nothing is shown once the activity is finishing.
		if (isFinishing()) return;
		// Any tracked dialog is dismissed first so only one is ever referenced.
		dismissProgress();
		progressDialog = new ProgressDialog(this, R.style.customProgreesDialog);
		progressDialog.setMessage(text);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
		// layoutId -1 keeps the stock ProgressDialog look; any other id swaps in a custom layout
		// after show, with the transparent background of a default ColorDrawable.
		if (layoutId != -1 && progressDialog != null) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			progressDialog.setContentView(layoutId);
			// The text is copied into the layout's message view only if the text is non-empty and
			// the layout has that view.
			if (!TextUtils.isEmpty(text)) {
				TextView message = (TextView) progressDialog.findViewById(R.id.message);
				if (message != null) {
					message.setText(text);
					message.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void showProgressById(int messageId) {
		showProgressMessage(getStringRes(messageId));
	}

	protected void showProgressByIdCancelable(int messageId, boolean cancelable) {
		showProgressMessageCancelable(getStringRes(messageId), cancelable);
	}

	/**
	 * Non-cancelable, using the custom progress layout.
	 */
	public void showProgressMessage(String message) {
		showProgressDialog(message, R.layout.layout_custom_progress_dialog, false);
	}

    /**
     * Stock dialog look, since layoutId is -1.
     */
    public void showProgressMessageCancelable(String message, boolean cancelable) {
        showProgressDialog(message, -1, cancelable);
    }

    /**
     * While the activity is finishing the dialog is not dismissed, but the reference is still
     * dropped at the end, so later calls no longer see it. Exceptions from dismiss are printed
     * only in debug builds.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                	progressDialog.dismiss();
                	progressDialog = null;
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }

        }
        progressDialog = null;
    }

    /**
     * Used by onKeyUp when a key release closes a progress dialog.
     */
    public void hideWidgets() {
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.hide();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.i("jordan","onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches both the optional result listener and the presenter, in that order,
		// after the framework's own handling.
		if (this.resultListener != null) {
            this.resultListener.onActivityResult(requestCode, resultCode, data);
        }

        if (presenter != null) {
            presenter.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent and getIntentParam calls see the new one;
        // widgets are told before the extra handler.
        setIntent(intent);
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onNewIntent(intent);
            }
        }
        if (extraHandler != null) {
            extraHandler.onNewIntent(intent);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		hideToast();
		// The analytics page name matches the one given to onPageStart in onResume, so each visit
		// is paired.
		MobclickAgent.onPageEnd(getClassName());
		MobclickAgent.onPause(this);
		dismissProgress();
		if (widgets != null) {
			for (CoreWidget widget : widgets) {
				widget.onPause();
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Registers this activity as the current one each time it returns to the foreground.
		UserManager.getInstance().setCurrentActivity(this);
		MobclickAgent.onPageStart(getClassName());
		MobclickAgent.onResume(this);
		// Skipped for restored instances. The thread reads and clears the static background flag
		// and, if the app had been in the background, starts the service with back=false.
		if(!restoredFromState){
			new Thread(){
				@Override
				public void run() {
					if(isAppBackground){
						isAppBackground = false;
						startBackgroundService(false);
					}
				}
			}.start();
		}
		if (widgets != null) {
			for (CoreWidget widget : widgets) {
				widget.onResume();
			}
		}
		//从设置界面回来
		if (openedSettings) {
			// Cleared first so the next resume does not re-check again; the permissions are then
			// tested afresh, calling proceed or requesting again.
			openedSettings = false;
			checkStoragePermissions();
		}
	}

	@Override
	public void finish() {
		// Closes the progress dialog before finishing starts, since dismissProgress skips the
		// dismiss once isFinishing is true.
		dismissProgress();
		super.finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Removes any pending network-check task and resets the retry count.
		cancelNetworkCheck();
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
        updateAppState();
        dismissProgress();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onDestroy();
            }
            // Cleared and nulled after each widget is destroyed, so later loops skip them.
            widgets.clear();
            widgets = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // updateAppState only ever sets the flag true here; onResume's thread clears it.
        updateAppState();
        dismissProgress();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgets != null) {
            for (CoreWidget widget : widgets) {
                widget.onStart();
            }
        }
    }

    /**
     * Every widget sees the event even after one has consumed it; the result is true if any widget
     * returned true, in HashSet iteration order.
     */
    protected boolean dispatchWidgetKeyDown(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }
        boolean status = false;
        for (CoreWidget widget : widgets) {
            if (status) {
                widget.onKeyDown(keyCode,event);
            } else {
                status = widget.onKeyDown(keyCode,event);
            }
        }
        return status;
    }

    /**
     * Same rule as the key-down dispatch: all widgets see the event and the result is the OR of
     * their answers.
     */
    protected boolean dispatchWidgetKeyUp(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }
        boolean status = false;
        for (CoreWidget widget : widgets) {
            if (status) {
                widget.onKeyUp(keyCode,event);
            } else {
                status = widget.onKeyUp(keyCode,event);
            }
        }
        return status;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Widgets first, then the extra handler only if no widget consumed the key, then the
        // framework default only if nobody did.
        boolean status = dispatchWidgetKeyDown(keyCode,event);

        if (!status && extraHandler != null) {
            status = extraHandler.onKeyDown(keyCode,event);
        }

        if (!status) {
            return super.onKeyDown(keyCode,event);
        }

        return status;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean status = false;

		// A tracked progress dialog takes priority: any key release closes it, hides all widgets
		// and consumes the key. dismissProgress nulls the field, so the next key goes through
		// normally.
		if (progressDialog != null) {
			dismissProgress();
			hideWidgets();
			status = true;
		}

		if (!status) {
			status = dispatchWidgetKeyUp(keyCode, event);
		}

		if (!status && extraHandler != null) {
			status = extraHandler.onKeyUp(keyCode, event);
		}

		if (!status) {
			return super.onKeyUp(keyCode, event);
		}

		return status;
	}

    /**
     * Only moves the flag from false to true: when AppUtils reports the app in the background, the
     * service is started once with back=true.
     */
    private void updateAppState() {
        if (!isAppBackground) {
            isAppBackground = AppUtils.isBackground(this);
            if (isAppBackground) startBackgroundService(true);
        }
        if (Logger.DEBUG) {
            Logger.i("back", Boolean.toString(isAppBackground));
        }
    }

    /**
     * Static and starts true, so the first onResume in the process treats the app as coming from
     * the background and starts the service with back=false. Written from onResume's worker thread
     * as well as the main thread.
     */
    public static boolean isAppBackground = true;// 程序是否在后台运行标志

    /*启动后台服务*/
    public void startBackgroundService(boolean back) {
        // Starts nothing unless the app config and its service class are both set; the service
        // receives the back flag and type 1.
        Intent intent = new Intent();
        if (UserManager.getInstance().getAppConfig() != null && UserManager.getInstance().getAppConfig().serviceClass != null) {
            intent.setClass(this, UserManager.getInstance().getAppConfig().serviceClass);
            intent.putExtra("back", back);
            intent.putExtra("type", 1);
            startService(intent);

        }
    }

    /**
     * 弹出Toast
     *
     * @param messageResId
     */
	public void showToastById(int messageResId) {
		showToast(getStringRes(messageResId));
	}

	public void showToast(String message) {
		// Shown centered through the shared toast manager; onPause cancels it.
		ToastManager.getInstance().showCentered(this, message);
	}

	protected void hideToast() {
		ToastManager.getInstance().cancelToast();
	}

    public ActivityResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void cancelProgress() {
        dismissProgress();
    }


	/**
	 * Full class name, used as the analytics page name.
	 */
	public String getClassName() {
		return this.getClass().getName();
	}

	public KeyEventHandler getExtraHandler() {
		return extraHandler;
	}

	/**
	 * A non-null handler is attached to this activity at once; passing null just clears the field.
	 */
	public void setExtraHandler(KeyEventHandler extraHandler) {
		this.extraHandler = extraHandler;
		if(extraHandler != null){
			extraHandler.attach(this);
		}
	}

	/**
	 * 检查网络并回调
	 *
	 * @param retryCallback
	 */
	public void checkNetwork(final RetryCallback retryCallback) {
		// With no network, a non-cancelable dialog appears whose first button (index 0) asks the
		// controller to open the network and then polls up to 10 times; the other button only
		// closes it. With a network the callback runs at once, and a null callback is allowed.
		if (!AppControllerProvider.getInstance().isNetworkAvailable()) {
			dismissProgress();
			showDialogById(R.string.dialog_title_err_net, R.string.net_unable,
					R.string.btn_open_net, R.string.btn_open_net_cancel,
					this, new DialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {// 设置网络
								AppControllerProvider.getInstance().openNetwork();
								pollNetwork(R.string.net_unable_opening_net,10, retryCallback);
							}
						}
					});
		} else {
			if(retryCallback !=null){
				retryCallback.onNetworkAvailable();
			}
		}
	}

	/**
	 * 网络检测之后调用的回调
	 */
	@Override
	public void onNetworkAvailable() {
		// Reached from checkNetwork with this activity as callback, or from the poll handler once
		// the network comes back.
		loadData(true);
	}

	/**
	 * Created lazily by initHandler on the looper of the calling thread and kept for the
	 * activity's life.
	 */
	private Handler handler = null;
	/**
	 * Built once by pollNetwork and reused, so the tip, retry limit and callback from the first
	 * poll stay captured in it.
	 */
	private Runnable networkCheckTask = null;
	/**
	 * Failed checks in the current poll; reset by cancelNetworkCheck.
	 */
	private int retryCount = 0;

	/**
	 * Removes a pending task and resets the count; messages already sent to the handler are still
	 * delivered.
	 */
	private void cancelNetworkCheck() {
		if (handler != null && networkCheckTask != null) {
			handler.removeCallbacks(networkCheckTask);
		}
		retryCount = 0;
	}

	private void initHandler(){
		// Cancels any poll in progress so a new one starts from zero.
		cancelNetworkCheck();
		if(handler ==null){
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// what 1 means the network is back, 2 means the retries are used up, 3 carries
					// a tip string resource in arg1 to toast.
					switch (msg.what) {
					case 1:// 网络检测到并且网络连接通道也可以
						cancelNetworkCheck();
						showToastById(R.string.net_unable_open_net_success);
						Object obj = msg.obj;
						// The callback travels in msg.obj; a null callback is skipped.
						if (obj != null && obj instanceof RetryCallback) {
							RetryCallback rc = (RetryCallback) obj;
							rc.onNetworkAvailable();
						}
						break;
					case 2:// 网络一直检测不到或者网络连接不可以
						// Gives up: the toast is hidden and a dialog offers the wireless settings
						// page; its cancel button only closes it.
						cancelNetworkCheck();
						hideToast();
						showDialogById(R.string.dialog_title_err_net, R.string.net_unable_prompt,
								R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreActivity.this,
								new DialogClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (which == 0) {//点击到网络设置
											openWirelessSettings();
										}
									}
								});
						break;
					case 3://toast
						ToastManager.getInstance().showLong(CoreActivity.this, msg.arg1);
						break;
					}
				}
			};
		}
	}
	/**
	 * <pre>
	 * 等待几秒后再检测一次，还是不行,再给一次提示
	 * 并回调给的网络是可以的
	 * </pre>
	 */
	protected void pollNetwork(final int tip,final int retry,final RetryCallback retryCallback) {
		// Example with retry 10: the first check runs at once; each failure raises retryCount,
		// toasts the tip and re-posts the task 3000 ms later, so failures 1 to 9 keep polling and
		// the 10th, about 27 seconds in, sends message 2 and stops. A success at any point sends
		// message 1 with the callback.
		initHandler();
		if(networkCheckTask ==null){
			networkCheckTask = new Runnable() {
				@Override
				public void run() {
					if(AppControllerProvider.getInstance().isNetworkAvailable()){//网络连接通
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retryCallback;
						handler.sendMessage(msg);
					}else{
						retryCount ++;
						Message msg = handler.obtainMessage();
						if(retryCount >=retry){
							msg.what = 2;
						}else{
							msg.what = 3;
							msg.arg1= tip;
							// Re-posts itself only below the limit; at the limit nothing is
							// rescheduled.
							handler.postDelayed(this, 3000);
						} 
						handler.sendMessage(msg);
					}
				}
			};
		}
		// Delay 0 still runs the first check later on the handler's thread, not inline.
		handler.postDelayed(networkCheckTask, 0); 
	}

	/**
	 * 打开无线设置
	 */
	protected void openWirelessSettings() {
		Intent mainIntent = null;
		// Above GINGERBREAD_MR1 the public wireless-settings action is used; older systems get an
		// explicit component in the system settings app.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mainIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);// 无线设置界面
		} else {
			mainIntent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			mainIntent.setComponent(comp);
			mainIntent.setAction("android.intent.action.VIEW");
		}
		startActivity(mainIntent);
	}
	
	public void showDialog(final String title, final String msg, final String yes,final String cancel, final Context context,final DialogClickListener listener) {
		// Does nothing while finishing. Buttons are added only for non-empty texts; positive
		// reports index 0 and negative index 1, and the listener must dismiss the dialog itself.
		// Back and outside touches do not close it.
		if(isFinishing())return;
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setCancelable(false);
		if (!TextUtils.isEmpty(yes)) {
			builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Sets the private mShowing field of the dialog's superclass to true by
						// reflection before the listener runs; any failure is just printed and the
						// listener is still called.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onClick(dialog, 0);
				}
			});
		}
		if (!TextUtils.isEmpty(cancel)) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onClick(dialog, 1);
				}
			});
		}

		// On API 17 and later the dialog is built and shown directly; earlier versions post the
		// same work to the UI thread. Both paths colour the two buttons black after show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AlertDialog dialog = builder.create();
			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog dialog = builder.create();
					dialog.show();
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
				}
			});

		}
	}

	/**
	 * Ids above -1 are resolved to text; -1 or less becomes an empty string, so that button is
	 * left out.
	 */
	private void showDialogById(int title, int msg,int yes, int cancel, final Context context,
			final DialogClickListener listener) {
		String titleStr = context.getString(title);
		String msgStr = context.getString(msg);
		String yesStr = yes > -1 ? context.getString(yes):"";
		String cancelStr = cancel > -1 ? context.getString(cancel):"";
		showDialog(titleStr, msgStr, yesStr, cancelStr, context,
				listener);
	}

	
	
}
