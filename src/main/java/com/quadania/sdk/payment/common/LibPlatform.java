/*
 * Immutable set of payment parameters: all eight strings are fixed in the constructor and only
 * read through getters, with no checks on null or format.
 */
package com.quadania.sdk.payment.common;

/**
 * 支付请求参数，由SDKLibPlatform的pay和pay3读取
 */
public class LibPlatform {

	private String appid;
	private String pid;
	private String timestamp;
	private String sign;
	private String notify;
	private String uid;
	/**
	 * The fee stays text exactly as passed; no amount or unit is checked here.
	 */
	private String fee;
	private String order3rd;

	public LibPlatform(String appid, String pid, String timestamp, String sign,
			String notify, String uid, String fee, String order3rd) {
		this.appid = appid;
		this.pid = pid;
		this.timestamp = timestamp;
		this.sign = sign;
		this.notify = notify;
		this.uid = uid;
		this.fee = fee;
		this.order3rd = order3rd;
	}

	public String getAppid() {
		return appid;
	}

	public String getPid() {
		return pid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getNotify() {
		return notify;
	}

	public String getUid() {
		return uid;
	}

	public String getFee() {
		return fee;
	}

	public String getOrder3rd() {
		return order3rd;
	}
}
