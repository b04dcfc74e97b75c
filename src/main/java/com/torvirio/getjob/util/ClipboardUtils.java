/*
 * Groups stateless static helpers, and keeps nothing between calls except the precompiled patterns
 * and lookup arrays. Several methods only forward to another (dial, copy, dpToPx, formatTime,
 * isValidPhone), so each behaviour lives in one place. Date handling first decides between numeric
 * Unix time and text, then tries the text forms from longest to shortest.
 */
package com.torvirio.getjob.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: phone, clipboard, sizes, dates, validation.
 */
public class ClipboardUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Seventeen digits, then a digit or an X in either case. The check digit itself is verified in
     * isValidIdCard.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    // Server dates come as "yyyy-MM-dd HH:mm:ss" or shorter forms of it.
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Opens the dialer with the number filled in. */
    public static void callPhone(String phone, Activity activity) {
        // ACTION_DIAL only opens the dialer, so no call permission is needed and the user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static void dial(String phone, Activity activity) {
        callPhone(phone, activity);
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and then nothing is copied and no error is raised.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copy(String text, Context context) {
        copyText(text, context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, giving 5px, where a plain cast would give 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then 0px instead
        // of an exception.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Rewrites a server date (or a Unix time in seconds or milliseconds) in the given pattern;
     * text that is not a date comes back unchanged.
     */
    public static String formatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date parsed = null;
        // Pure digits are read as Unix time. Up to 10 digits counts as seconds and is multiplied
        // by 1000, while 13 digits is used as milliseconds as it stands.
        if (TextUtils.isDigitsOnly(date)) {
            long time = Long.parseLong(date);
            parsed = new Date(date.length() <= 10 ? time * 1000 : time);
        } else {
            // Longest form first. Text holding only a day fails both time-bearing patterns at the
            // missing time and then matches "yyyy-MM-dd". parse accepts a matching prefix, so
            // trailing extra text does not prevent a match.
            for (String input : INPUT_PATTERNS) {
                try {
                    parsed = new SimpleDateFormat(input, Locale.getDefault()).parse(date);
                    break;
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    public static String formatTime(String date, String pattern) {
        return formatDate(date, pattern);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** Name of a Calendar.DAY_OF_WEEK value (1 = Sunday). */
    public static String getWeekName(int dayOfWeek) {
        // Out-of-range values such as 0 or 8 give an empty string rather than an index exception.
        return dayOfWeek >= 1 && dayOfWeek <= 7 ? WEEK_NAMES[dayOfWeek - 1] : "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /** An 18-character resident ID number whose last character matches its check digit. */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already shown that the first 17 characters are digits, so subtracting
            // '0' gives 0–9.
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // sum % 11 selects the expected check character: a remainder of 0 maps to '1' and 2 maps
        // to 'X'. toUpperCase lets a lowercase x match.
        return Character.toUpperCase(idCard.charAt(17)) == checks[sum % 11];
    }

    /** Sets a daily alarm with the given label in the clock app, without opening it. */
    public static void setAlarm(Context context, String label, int hour, int minute) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_MESSAGE, label)
                .putExtra(AlarmClock.EXTRA_HOUR, hour)
                .putExtra(AlarmClock.EXTRA_MINUTES, minute)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // resolveActivity is null when no app handles ACTION_SET_ALARM. Skipping startActivity
        // then avoids ActivityNotFoundException, and no alarm is set.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /** With fullScreen set the popup may also cover the status bar. */
    public static void configurePopupWindow(PopupWindow popupWindow, boolean fullScreen) {
        // setIsLaidOutInScreen exists only from API 29, so on older versions fullScreen has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(fullScreen);
        }
    }
}
