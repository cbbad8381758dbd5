// Stand-in for the UnionPay plug-in's result store (billing): every payment is unpaid unless a
// test has called setPay(true).
package com.hxcr.umspay.util;

import android.text.TextUtils;
import android.util.Log;

public class Utils {
	private static volatile boolean pay;
	private static volatile String packageName;
	private static volatile String payResult;
	private static long lastTransId;

	/** For tests only: whether the payments that follow go through. */
	public static void setPay(boolean pay) {
		Utils.pay = pay;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static String getPayResult() {
		return payResult;
	}

	public static void initPayResult() {
		payResult = null;
	}

	/** Leaves the answer to an order: paid (0000) or unpaid (1111). */
	public static synchronized void leaveResult(String merchantId, String orderId, String amount) {
		String code = pay ? "0000" : "1111";
		String desc = pay ? "paid" : "not paid";
		Log.i("umspay", packageName + " order " + orderId + " of " + amount + ": " + code);
		payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><umspay>"
				+ element("transId", String.valueOf(++lastTransId))
				+ element("merchantId", merchantId)
				+ element("merchantOrderId", orderId)
				+ element("merchantOrderAmt", amount)
				+ element("respCode", code)
				+ element("respDesc", desc)
				+ "</umspay>";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : TextUtils.htmlEncode(value)) + "</" + name + ">";
	}
}
