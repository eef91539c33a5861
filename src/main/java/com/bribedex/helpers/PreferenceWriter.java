package com.bribedex.helpers;

import android.content.Context;

import com.bribedex.common.PeoplePrefs;

/**
 * Reads and writes the app's settings and flags ("shareMyLocation", "logoutPressed",
 * "IS_PASSWORD_SET", the push "CODE", "Gcm_Reg_Id") in the same preferences file the rest of the
 * app keeps them in.
 */
public class PreferenceWriter {

    public static int getInt(Context context, String key, int defaultValue) {
        return PeoplePrefs.getInt(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        PeoplePrefs.setInt(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PeoplePrefs.getBoolean(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PeoplePrefs.setBoolean(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PeoplePrefs.getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PeoplePrefs.setString(context, key, value);
    }

    /**
     * saveInt and putInt are the same write through PeoplePrefs. A value saved under a key is read
     * back by getInt with that same key.
     */
    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * This is the same write as putString. Both names exist, and either one updates the value
     * stored under the key.
     */
    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }
}
