/*
 * Lazily created singleton of app and device strings. Its fields are package-private so
 * ZTDeviceUtil can write them directly; all other code reads them through the getters, and each
 * stays null until written.
 */
package com.quadania.mobileappsdk.common;

/**
 * Facts about the app and the device, filled by ZTDeviceUtil.initDeviceInfo.
 */
public class ZTDeviceInfo {
	private static ZTDeviceInfo mInstance = null;

	String appVersionName;
	String deviceId;
	/**
	 * Stays null when no matching interface reports a hardware address.
	 */
	String appMac;
	String appIp;
	String deviceModel;

	public static synchronized ZTDeviceInfo getInstance() {
		if (mInstance == null) {
			mInstance = new ZTDeviceInfo();
		}
		return mInstance;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAppMac() {
		return appMac;
	}

	public String getAppIp() {
		return appIp;
	}

	public String getDeviceModel() {
		return deviceModel;
	}
}
