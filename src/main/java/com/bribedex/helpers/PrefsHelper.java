package com.bribedex.helpers;

import android.content.Context;

import com.bribedex.common.LoginPrefs;

/**
 * Reads the signed-in user's stored details (user id, names, e-mail or phone, photo) from the
 * login-session preferences that sign-in and the profile sync fill.
 */
public class PrefsHelper {

    public static String getString(Context context, String key, String defaultValue) {
        return LoginPrefs.getString(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return LoginPrefs.getInt(context, key, defaultValue);
    }

    /**
     * This is the same read as getInt, taken from LoginPrefs. It is not the preferences file that
     * PreferenceWriter writes.
     */
    public static int getPreference(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }
}
