/*
 * Reads and writes strings in one private preferences file named by PREFS_NAME; each call reopens
 * it through the given context, which must not be null.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (account, password, auth code, versions), all in one preferences file.
 */
public class ZTSharedPrefs {
	public static final String PREFS_NAME = "ztsdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// "" for a key never saved
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putPair(Context context, String key, String value) {
		// commit writes to storage before returning, blocking the caller; its success result is
		// ignored here, as it is when deleting.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void deleteValue(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
