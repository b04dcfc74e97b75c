/*
 * Lazily created singleton that YYService returns as its ServiceMain. When the service
 * initializes, it registers the push handler. On each foreground or background change, it passes
 * the intent's "back" flag to that handler. The remaining hooks do nothing beyond the superclass
 * behaviour.
 */
package com.torvirio.getjob.service;

import android.content.Context;
import android.content.Intent;

import com.app.service.ServiceMain;
import com.torvirio.getjob.push.PushMessageHandler;

/**
 * 服务主体单例，由 YYService 使用
 */
public class GetJobServiceMain extends ServiceMain {

    private boolean initialized = false;
    private Context context;

    private static GetJobServiceMain instance;

    private GetJobServiceMain() {
    }

    public static GetJobServiceMain getInstance() {
        // The first caller creates the instance, and later calls return that same object.
        if (instance == null) {
            instance = new GetJobServiceMain();
        }
        return instance;
    }

    @Override
    protected void initService(Context context) {
        PushMessageHandler.getInstance().register();
    }

    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing "back" extra counts as false, meaning the app is treated as not in the
        // background.
        PushMessageHandler.getInstance().setInBackground(intent.getBooleanExtra("back", false));
    }


    @Override
    protected void onDestroyService() {
    }

    @Override
    public void onReceiveMessage(String cmd, String content) {
    }

    @Override
    public void onReceiveData(byte[] content) {

    }
}
