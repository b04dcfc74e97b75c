/*
 * Handles server-driven session events. Both handleLogout and handleOffline go through signOut,
 * which empties the stored token, clears the user data and opens PassLogonActivity. handleOffline
 * also shows a toast when the current activity allows it, and the background flag is only stored.
 */
package com.torvirio.getjob.controller;

import android.app.Activity;

import com.app.model.UserManager;
import com.app.navigation.AppNavigator;
import com.app.product.CoreActivity;
import com.torvirio.getjob.activity.PassLogonActivity;

/**
 * What PushMessageHandler hands over from the push channel: forced logout, going offline, and the
 * app's foreground state.
 */
public class PushManager {

    private boolean inBackground = false;

    /** The server ended the session: the user is signed out and sent to the login screen. */
    public void handleLogout(Object message) {
        // The message argument is not read, so every logout looks the same to the user.
        signOut();
    }

    /** Like handleLogout, and the server's message is shown. */
    public void handleOffline(String message) {
        signOut();
        Activity activity = AppNavigator.getInstance().getCurrentActivity();
        // Only CoreActivity offers showToast, so with any other activity, or none, the message is
        // dropped.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast(message);
        }
    }

    /**
     * PushMessageHandler reports the change itself (submitFeedback "1"/"0"), so only the state is
     * kept here.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    private void signOut() {
        UserManager.getInstance().setToken("");
        UserManager.getInstance().clearUserData();
        AppNavigator.getInstance().openPage(PassLogonActivity.class, null);
    }
}
