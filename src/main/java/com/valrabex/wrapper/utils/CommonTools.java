/*
 * Formats millisecond timestamps in the device's default time zone, and counts pages for paged
 * lists.
 */
package com.valrabex.wrapper.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common helpers: display times and paging
 */
public class CommonTools {

    /**
     * Display time "yyyy-MM-dd HH:mm".
     */
    public static String getFNBFormantTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getFNBFormantTime(double millis) {
        // The cast drops any fraction of a millisecond.
        return getFNBFormantTime((long) millis);
    }

    /**
     * Full time "yyyy-MM-dd HH:mm:ss", as printed on receipts.
     */
    public static String getFNBFormantTime1(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Full time "yyyy-MM-dd HH:mm:ss", the form the server takes for time ranges.
     */
    public static String getFNBFormantTime4(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Number of pages needed for total items, rounded up; 0 when pageSize is not positive.
     */
    public static int getTotalPage(int total, int pageSize) {
        // A total of zero or less also gives 0 pages.
        if (pageSize <= 0 || total <= 0) {
            return 0;
        }
        // Adding pageSize - 1 rounds up, so 45 items at 10 a page give 54 / 10 = 5.
        return (total + pageSize - 1) / pageSize;
    }

    private static String format(long millis, String pattern) {
        // SimpleDateFormat keeps mutable state, so a new one is made for each call, which lets any
        // thread call this; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
