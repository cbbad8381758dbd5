/*
 * Writes info and error lines only while GammPayFactory's log flag is on, which it is not by
 * default.
 */
package com.quadania.sdk.payment.util;

import android.util.Log;

/**
 * 方法说明：日志开关打开时输出日志
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (GammPayFactory.getInstance().isLog()) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (GammPayFactory.getInstance().isLog()) {
			Log.e(tag, msg);
		}
	}
}
