/*
 * Shows a full-screen share sheet in which each of four buttons sends the same web-link card to
 * one social platform through the Umeng ShareAction API. The card has a fixed title, a fixed
 * description, a mipmap thumbnail and a share URL built from the configured server URL. The
 * constructor inflates the layout, looks up the child views and then wires them to onClick, and
 * each step depends on the one before it. Share outcomes come back asynchronously through
 * shareListener, which logs them and shows toasts for success, error and cancel.
 * handleActivityResult and releaseShare pass the host activity's results and teardown to
 * UMShareAPI.
 */
package com.torvirio.getjob.popupWindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.AppConfig;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.BaseActivity;
import com.torvirio.getjob.util.ClipboardUtils;

/**
 * @ 类描述：封装UMENG 分享的弹出窗口
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used as the context for inflation, toasts, the share image and every
     * ShareAction, and as the argument to UMShareAPI.get.
     */
    private BaseActivity activity = null;
    private View contentView = null;
    private View anchorView;
    final LayoutInflater inflater;

    private TextView wxFriendView, wxCircleView,//微信好友（微信朋友圈）
            qqFriendView, qqZoneView,//QQ朋友（qq空间）
            cancelView;
    private View shareAllView;

    /**
     * Evaluated once per instance at construction, so an existing popup keeps the server URL that
     * AppConfig held at that moment.
     */
    private String shareUrl = AppConfig.getInstance().getServerUrl()+"/client_data/app/share/";

    /**
     * Cache for getIconBitmap, which stays null until the first call decodes the resource.
     */
    private Bitmap iconBitmap;

    public SharePopupWindow(BaseActivity activity, Presenter pre,
                            View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        // MATCH_PARENT in both directions makes the popup cover the screen, although
        // showAsDropDown may later replace the height.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable with a non-null background lets back presses and
        // touches outside the content dismiss the window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the layout root's own size params are dropped and the
        // window's width and height settings above decide the size.
        contentView = LayoutInflater.from(this.activity)
                .inflate(R.layout.pop_room_share, null);
        this.setContentView(contentView);
        // initViews reads contentView, and setClickListeners dereferences the views that initViews
        // fills, so moving either call earlier would throw a NullPointerException.
        this.initViews();
        this.setClickListeners();
        ClipboardUtils.configurePopupWindow(this,true);

        inflater = LayoutInflater.from(activity);
    }

    /**
     * @描述：初始化所有子控件
     */
    private void initViews() {
        wxFriendView = (TextView) contentView.findViewById(R.id.txt_share_wx_friend);
        wxCircleView = (TextView) contentView.findViewById(R.id.txt_share_wx_quan);

        qqFriendView = (TextView) contentView.findViewById(R.id.txt_share_qq_friend);
        qqZoneView = (TextView) contentView.findViewById(R.id.txt_share_qq_space);

        cancelView = (TextView) contentView.findViewById(R.id.txt_share_cancel);

        shareAllView = contentView.findViewById(R.id.view_share_all);
    }

    /**
     * @描述：为各个view设置点击事件
     */
    protected void setClickListeners() {
        wxFriendView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        shareAllView.setOnClickListener(this);
    }

    public void showAtCenter() {
        // Positions the window relative to the anchor's window with centered gravity and an offset
        // of -1 on each axis.
        this.showAtLocation(anchorView, Gravity.CENTER, -1, -1);
    }

    /**
     * Android 7.0 及以上，将高度设为锚点下方剩余的屏幕高度
     */
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and later the height becomes the space below the anchor's visible bottom, so
        // the sheet fills only that area. For example, a 1920 px screen with the anchor ending at
        // 300 px gives 1620 px. Older versions keep the MATCH_PARENT height from the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            this.setHeight(screenHeight - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both the cancel text and the full-area view close the sheet, while the platform
            // buttons below leave it open as the share runs.
            case R.id.view_share_all:
            case R.id.txt_share_cancel:
                dismiss();
                break;

            case R.id.txt_share_wx_friend://微信好友
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.txt_share_wx_quan://微信朋友圈
                Logger.d("hdp","开始分享");
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.txt_share_qq_friend://qq好友
                Logger.d("hdp","开始分享");
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.txt_share_qq_space://qq空间
                Logger.d("hdp","开始分享");
                shareToPlatform(SHARE_MEDIA.QZONE);
                break;
            default:
                break;
        }

    }

    /**
     * A new image and link object are built on every click, and the outcome reaches shareListener
     * later rather than being returned.
     */
    private void shareToPlatform(SHARE_MEDIA shareMedia) {
        // 图片
        UMImage image = new UMImage(activity, R.mipmap.icon_fang);

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("久来米");
        web.setThumb(image);
        web.setDescription("属于自己的工作管家");

        // ShareAction takes the host activity, and setCallback routes start, success, error and
        // cancel events to shareListener.
        new ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }
    //分享小程序到朋友
    private void shareMiniProgram(){
        // Builds a mini-program card instead of a plain link, with a page path and the program's
        // original id, and always targets WEIXIN.
        UMMin web = new UMMin(shareUrl);
        web.setTitle("久来米");
        web.setDescription("属于自己的工作管家");
        web.setPath("pages/index"); // 小程序页面路径
        web.setUserName("gh_xxxxxxxxxxxx");// 小程序原始id,在微信平台查询

        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)//微信朋友
                .setCallback(shareListener)//回调监听器
                .share();
    }

    /**
     * 获得分享图标
     */
    private Bitmap getIconBitmap() {
        // Decodes the resource at most once per popup and returns the same Bitmap on later calls.
        if(iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_fang);
            return iconBitmap;
        }
        return iconBitmap;
    }

    // 分享监听器（分享回调）
    private UMShareListener shareListener = new UMShareListener() {
        // onStart only logs, while the other callbacks also show toasts with the host activity as
        // context, so the toasts do not depend on the popup still being shown.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.d("hdp","onStart"+share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.d("hdp","成功了"+share_media);
            Toast.makeText(activity,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The message is concatenated directly, so a throwable without a message shows the
            // text null after the prefix.
            Toast.makeText(activity, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            Logger.d("hdp","失败"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.d("hdp","取消了");
            Toast.makeText(activity,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 释放分享SDK
     */
    public void releaseShare() {
        UMShareAPI.get(activity).release();
    }

    /**
     * Passes the host activity's onActivityResult arguments unchanged to the share SDK, so
     * outcomes delivered through activity results reach shareListener. Nothing is forwarded when
     * activity is null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(activity != null) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

}
