// Stand-in for the Facebook SDK's set-up: keeps the application id; nothing is sent.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	private static String applicationId;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "initialized " + applicationId + " for " + context.getPackageName());
	}
}
