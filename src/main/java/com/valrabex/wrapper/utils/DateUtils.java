/*
 * Converts between millisecond times and the text forms DATE, DATE_MINUTE and DATE_TIME, always in
 * Locale.US and the default time zone. No conversion throws: a failure is logged under TAG and
 * replaced by a fallback, which is a string comparison, an empty string or 0. Callers must read
 * those values as "could not convert".
 */
package com.valrabex.wrapper.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date Utility
 */
public class DateUtils {
    private static final String TAG = "DateUtils";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Compares two "yyyy-MM-dd HH:mm" texts: -1 when the first is earlier, 0 when equal, 1 when
     * later. Texts that do not parse are compared as strings.
     */
    public static int compareDateTime(String first, String second) {
        int result;
        try {
            // Parsing is lenient here, so out-of-range fields roll over, and parse reads only a
            // leading match, so any seconds after the minutes are ignored.
            SimpleDateFormat format = new SimpleDateFormat(DATE_MINUTE, Locale.US);
            result = format.parse(first).compareTo(format.parse(second));
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " first :" + first + " second :" + second);
            // Null or unparsable texts are compared as strings, and String.valueOf turns null into
            // "null", so this step cannot throw again.
            result = String.valueOf(first).compareTo(String.valueOf(second));
        }
        // String.compareTo can return any magnitude, so the result is folded to -1, 0 or 1.
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }

    /**
     * Milliseconds given as text to "yyyy-MM-dd HH:mm:ss"; "" when the text is not a number.
     */
    public static String getFNBFormantTime(String millis) {
        return formatMillisText(millis, DATE_TIME);
    }

    /**
     * Milliseconds given as text to "yyyy-MM-dd"; "" when the text is not a number.
     */
    public static String getFNBFormantTimeNoTime(String millis) {
        return formatMillisText(millis, DATE);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (or the same without seconds, or a bare date) to
     * milliseconds; 0 when the text matches none of them.
     */
    public static long getFNBFormantTimeToLong(String time) {
        if (time == null) {
            return 0;
        }
        String text = time.trim();
        // The longest pattern goes first because parse accepts a leading match; trying DATE first
        // would read a full time as midnight and drop its hours.
        for (String pattern : new String[]{DATE_TIME, DATE_MINUTE, DATE}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing makes out-of-range fields fail instead of rolling over into the next
            // unit.
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        LogUtils.e(TAG, "unparsable time :" + time);
        return 0;
    }

    /**
     * The day of the given time as "yyyy-MM-dd".
     */
    public static String format(long millis) {
        return format(millis, DATE);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String formatDateByLong(long millis) {
        return format(millis, DATE_TIME);
    }

    public static String getNowTime() {
        return format(System.currentTimeMillis(), DATE_TIME);
    }

    private static String formatMillisText(String millis, String pattern) {
        try {
            // A null text throws on trim and lands in the catch, the same as a non-number.
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " millis :" + millis);
            return "";
        }
    }
}
