/*
 * Wraps the "config" SharedPreferences file of the application instance for typed reads and
 * writes; getString3 and remove go through PreferenceUtils instead, with the application instance
 * as context. Every read returns the given default when the key is absent.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrabex.wrapper.utils.PreferenceUtils;
import com.rendatec.fnb.SolsaTiaApplication;

/**
 * Shared Preference Utils
 */
public class PrefsUtils {
    /**
     * The type read must match the one putValue stored; onErrorCounted's counter, for example, is
     * stored as an Integer and read back here.
     */
    public static int getInt2(String key, int defValue) {
        return SolsaTiaApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong2(String key, long defValue) {
        return SolsaTiaApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getString3(String key) {
        return PreferenceUtils.getPreference(SolsaTiaApplication.getInstance(), key, "");
    }
    public static String getString2(String key, String defValue) {
        return SolsaTiaApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences sp = SolsaTiaApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Only String, Boolean, Integer and Long values are written; a null or any other type,
        // such as a Double, is ignored. Each write opens its own editor and applies it
        // asynchronously.
        if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        }
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return SolsaTiaApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void remove(String key) {
        PreferenceUtils.removePreference(SolsaTiaApplication.getInstance(), key);
    }


}
