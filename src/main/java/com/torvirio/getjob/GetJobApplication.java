/*
 * Runs once at process start. After the base setup it registers the open-page tracker, then fills
 * an AppConfig and hands it to AppNavigator.
 */
package com.torvirio.getjob;

import com.app.model.ActivityStack;
import com.app.model.AppConfig;
import com.app.navigation.AppNavigator;
import com.app.product.CoreApplication;
import com.torvirio.getjob.activity.MainActivity;
import com.torvirio.getjob.controller.AppRouter;
import com.torvirio.getjob.service.YYService;

/**
 * Sets the app up: its config (main page, background service, navigator; the server url is
 * AppConfig's setting), the controller that starts UserManager with it, and the open-page list.
 */
public class GetJobApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity is created, so the tracker sees every page.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        AppConfig config = new AppConfig(this);
        config.mainActivity = MainActivity.class;
        config.splashClass = YYService.class;
        config.serviceClass = YYService.class;
        config.navigator = new AppRouter();
        // Called last, once every config field is set.
        AppNavigator.getInstance().init(this, config);
    }
}
