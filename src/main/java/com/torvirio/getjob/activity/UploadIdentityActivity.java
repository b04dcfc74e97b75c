/*
 * Collects identity card data for real-name verification. Tapping the front or back frame records
 * currentSide and starts the camera, first asking for the CAMERA permission on API 23 and above.
 * Each photo is shown and sent to IdCardPresenter.uploadIdCard, which answers through showIdCard
 * with the parsed IdCardB for that side. submitIdentity combines both cards and the name text into
 * a UserIdentifyB for the presenter, and onIdentityVerified marks the current user as identified
 * and closes the screen.
 */
package com.torvirio.getjob.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.model.protocol.bean.IdCardB;
import com.app.model.protocol.bean.UserB;
import com.app.model.protocol.bean.UserIdentifyB;
import com.app.presenter.Presenter;
import com.app.product.CameraActivity;
import com.app.util.FileHelper;
import com.torvirio.getjob.R;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.dialog.InputDialog;
import com.torvirio.getjob.presenter.IdCardPresenter;
import com.torvirio.getjob.view.IdCardView;

import java.io.IOException;

/**
 * Description : 上传身份证信息
 */
public class UploadIdentityActivity extends CameraActivity implements View.OnClickListener, IdCardView {
    private static final int REQUEST_PICK_IMAGE = 11;
    /**
     * Request code that onRequestPermissionsResult matches so it can resume the capture after a
     * CAMERA permission prompt.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 10;

    /**
     * UI
     */
    private View frontLayout;
    private View backLayout;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView nameText;//姓名
    private TextView identityText;//身份证号
    private TextView timeText;//有效期限
    private TextView submitText;//提交

    /**
     * Set on each frame tap before capture and read in the capture callback, so it decides which
     * image and which upload the next photo goes to.
     */
    private int currentSide = 0;//选中的身份证类型，1反面，0正面
    private IdCardPresenter presenter;
    /**
     * Both stay null until the presenter returns a parsed card for that side, and submitIdentity
     * refuses to send while either is null.
     */
    private IdCardB frontCard;//正面
    private IdCardB backCard;//反面

    @Override
    public Presenter createPresenter() {
        // Returns the lazily created IdCardPresenter that uploadImage and submitIdentity then use
        // through the presenter field.
        return this.getIdentifyPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        applyWindowStyle();
        this.setContentView(R.layout.activity_upload_identity);
        super.setContentLayout(savedInstanceState);

        frontLayout = this.findViewById(R.id.layout_upload_identity_positive);
        backLayout = this.findViewById(R.id.layout_upload_identity_opposite);
        frontImage = (ImageView) this.findViewById(R.id.image_upload_identity_positive);
        backImage = (ImageView) this.findViewById(R.id.image_upload_identity_opposite);
        nameText = (TextView) this.findViewById(R.id.txt_upload_identity_name);
        identityText = (TextView) this.findViewById(R.id.txt_upload_identity_identity);
        timeText = (TextView) this.findViewById(R.id.txt_upload_identity_time);
        submitText = (TextView) this.findViewById(R.id.txt_sign_upload_identity_sub);

    }

    public IdCardPresenter getIdentifyPresenter() {
        if (this.presenter == null) {
            this.presenter = new IdCardPresenter(this);
        }
        return this.presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        this.setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadIdentityActivity.this.finish();
            }
        });
        this.setTitleText("我的资料");
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_upload_identity_opposite://反面框
                currentSide = 1;
                this.pickImage();
                break;
            case R.id.layout_upload_identity_positive://正面框
                currentSide = 0;
                this.pickImage();
                break;
            case R.id.txt_sign_upload_identity_sub://提交
                submitIdentity();
                break;
            case R.id.txt_upload_identity_name://输入姓名
                showNameEditDialog();
                break;
        }
    }

    private void showNameEditDialog() {
        // The dialog opens with the current name, which may already have been filled in from the
        // front card.
        InputDialog dialog = new InputDialog(this, nameText.getText().toString());
        dialog.setListener(new InputDialog.InputListener() {
            @Override
            public void onInputConfirmed(String content) {
                // Empty input keeps the current name. submitIdentity() sends this text.
                if (!TextUtils.isEmpty(content)) {
                    nameText.setText(content);
                }
            }
        });
        dialog.show();
    }


    @Override
    public void pickImage() {
        // Runtime permission checks apply above LOLLIPOP_MR1 (API 22); on older versions the
        // capture starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                // If the user grants the prompt, onRequestPermissionsResult starts the capture; a
                // refusal leaves the frame unchanged.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            }
        } else {
            startCapture();
        }
    }

    private void startCapture() {
        takePicture(new DataCallback() {
                        @Override
                        public void dataCallback(Object data) {
                            // The callback data is cast to a path string; a null path means no
                            // photo and is ignored.
                            handleImagePath((String) data);
                        }

                        public void handleImagePath(String path) {
                            if (path != null) {
                                Uri uri = Uri.parse(path);
                                // Each photo is shown at once from its path and uploaded; the card
                                // fields are filled in only when the presenter calls showIdCard.
                                if (currentSide == 0) {//正面
                                    frontImage.setImageURI(uri);
                                    uploadImage(true, path);
                                } else {//反面
                                    uploadImage(false, path);
                                    backImage.setImageURI(uri);
                                }
                            }
                        }
                    }, null, 0
        );
    }

    /**
     * 图片上传
     *
     * @param isFront   true是身份证正面
     * @param imagePath 图片路径
     */
    public void uploadImage(boolean isFront, String imagePath) {
        try {
            // Uses the presenter field directly, which depends on createPresenter having set it.
            presenter.uploadIdCard(isFront, FileHelper.getFile(this, imagePath), imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was uploaded, so the user is told instead of learning it only at submit.
            showToast("图片读取失败,请重新拍摄");
        }
    }

    @Override
    public void showIdCard(boolean isFront, IdCardB idCard) {
        // The front card supplies the name and ID number. Setting the name here replaces any name
        // typed in the dialog, so a re-taken front photo resets it. The back card supplies the
        // validity period, shown as start and end joined by a hyphen.
        if (isFront) {
            frontCard = idCard;
            nameText.setText(idCard.getName());
            identityText.setText(idCard.getId_card());
        } else {
            timeText.setText(idCard.getId_card_start() + "-" + idCard.getId_card_end());
            backCard = idCard;
        }
    }

    @Override
    public void onIdentityVerified() {
        // The flag "1" is set on the current user and stored back through setCurrentUser before
        // the toast and finish.
        UserB userB = AppController.getController().getCurrentUser();
        userB.setIs_identify("1");
        AppController.getController().setCurrentUser(userB);
        this.showToast("实名认证成功");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only CAMERA is requested; an empty result array
        // does nothing.
        if (requestCode == PERMISSION_REQUEST_CAMERA && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            }
        }
    }


    private void submitIdentity() {
        // The front is checked before the back, so with neither uploaded only the front prompt
        // appears.
        if (frontCard == null) {
            this.showToast("请上传身份证正面");
            return;
        }
        if (backCard == null) {
            this.showToast("请上传身份证反面");
            return;
        }
        // The name is the one shown (corrected in the dialog). Image paths, number, sex and birthday
        // come from the front card. The validity dates come from the back card.
        UserIdentifyB identifyB = new UserIdentifyB();
        identifyB.id_card_front = frontCard.getImg_path();
        identifyB.id_card_back = backCard.getImg_path();
        identifyB.id_card = frontCard.getId_card();
        identifyB.name = nameText.getText().toString();
        identifyB.id_card_start = backCard.getId_card_start();
        identifyB.id_card_end = backCard.getId_card_end();
        identifyB.sex = frontCard.getSex();
        identifyB.birthday = frontCard.getBirthday();
        presenter.submitIdentify(identifyB);
    }
}
