/*
 * Parses numbers from strings without throwing, and measures string length with non-ASCII
 * characters counted double. Each parse method catches any exception, logs the message and the
 * input through LogUtils, and returns its default. Null, empty or malformed input therefore gives
 * the default rather than an error.
 */
package com.rendatec.fnb.util;

import com.valrabex.wrapper.utils.LogUtils;

import java.util.regex.Pattern;

/**
 * String Utility
 */
public class StringParseUtils {
    private static String TAG = "StringUtil";
    private static final Pattern EMPTY_PATTERN = Pattern.compile("");

    private static String[] RESERVED_KEYS = {
            "STYPE",
            "PATH",
            "DELRM",
            "OPENTYPE",
            "OPENVALUE",
            "PERIODTM",
            "EARLYREMIND",
            "RMDVER",
            "LOCK",
            "LABELLIST",
            "MOREDAYREMINDLIST",
    };

    public static int parseInt(String msg, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " msg :" + msg);
        }
        return result;
    }

    public static long parseLong(String msg) {
        // Defaults to 0 when the text is not a valid long.
        return parseLong(msg, 0);
    }

    public static long parseLong(String msg, long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " msg :" + msg);
        }
        return result;
    }

    public static int parseIntSafe(String msg) {
        int result = 0;
        try {
            // Drops the fraction before parsing: "12.7" becomes "12" and parses as 12, while ".5"
            // leaves "" and gives 0. A null msg throws inside the try and also gives 0.
            if (msg.contains(".")) {
                msg = msg.split("\\.")[0];
            }
            result = Integer.parseInt(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " msg :" + msg);
        }
        return result;
    }

    public static boolean isBlank(String msg) {
        return msg == null || msg.trim().length() == 0;
    }

    public static double parseDouble(String msg) {
        // The default is 0.0 for unparsable or null input.
        double result = 0.0f;
        try {
            result = Double.parseDouble(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " msg :" + msg);
        }
        return result;
    }

    public static int byteLength(String msg) {
        if (msg == null) return 0;
        int len = 0;
        for (int i = 0; i < msg.length(); i++) {
            // Characters below 128 count as one and all others as two, so "a中" gives 1 + 2 = 3.
            if (msg.charAt(i) < 128) {
                len++;
            } else {
                len += 2;
            }
        }
        return len;
    }


    public static int byteLengthSafe(String msg) {
        // Unlike byteLength, whitespace-only text counts as 0; otherwise spaces still count as one
        // each.
        if (isBlank(msg)) return 0;
        int len = 0;
        for (int i = 0; i < msg.length(); i++) {
            if (msg.charAt(i) < 128) {
                len++;
            } else {
                len += 2;
            }
        }
        return len;
    }
}
