/*
 * Reads and writes typed values in the private SharedPreferences file "LOGIN_SESSION_PREFERENCES",
 * and can wipe that file. Each setter fetches a fresh editor, stores one key and calls commit,
 * which writes to disk synchronously on the calling thread. getInt and getString simply pass
 * through to getInt2 and getString2.
 */
package com.bribedex.common;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs{

	public static void setBoolean(Context context, String key, boolean value) {
		// The boolean that commit returns is dropped, so a failed write goes unreported.
		getEditor(context).putBoolean(key, value).commit();
	}

	public static void setInt(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	/**
	 * Returns defaultValue only when the key is absent. If the key holds a value of another type,
	 * SharedPreferences throws ClassCastException.
	 */
	public static int getInt2(Context context, String key, int defaultValue) {
		int retVal = getPrefs(context).getInt(key, defaultValue);
		return retVal;
	}
	
	public static void setString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}
	
	/**
	 * Returns the stored string, or the default when it is missing, empty or "null".
	 */
	public static String getString2(Context context, String key, String defaultValue) {
		String retVal = getPrefs(context).getString(key, defaultValue);
		// For example, a stored "NULL" or "" yields defaultValue, so a saved literal "null" reads
		// back as the default. If defaultValue is itself null, the result can still be null.
		if(retVal == null || retVal.length() == 0 || retVal.equalsIgnoreCase("null")) {
			retVal = defaultValue;
		}
		return retVal;
	}
	
	public static int getInt(Context context, String key, int defaultValue) {
		return getInt2(context, key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getString2(context, key, defaultValue);
	}

	/**
	 * This class has no matching long getter; read the value with getPrefs(context).getLong.
	 */
	public static void setLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}
	
	/**
	 * Returns null when no context is given.
	 */
	public static SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = null;
		if(context != null){
            // Uses the same file name and mode on every call. Android returns one shared instance
            // per name, so a write from any method is visible to the others.
            prefs = context.getSharedPreferences("LOGIN_SESSION_PREFERENCES", Context.MODE_PRIVATE);
        }
		return prefs;
	}
	
	public static SharedPreferences.Editor getEditor(Context context) {
		// With a null context, getPrefs returns null and this line throws NullPointerException.
		// Every setter, getter and clearPrefs therefore needs a non-null context; the null check
		// in getPrefs only protects direct callers of getPrefs.
		return getPrefs(context).edit();
	}

	public static void clearPrefs(Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		// Removes every key in this file only; other preference files are untouched.
		editor.clear();
		editor.commit();
	}

}
