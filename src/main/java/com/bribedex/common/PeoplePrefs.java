/*
 * Provides the same typed get/set helpers as the login store, but over the private file
 * "PEOPLE_PREFERENCES", with a boolean getter added and no long setter. Setters use a fresh editor
 * each time and commit synchronously. getBoolean, getInt and getString just delegate to the
 * numbered variants.
 */
package com.bribedex.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PeoplePrefs {

	public static void setBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	/**
	 * Returns defaultValue only when the key is absent. A key holding another type throws
	 * ClassCastException.
	 */
	public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
		boolean retVal = getPrefs(context).getBoolean(key, defaultValue);
		return retVal;
	}

	public static void setInt(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	public static int getInt3(Context context, String key, int defaultValue) {
		int retVal = getPrefs(context).getInt(key, defaultValue);
		return retVal;
	}
	
	public static void setString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}
	
	/**
	 * Returns the stored text unchanged, so "" or "null" come back exactly as stored; only a
	 * missing key yields defaultValue. The string getter in LoginPrefs behaves differently.
	 */
	public static String getString3(Context context, String key, String defaultValue) {
		String retVal = getPrefs(context).getString(key, defaultValue);
		return retVal;
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getBoolean2(context, key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getInt3(context, key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getString3(context, key, defaultValue);
	}

	public static SharedPreferences getPrefs(Context context) {
		// There is no null check, so a null context throws NullPointerException here, before any
		// read or write.
		SharedPreferences prefs = context.getSharedPreferences("PEOPLE_PREFERENCES", Context.MODE_PRIVATE);
		return prefs;
	}
	
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}
	
	/**
	 * Wipes every key in this file in a single commit.
	 */
	public static void clearPrefs(Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.clear();
		editor.commit();
	}

}
