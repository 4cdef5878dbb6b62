/*
 * Wraps the app's default SharedPreferences with string and boolean reads and writes, plus a full
 * wipe of a given preferences object.
 */
package com.sellerel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @Description 本地存储: get/put on the default SharedPreferences.
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so a read
     * right after sees it.
     */
    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every value of the given preferences (logout).
     */
    public static void clearPreference(Context context, SharedPreferences preferences) {
        // Clears only the preferences object passed in, which need not be the default one the
        // setters use.
        preferences.edit().clear().apply();
    }
}
