/*
 * Static readers of the device model and of the current device time, formatted for dialogs,
 * receipts and labels.
 */
package com.rendatec.fnb.util;

import android.os.Build;

import com.valrabex.wrapper.utils.DateUtils;

/**
 * This device's name and clock, as shown in dialogs and printed on receipts and labels.
 */
public class DeviceUtils {

    /**
     * The device model (e.g. "T2"); "" when the system gives none.
     */
    public static String getDeviceName() {
        // Trimmed so that spaces around the model string never reach receipts or dialogs.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    /**
     * The device clock now as "yyyy-MM-dd HH:mm:ss", as printed on receipts.
     */
    public static String getNowTime() {
        return DateUtils.getNowTime();
    }

    /**
     * The device clock now as "yyyy-MM-dd HH:mm", as shown for check-in and check-out.
     */
    public static String getSystemTime() {
        return DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }
}
