/*
 * Passes the date and pattern straight to ClipboardUtils.formatDate, so both methods return the
 * same text for the same input.
 */
package com.torvirio.getjob.util;

/**
 * Date formatting.
 */
public class DateUtils {

    /** A server date rewritten in the given pattern (see ClipboardUtils.formatDate). */
    public static String formatDate(String date, String pattern) {
        return ClipboardUtils.formatDate(date, pattern);
    }
}
