/*
 * Splash screen that decides, once the base launch work reports through onLoaded, whether to go
 * straight to MainActivity or first show an advertisement. The ad path starts a six-second
 * countdown, asks the request controller for activities of type "3" and shows the first one's
 * image. The countdown, an empty response or the go button then opens MainActivity. Tapping an ad
 * that has a URI cancels the countdown, sets jumped and opens the URI through the router; when the
 * user comes back, onResume sees jumped and moves on to MainActivity.
 */
package com.torvirio.getjob.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.callback.DataCallback;
import com.app.util.PrefsHelper;
import com.app.model.protocol.ActivitieP;
import com.app.model.protocol.bean.ActivitieB;
import com.app.product.CoreLaunchActivity;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;

public class LauncherActivity extends CoreLaunchActivity implements View.OnClickListener {

    private ActivitieB advertisement;
    private ImageView openImage;
    private View openLayout;
    private TextView goButton;
    private ImageLoader imageLoader;
    /**
     * True once the user has followed the ad's URI; onResume uses it to continue to MainActivity
     * on return.
     */
    private boolean jumped = false;


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setImmersiveStatusBar();
        setContentView(R.layout.activity_launcher);
        super.setContentLayout(savedInstanceState);
        openImage = (ImageView) findViewById(R.id.image_launcher_open);
        openLayout = findViewById(R.id.view_launcher_open);
        goButton = (TextView) findViewById(R.id.txt_launcher_go);
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        openImage.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    @Override
    protected void onLoaded(boolean success) {
        super.onLoaded(success);

        // When the "first" flag is false, set it and go straight to MainActivity. Otherwise take the ad path.
        if (!PrefsHelper.getInstance().getBoolean("first")) {
            PrefsHelper.getInstance().putBoolean("first",true);
            openMain();
        }else{
            loadAd();
        }

    }

    /**
     * Runs 6000 ms with 1000 ms ticks that do nothing; only onFinish matters, and it opens
     * MainActivity unless the timer was cancelled first.
     */
    CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            openMain();
        }
    };

    /**
     * Finishes after opening MainActivity so back from there does not return to the splash; the
     * timer, the empty response, the go button and onResume all reach it.
     */
    public void openMain() {
        openActivity(MainActivity.class);
        finish();
    }

    private void loadAd() {
        // The timer starts before the request, so a slow or unanswered request still ends in
        // MainActivity after six seconds.
        countDownTimer.start();
        AppController.getRequestController().requestActivities("3", new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                super.dataCallback(obj);
                ActivitieP activitieP = (ActivitieP) obj;
                // A null response, null data or an empty list all go straight to MainActivity;
                // otherwise only element 0 is used.
                if (activitieP != null && activitieP.getData() != null && activitieP.getData().size() > 0) {
                    showAd(activitieP.getData().get(0));
                }else{
                    openMain();
                }
            }
        });
    }

    /**
     * runtime permission
     */
    @Override
    public void checkStoragePermissions() {
        // Runtime permission checks run only above API 22 (LOLLIPOP_MR1); older devices go
        // directly to proceed().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together under request code 200 when either one
                // is missing.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, 200);
            } else {
                proceed();
            }
        } else {
            proceed();
        }
    }


    private void showAd(ActivitieB ad) {
        this.advertisement = ad;
        // Created on first use; later ads reuse the same loader.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        // With no image URL nothing is shown, and the running countdown alone moves on.
        if (!TextUtils.isEmpty(ad.getImg())) {
            imageLoader.loadWithCallback(ad.getImg(), openImage, new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    super.dataCallback(obj);
                    Boolean loaded = (Boolean) obj;
                    // The layout appears only when the callback reports a non-null true; a failed
                    // load leaves it hidden while the countdown continues.
                    if (null != loaded && loaded) {
                        openLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, whether by finishing or by opening the ad's URI, cancels the
        // countdown so it cannot open MainActivity later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves on only after an ad tap; a return to this screen without one does not.
        if (jumped) {
            openMain();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_launcher_open) {
            // Taps on the image do nothing until an ad with a non-empty URI is stored.
            if (advertisement != null && !TextUtils.isEmpty(advertisement.getUri())) {
                jumped = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                AppController.getInstance().getRouter().openUri(advertisement.getUri(), true);
            }
        } else if (id == R.id.txt_launcher_go) {
            openMain();
        }
    }
}
