/*
 * Reads and writes single values in the app's default SharedPreferences. Writes use apply, so the
 * process sees them at once while they reach disk in the background.
 */
package com.fenlerex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Values kept in the app's shared preferences. */
public class PreferencesUtils {
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The long kept under key, or -1 when there is none. */
    public static long getLong(Context context, String key) {
        // A stored -1 can't be told apart from a missing key.
        return preferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
