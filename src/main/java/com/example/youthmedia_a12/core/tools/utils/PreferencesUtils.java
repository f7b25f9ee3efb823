/*
 * Reads and writes single values in one private SharedPreferences file named PREFERENCE_NAME. The
 * file is looked up from the context on each call, so any context of the app reaches the same
 * data.
 */
package com.example.youthmedia_a12.core.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @class PreferencesUtils
 * @brief SharedPreferences工具，所有数据存于同一个文件
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "core_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// Returns null when the key has never been stored.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply saves to disk in the background, but reads in this process see the new value at
		// once.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		// A key stored under another type makes this throw ClassCastException instead of returning
		// the default.
		return getPreferences(context).getInt(key, defaultValue);
	}
}
