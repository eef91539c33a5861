package com.bribedex.bribedex.app.module.iwown;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String access to the app's default SharedPreferences.
 */
public class PrefUtil {

    /**
     * The string stored under key in the app's default preferences, or "" when there is none.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * apply() writes to disk in the background, but a read right after already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
