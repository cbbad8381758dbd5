/*
 * Eagerly created singleton that writes error lines to the system log under one fixed tag.
 */
package com.quadania.sdk.payment.umspay.http;

import android.util.Log;

/**
 * 银联插件流程的日志
 */
public class Logger {

	private static final String TAG = "umspay";
	private static Logger mLogger = new Logger();

	private Logger() {
	}

	public static Logger getLogger() {
		return mLogger;
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}
}
