/*
 * Looks up resource ids by type and name in the app's own package; setContext must run first, and
 * getIdByName gives 0 for an unknown name.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

/**
 * Finds the app's resource ids by type and name.
 */
public class MResource {
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static int getIdByName(String type, String name) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
