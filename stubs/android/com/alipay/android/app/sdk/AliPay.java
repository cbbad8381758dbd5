// Stand-in for the Alipay client (billing): every payment is cancelled by the user unless a test
// has called setPay(true).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {
	private static volatile boolean pay;

	private final Activity activity;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
	}

	/** For tests only: whether the payments that follow go through. */
	public static void setPay(boolean pay) {
		AliPay.pay = pay;
	}

	/** Answers in the form resultStatus={code};memo={text};result={text}. */
	public String pay(String orderInfo) {
		Log.i("AliPay", activity.getPackageName() + " pays " + orderInfo);
		if (pay) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={cancelled by the user};result={}";
	}
}
