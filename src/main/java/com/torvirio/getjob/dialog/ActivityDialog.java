/*
 * Shows a full-screen promotional dialog for one ActivitieB. The bean's image is loaded when it
 * has one. Tapping the image dismisses the dialog, then either opens the bean's uri through the
 * app's uri router (when the user is logged in) or starts PassLogonActivity. Tapping the backdrop
 * view or the close icon only dismisses. All views and listeners are wired in the constructor, so
 * the dialog is ready to show as soon as it is built.
 */
package com.torvirio.getjob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.presenter.ImageLoader;
import com.app.model.UserManager;
import com.app.model.protocol.bean.ActivitieB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.PassLogonActivity;
import com.torvirio.getjob.controller.AppController;

public class ActivityDialog extends Dialog {

    private ImageView imageView;      // 图片显示
    private ImageView closeView;      // 关闭
    private View allView;             // 点击覆盖全屏
    ActivitieB activity;
    private ImageLoader imageLoader;  // 图片加载器

    public ActivityDialog(@NonNull Context context, final ActivitieB activity) {
        super(context, R.style.dialog);
        this.activity = activity;
        setContentView(R.layout.layout_dialog_activites);
        // The window's width and height are both set to MATCH_PARENT, so the backdrop view can
        // span the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = params.MATCH_PARENT;
        params.width = params.MATCH_PARENT;

        imageView = (ImageView) findViewById(R.id.image_activites);
        closeView = (ImageView) findViewById(R.id.image_activites_close);
        allView = findViewById(R.id.view_activites_all);

        imageLoader = new ImageLoader(-1);

        // With an empty or null image url nothing is loaded, and the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(activity.getImg())) {
            imageLoader.loadImage(activity.getImg(), imageView);
        }

        // Dismissal comes before routing, so the dialog closes whichever branch runs.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                dismiss();

                // 跳转
                if (UserManager.getInstance().isLoggedIn()) {
                    // For a logged-in user with an empty uri, the tap only closes the dialog.
                    // Otherwise openUri receives the uri with the flag true.
                    if (!TextUtils.isEmpty(activity.getUri())) {
                        AppController.getInstance().getUriRouter().openUri(activity.getUri(), true);
                    }
                } else {
                    // A user who is not logged in gets PassLogonActivity instead, whatever the uri
                    // holds.
                    AppController.getInstance().startActivity(PassLogonActivity.class, null);
                }
            }
        });

        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
