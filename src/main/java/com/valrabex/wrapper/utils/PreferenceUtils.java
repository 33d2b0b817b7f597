/*
 * Each call looks up the preferences file again from the given context; nothing is cached here.
 */
package com.valrabex.wrapper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and removes values in the "config" preferences, the file the app's PrefsUtils writes.
 */
public class PreferenceUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void removePreference(Context context, String key) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after this already sees the key gone.
        prefs(context).edit().remove(key).apply();
    }
}
