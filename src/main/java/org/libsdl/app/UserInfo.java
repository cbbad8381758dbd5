/*
 * Holds user, device and purchase values in static fields, so any code in the process can read
 * them through the static getters and setters. When the application object is created, it fills
 * the device model and system version from Build and the MAC address from getMac. Every other
 * field stays null, or zero for the ints, until something assigns it.
 */
package org.libsdl.app;

import android.app.Application;
import android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class UserInfo extends Application {
/*
 * 用户及设备信息,保存在静态变量中
 * 应用启动时读取设备型号、系统版本和mac地址
 */
	
	public static String platform;
	public static String token;
	public static String duration;
	public static String packageName;
	public static String gotyeUrl;
	public static String pushToken;
	public static String channelId;
	public static String accountName;
	public static String uid;
	public static String MODEL;
	public static String osVersion;
	public static String osName;
	public static String mac;
	public static String totalMem;
	public static String freeMem;
	public static String ip;
	public static String productId;
	public static String productName;
	public static String description;
	public static int price;
	public static int amount;
	public static String imei;

	
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Filled when the application starts, before any activity's onCreate runs.
		MODEL=Build.MODEL;
		if (MODEL!=null && !MODEL.equals("")) {
			setMODEL(MODEL);
		}
		
		osVersion=Build.VERSION.RELEASE;
		// For release "13" this gives "Android 13", while osVersion keeps just the release string.
		osName="Android "+Build.VERSION.RELEASE;
		if (osName!=null && !osName.equals("")) {
			setOsName(osName);
		}
		
		// Stays null when the address file cannot be read or prints nothing.
		mac=getMac();
		if (mac!=null && !mac.equals("")) {
			setMac(mac);
		}
		
	}

	public static String getGotyeUrl() {
		return gotyeUrl;
	}
	public static void setGotyeUrl(String gotyeUrl) {
		UserInfo.gotyeUrl = gotyeUrl;
	}
	
	public static String getTotalMem() {
		return totalMem;
	}
	public static void setTotalMem(String totalMem) {
		UserInfo.totalMem = totalMem;
	}
	
	public static String getFreeMem() {
		return freeMem;
	}
	public static void setFreeMem(String freeMem) {
		UserInfo.freeMem = freeMem;
	}
	
	public static String getPlatform() {
		return platform;
	}
	public static void setPlatform(String platform) {
		UserInfo.platform = platform;
	}
	
	public static String getDuration() {
		// A value equal to "0" in any letter case comes back as the literal "0"; any other value
		// is returned as stored.
		if(duration.equalsIgnoreCase("0") || duration == "0")
		{
			return "0";
		}
		else
			return duration;
	}
	public static void setDuration(String duration) {
		UserInfo.duration = duration;
	}
	
	public static String getToken() {
		return token;
	}
	public static void setToken(String token) {
		UserInfo.token = token;
	}
	
	public static String getChannelId() {
		return channelId;
	}
	public static void setChannelId(String channelId) {
		UserInfo.channelId = channelId;
	}
	
	public static String getAccountName() {
		return accountName;
	}
	public static void setAccountName(String accountName) {
		UserInfo.accountName = accountName;
	}
	
	public static String getUid() {
		return uid;
	}
	public static void setUid(String uid) {
		UserInfo.uid = uid;
	}
	
	public static String getMODEL() {
		return MODEL;
	}
	public static void setMODEL(String mODEL) {
		MODEL = mODEL;
	}
	
	public static String getOsVersion() {
		return osVersion;
	}
	public static void setOsVersion(String osVersion) {
		UserInfo.osVersion = osVersion;
	}
	
	public static String getOsName() {
		return osName;
	}
	public static void setOsName(String osName) {
		UserInfo.osName = osName;
	}
	
	public static void setMac(String mac) {
		UserInfo.mac = mac;
	}
	
	
	
	
	/**
	 * Runs cat through Runtime.exec on the wlan0 address file and returns the first line of its
	 * output, trimmed. Returns null if the command prints nothing or an IOException is thrown.
	 */
	public String getMac(){
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop ends at the first non-null line, or when readLine returns null at the end
			// of the output.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			// Closing the reader and destroying the process releases the child process and its
			// stream.
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
			
		}
		return macSerial;
	}
}
