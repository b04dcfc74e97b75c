/*
 * Stand-in for the Umeng share SDK: the share service. No platform app is called; a share is
 * recorded (getLastShare) and reported to its callback: onStart, then onResult with the platform,
 * or onError when the platform or the item is missing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;
    private ShareAction lastShare;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void doShare(ShareAction action) {
        lastShare = action;
        UMShareListener listener = action.getCallback();
        if (listener == null) {
            return;
        }
        listener.onStart(action.getPlatform());
        if (action.getPlatform() == null || action.getMedia() == null) {
            listener.onError(action.getPlatform(), new IllegalArgumentException("no platform or content to share"));
        } else {
            listener.onResult(action.getPlatform());
        }
    }

    /** The share most recently asked for, or null. */
    public ShareAction getLastShare() {
        return lastShare;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is started, so no result comes back here.
    }

    public void release() {
        lastShare = null;
    }
}
