/*
 * Shows a QR image for an admin user and lets the user copy that user's wechat value, save the
 * image to the photo album, open MainActivity or close the screen. setContentLayout binds the
 * views, assigns controller and then starts loadAdminUser. Its callback stores the response in
 * adminUser through showWechatImage. The click handlers read adminUser later, so copy and save do
 * nothing until a successful response has arrived.
 */
package com.torvirio.getjob.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.AdminUserP;
import com.app.model.protocol.bean.BaseForm;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.util.ClipboardUtils;
import com.torvirio.getjob.util.ImageSaver;

public class ReservationActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_reservation);
        super.setContentLayout(savedInstanceState);
        controller = AppController.getController();
        copyButton = (TextView) findViewById(R.id.txt_reservation_erweima_cope);
        saveButton = (TextView) findViewById(R.id.txt_reservation_erweima_baocun);
        qrImage = (ImageView) findViewById(R.id.image_reservation_erweima);
        manButton = (TextView) findViewById(R.id.txt_reservation_back_man);
        backButton = (TextView) findViewById(R.id.txt_reservation_back);

        // Must run after controller is assigned above, since loadAdminUser calls through it.
        loadAdminUser();
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        copyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    private ApiService controller;
    private TextView copyButton;
    private TextView saveButton;
    private ImageView qrImage;
    private TextView manButton;
    private ImageLoader imageLoader = new ImageLoader(-1);
    private TextView backButton;
    private AdminUserP adminUser;

    public void loadAdminUser() {
        onReset();
        controller.getAdminUser(
                new DataCallback<AdminUserP>() {
                    @Override
                    public void dataCallback(AdminUserP adminUserP) {
                        handleAdminUser(adminUserP);
                    }

                    public void handleAdminUser(AdminUserP datasP) {
                        // Inside the anonymous callback, super refers to DataCallback's
                        // dataCallback, not to a method of the activity. The base handling runs
                        // before the progress indicator is dismissed.
                        super.dataCallback(datasP);
                        cancelProgress();
                        // A null response or one that fails isErrorNone leaves adminUser null. The
                        // copy and save buttons then stay inert.
                        if (null != datasP && datasP.isErrorNone()) {
                            showWechatImage(datasP);
                        }
                    }
                });

    }

    public void showWechatImage(AdminUserP datas) {
        // adminUser is stored before the image URL is checked. A response with an empty wechat_img
        // still enables copying, while nothing is displayed in qrImage.
        adminUser = datas;
        if (!TextUtils.isEmpty(datas.getData().getWechat_img())) {
            imageLoader.displayImage(datas.getData().getWechat_img(), qrImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_reservation_erweima_cope) {//复制
            // Guards against taps that come before a successful response, and against a response
            // whose data is null.
            if (adminUser != null && adminUser.getData() != null) {
                ClipboardUtils.copyText(adminUser.getData().getWechat(), this);
              showToast("复制成功,快前往微信添加吧");
            }
        } else if (v.getId() == R.id.txt_reservation_erweima_baocun) {//保存
            if (adminUser != null && adminUser.getData() != null && !TextUtils.isEmpty(adminUser.getData().getWechat_img())) {
                // The bitmap is fetched again from the URL instead of being read from qrImage.
                // Saving and the toast happen only in the callback, so no toast appears when the
                // load yields null.
                imageLoader.loadBitmap(adminUser.getData().getWechat_img(), new DataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap bitmap) {
                        handleBitmap(bitmap);
                    }

                    public void handleBitmap(Bitmap bitmap) {
                        super.dataCallback(bitmap);
                        if (null != bitmap) {
                            // ReservationActivity.this is needed because a bare this here would be
                            // the DataCallback instance, not a Context.
                            ImageSaver.saveImageToAlbum(ReservationActivity.this, bitmap,
                                    adminUser.getData().getWechat());
                            showToast("已经保存到相册,快前往微信添加吧");
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.txt_reservation_back_man) {
            BaseForm form = new BaseForm();
            // The isOpenNewTask flag travels to MainActivity in the form. finish() then removes
            // this screen so back navigation does not return to it.
            form.isOpenNewTask = true;
            openActivityWithParam(MainActivity.class, form);
            finish();

        } else if (v.getId() == R.id.txt_reservation_back) {
            finish();
        }
    }
}
