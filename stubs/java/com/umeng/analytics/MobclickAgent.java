/*
 * Keeps the four Umeng call signatures callers need; every body is empty.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's page-tracking calls (page start/end, session resume/pause).
 * No analytics service is linked into this build, so nothing is recorded.
 */
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
