/*
 * Answers display-cutout questions for layout code: whether the device reports a notch and how
 * large it is, both read by reflection on a helper class loaded by name, plus two system settings
 * and the status bar height. The reflective methods never throw; any failure is logged and the
 * default result is returned.
 */
package com.torvirio.getjob.util;

import android.content.Context;
import android.provider.Settings;

import com.app.util.Logger;

import java.lang.reflect.Method;

public class NotchUtils {
    public static final String NOTCH_STATUS_KEY = "display_notch_status";

    /**
     * 通过华为 HwNotchSizeUtil 判断是否有刘海屏，失败时返回 false
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name, so the code also runs on devices that lack it; in that
            // case ClassNotFoundException is caught.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.d("test","hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.d("test","hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Logger.d("test","hasNotchInScreen Exception");
        } finally {
            // Returning from finally means ret is returned in every case, and it stays false
            // unless the invoke succeeded.
            return ret;
        }
    }

    public static int[] getNotchSize(Context context) {
        // Callers get {0, 0} whenever reflection fails; on success the array is whatever the
        // invoked method returns.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.d("test","getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.d("test","getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Logger.d("test","getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 读取 display_notch_status 设置，值为 1 时返回 true
     */
    public static boolean isNotchHidden(Context context) {
        // 0, also the default for a missing setting, means the notch area is shown; 1 hides it.
        int value = Settings.Secure.getInt(context.getContentResolver(), NOTCH_STATUS_KEY, 0);
        return value == 1;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, and then the result
        // stays 0 pixels.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 读取 force_black 设置，值为 0 时返回 true
     */
    public static boolean isForceBlackOff(Context context) {
        int value = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
        return value == 0;
    }
}
