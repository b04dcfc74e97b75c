/*
 * Receives raw push messages as a MessageReceiver, filters them and moves the actions that touch
 * the app onto a Handler. onRawMessage parses the bytes as JSON into MsgP and drops notification
 * pushes. A client URL for users/logout becomes a MSG_LOGOUT message, and everything else goes to
 * handleText. The Handler is bound to the looper of the thread that creates the single instance.
 * It runs logout, offline and phone-state work through the push manager and the API controller.
 * setInBackground keeps the foreground flag and posts a phone-state report whenever the flag
 * changes.
 */
package com.torvirio.getjob.push;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.UserManager;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.msg.MessageCenter;
import com.app.msg.MessageReceiver;
import com.app.util.Logger;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.urls.LegacyUrls;

import java.util.List;
import java.util.Set;

public class PushMessageHandler implements MessageReceiver<byte[]>{

    private static PushMessageHandler instance;
    public static final int MSG_ONLINE = 2;
    //消息Msg what 离线
    public static final int MSG_OFFLINE = 4;
    //消息Msg what 踢出
    public static final int MSG_KICKED = 5;
    //消息Msg what 退出
    public static final int MSG_LOGOUT = 7;
    //消息Msg 检查READ_PHONE_STATE权限并上报前后台状态的msg what
    public static final int MSG_PHONE_STATE = 8;
    //消息Msg 强制退出时的msg what
    public final static int MSG_FORCE_LOGOUT = 9;

    /**
     * Read by the phone-state case of the Handler to choose between reporting "1" for foreground
     * and "0" for background.
     */
    private boolean inBackground = false;
    private long lastMessageTime = -1;

    //接受消息的类的list
    private Set<MessageReceiver<LegacyUrls>> listeners = null;

    private PushMessageHandler(){}

    public static PushMessageHandler getInstance(){
        if(instance == null){
            instance = new PushMessageHandler();
        }
        return instance;
    }

    //注册消息接收
    public void register(){
        MessageCenter.getInstance().register(this);
    }

    @Override
    protected void finalize(){
        MessageCenter.getInstance().unregister(this);
    }

    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGOUT:
                    AppController.getInstance().getPushManager().handleLogout(msg.obj);
                    break;
                case MSG_OFFLINE:
                    AppController.getInstance().getPushManager().handleOffline((String) msg.obj);
                    Logger.info("ansen", "下线通知:");
                    break;
                case MSG_PHONE_STATE:
                    // The permission is checked when the message is handled, not when it is
                    // posted. Without the permission nothing is reported.
                    boolean readPhoneStateP = (PackageManager.PERMISSION_GRANTED ==
                            UserManager.getInstance().getContext().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                                    UserManager.getInstance().getContext().getPackageName()));
                    if (!readPhoneStateP) {
                        Logger.warn("木有READ_PHONE_STATE权限");
                        return;
                    }
                    // inBackground is read when the message is handled, so it already holds the
                    // value that setInBackground assigned after posting the message.
                    if(!inBackground)
                        AppController.getController().submitFeedback("1", null);
                    else {
                        AppController.getController().submitFeedback("0", null);
                    }
                    break;
            }
        }
    };

    @Override
    public void onEvent(String key, String jsonStr) {
        AppController.getController().bindAccount(key, jsonStr);
    }

    @Override
    public void onRawMessage(byte[] message) {
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String text = new String(message);
        Logger.debug("'ansen", "shoudap message:" + text);
        MsgP msgP = JSON.parseObject(text, MsgP.class);
        Logger.debug("'ansen", "clientUrlP");
        // Notification pushes are dropped here, before any client URL is examined.
        if(msgP.getPush_type().equals("notification"))
            return;
        if(!TextUtils.isEmpty(msgP.getClient_url())){
            ClientUrl clientUrlP = new ClientUrl(msgP.getClient_url());
            // Only the users module with detail logout is handled here. Other client URLs fall
            // through to handleText with the raw text.
            if(clientUrlP.getModule().equals("users") && clientUrlP.getModuleDetail().equals("logout")){
                handleLogout(msgP);
                return;
            }
        }
        handleText(text);

    }

    @SuppressWarnings("unchecked")
    protected void handleList(List<String> list, String text) {
    }

    private void handleLogout(final MsgP msgP) {
        sendMessage(MSG_LOGOUT, msgP);
    }

    private void handleText(String text) {

    }

    private void sendForceLogout(MsgP msgP) {
        if(!inBackground){
            sendMessage(MSG_FORCE_LOGOUT, msgP);
        }
    }

    /**
     * obtainMessage takes a pooled Message bound to uiHandler, and sendToTarget queues it.
     * Handling therefore happens later on the thread of the handler, even when this is called from
     * that same thread.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void setInBackground(boolean inBackground) {
        // The change is tested before the field is updated, so a call with an unchanged value
        // posts nothing. The push manager is told the value either way.
        if(inBackground != this.inBackground){
            sendMessage(MSG_PHONE_STATE, null);
        }
        this.inBackground = inBackground;
        if (this.inBackground) {
            Logger.debug("ansen", "退到后台" );
        } else {
            Logger.debug("ansen", "回到后台" );
        }
        AppController.getInstance().getPushManager().setInBackground(inBackground);
    }

    public void setLastMessageTime(long time) {
        this.lastMessageTime = time ;
    }

}
