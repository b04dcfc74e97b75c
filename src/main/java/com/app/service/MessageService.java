/*
 * Android service that gets its ServiceMain from the subclass in onCreate and initialises it with
 * the application context. It then passes every non-null start intent to that object and lets it
 * clean up before the service itself is destroyed.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.util.Logger;

public abstract class MessageService extends Service {

	private ServiceMain main = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; work reaches the service only through start intents.
		return null;
	}

	
	/**
	 * 服务启动命令，交给ServiceMain处理
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			main.onStartCommand(intent);
		}
		return Service.START_STICKY; // Service.START_STICKY用于Service被kill后自动重启
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("svcdebug", "onCreate");
		main = getServiceMain();
		main.init(getApplicationContext());
	}

	/**
	 * 服务销毁时清理资源
	 */
	@Override
	public void onDestroy() {
		main.onDestroy();
		super.onDestroy();
	}


	protected abstract ServiceMain getServiceMain();
}
