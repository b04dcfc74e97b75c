/*
 * Singleton that keeps at most one toast on screen. Every show method cancels and forgets the
 * previous toast, then builds a new one and hands it to ToastHelper. The variants differ only in
 * duration, gravity and view; the custom one also caches a pixel offset for top and bottom
 * placement.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.AppUtils;
import com.app.util.ToastHelper;

/**
 * Toast统一管理类
 *
 */
public class ToastManager
{
    private ToastManager()
    {

    }

    /**
     * Holds the toast on screen so the next call can cancel it; it is null after cancelToast.
     */
    private Toast toast = null;
    private static ToastManager instance;
    /**
     * 默认垂直偏移值（像素）
     */
    private int offsetPx = 0;

    /**
     * 默认垂直偏移值（dp）
     */
    private final int offsetDp = 50;

    /**
     * 获取吐司管理类实例（吐司管理类为单例模式）
     *
     * @return
     */
    public static ToastManager getInstance()
    {
        // Created on the first call. Later calls return the same instance, so the cached toast and
        // offset are shared by all callers.
        if (instance == null)
        {
            instance = new ToastManager();
        }
        return instance;
    }

    /**
     * 取消吐司显示
     */
    public void cancelToast()
    {
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 显示Toast通知
     *
     * @param context
     * @param stringId
     */
    public void show(Context context, int stringId)
    {
        show(context, context.getString(stringId));
    }

    /**
     * 显示Toast通知
     *
     * @param context
     * @param text
     */
    public void show(Context context, String text)
    {
        // Cancelling happens before the empty check, so empty text still clears any toast already
        // showing.
        cancelToast();
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        ToastHelper.show(toast);
    }

    /**
     * 显示Toast居中通知
     *
     * @param context
     * @param stringId
     */
    public void showCentered(Context context, int stringId)
    {
        showCentered(context, context.getString(stringId));
    }

    /**
     * 显示Toast居中通知
     *
     * @param context
     * @param text
     */
    public void showCentered(Context context, String text)
    {
        cancelToast();
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastHelper.show(toast);
    }

    /**
     * 显示长时间居中通知
     *
     * @param context
     * @param stringId
     */
    public void showLong(Context context, int stringId)
    {
        // Unlike show and showCentered, this method resolves the string itself and uses the long
        // duration.
        cancelToast();
        String text = context.getString(stringId);
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastHelper.show(toast);
    }

    /**
     * 显示自定义通知
     *
     * @param context
     * @param text
     * @param layoutId
     * @param textViewId
     */
    public void showCustomView(Context context, String text, int layoutId, int textViewId)
    {
        // Passes centred gravity and -1 for both colours, which keeps the layout's own
        // backgrounds.
        showCustomViewAt(context, text, layoutId, textViewId, Gravity.CENTER, -1, -1);
    }

    /**
     * 显示自定义位置通知
     *
     * @param context
     * @param text
     * @param layoutId
     * @param textViewId
     * @param gravity
     */
    public void showCustomViewAt(Context context, String text, int layoutId, int textViewId, int gravity, int layoutBgColor, int textBgColor)
    {
        cancelToast();
        // Any exception while inflating or setting up the view is swallowed, so a bad layout or
        // text view id shows nothing; the previous toast has already been cancelled.
        try
        {
            if (TextUtils.isEmpty(text))
            {
                return;
            }

            View root = View.inflate(context, layoutId, null);
            // -1 means keep the inflated background. Because -1 is also the ARGB value of opaque
            // white, passing white leaves the background unchanged.
            if (layoutBgColor != -1)
            {
                root.setBackgroundColor(layoutBgColor);
            }
            TextView tv = (TextView) root.findViewById(textViewId);
            if (textBgColor != -1)
            {
                tv.setBackgroundColor(textBgColor);
            }
            tv.setText(text);
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Top passes offsetPx as the y offset and bottom passes its negation; any other
            // gravity uses no offset.
            if (gravity == Gravity.TOP)
            {
                // Converted once from offsetDp and reused for every later top or bottom toast,
                // even when a different context is passed.
                if (offsetPx == 0)
                {
                    offsetPx = (int) AppUtils.dp2px(context, offsetDp);
                }
                toast.setGravity(gravity, 0, offsetPx);
            } else if (gravity == Gravity.BOTTOM)
            {
                if (offsetPx == 0)
                {
                    offsetPx = (int) AppUtils.dp2px(context, offsetDp);
                }
                toast.setGravity(gravity, 0, -offsetPx);
            } else
            {
                toast.setGravity(gravity, 0, 0);
            }
            toast.setView(root);
            ToastHelper.show(toast);
        } catch (Exception e)
        {
            // 发生异常
        }
    }
}
