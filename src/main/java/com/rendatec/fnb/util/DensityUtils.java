/*
 * A static density, zero until init stores a positive value, decides the density that dpToPx and
 * dp2px use. Screen size and status bar height read the given context directly and never use the
 * stored density.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to pixel conversion.
 * <p>
 * The dp conversions use the density of the screen given to {@link #init}; before that, the
 * system's display density.
 */
public class DensityUtils {
    /**
     * Status bar height in dp, used when the system does not name one.
     */
    private static final int DEFAULT_STATUS_BAR_DP = 25;
    /**
     * Zero means init has not stored anything yet; getDensity then falls back to the system
     * display's density.
     */
    private static float density = 0;

    /**
     * Takes the screen density of the context's display for later conversions.
     */
    public static void init(Context context) {
        if (context == null) return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A null context or a non-positive density leaves any earlier stored value in place.
        if (metrics != null && metrics.density > 0) {
            density = metrics.density;
        }
    }

    /**
     * The dp size in whole pixels, rounded to the nearest.
     */
    public static int dpToPx(float dp) {
        // Example: at density 1.5, 10dp gives 15 px, and 3dp gives 4.5, which rounds to 5.
        return roundToInt(dp * getDensity());
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * The nearest whole number (halves round up).
     */
    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status bar height in pixels; 25dp when the system does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // The fallback uses the context's density, not the one stored by init: at density 2 it
        // gives 50 px.
        return roundToInt(DEFAULT_STATUS_BAR_DP * resources.getDisplayMetrics().density);
    }

    private static float getDensity() {
        return density > 0 ? density : Resources.getSystem().getDisplayMetrics().density;
    }
}
