/*
 * Keeps process-wide device and account details in static fields, so any code can read them
 * through static getters without a reference to the application. Because this class is the
 * Application, its onCreate runs at process start and fills the model, OS version, OS name and the
 * wlan0 hardware address. Every other field stays null, or 0 for the ints, until a caller's setter
 * stores it. All fields are static and unsynchronized, so every thread shares them and the last
 * setter wins.
 */
package com.jaldetix.dzz;

import android.app.Application;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class UserInfo extends Application {
	public static  String totalMem;
	public static  String freeMem;
	public static  String osVersion;
	public static  String MODEL;
	public static  String osName;

	public static  String channelId;

	public static  String accountName; 
	public static  String uid  = null;

	public static String gotyeUrl;
	public static String pushToken;

	public static String mac;

	public static String platform; 

	public static String duration; 

	public static String token;
	public static String productName;
	public static String productId;
	public static int price;
	public static int amount;
	public static String description;

	public static String ip;
	public static String imei;
	public static String packageName;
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

	/**
	 * Returns the stored value in every case, since the "0" branch returns an equal string. If
	 * duration was never set, this throws NullPointerException, because equalsIgnoreCase is called
	 * on it.
	 */
	public static String getDuration() {
		if(duration.equalsIgnoreCase("0") || duration == "0")
			return "0";
		else
			return duration;
	}

	public static void setDuration(String duration) {
		UserInfo.duration = duration;
	}


	public static String getToken() {
		return token;
	}

	public static void setToken(String token){
		UserInfo.token = token;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static void setChannelId(String channelId){
		UserInfo.channelId = channelId;
	}


	public static String getAccountName() {
		return accountName;
	}

	public static void setAccountName(String accountName){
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

	public static void setMODEL(String string){
		UserInfo.MODEL = string;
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

	public static void setOsName(String string) {
		UserInfo.osName = string;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		
		// Each field is assigned directly before its setter stores the same value again. The
		// checks only skip that repeat call when the value is null or empty.
		MODEL = android.os.Build.MODEL;
		if(MODEL != null && !MODEL.equals("")){
			setMODEL(MODEL);
		}
		
		osVersion = android.os.Build.VERSION.RELEASE;
		// The "Android " prefix means osName is never null or empty, even when RELEASE is null, in
		// which case it reads "Android null".
		osName = "Android " + android.os.Build.VERSION.RELEASE;
		if(osName != null && !osName.equals("")){
			setOsName(osName);
		}
		
		
		// mac stays null when the address file yields no line or the read throws IOException.
		mac = getMac();
		if(mac != null && !mac.equals("")){
			setMac(mac);
		}
		
	}


	public static void  setMac(String mac) {
		UserInfo.mac = mac;
	}

	// Returns the first line of the wlan0 address file, or null if none is read
	public String getMac()
	{
		String macSerial = null;
		String line="";
		try {
			// Runs cat as a child process and reads its standard output. Only the first line is
			// kept, with surrounding whitespace trimmed.
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop stops at the first non-null line, or when readLine returns null at the end
			// of the output.
			while (line!=null) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}
}
