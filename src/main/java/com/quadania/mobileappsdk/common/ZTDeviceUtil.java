/*
 * Fills the ZTDeviceInfo singleton from the package manager, secure settings, Build and the
 * network interfaces, and answers whether a network is connected. Each step of initDeviceInfo
 * writes its own field; a failing step is printed and leaves that field as it was.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class ZTDeviceUtil {

	public static void initDeviceInfo(Activity activity) {
		ZTDeviceInfo info = ZTDeviceInfo.getInstance();
		try {
			// On NameNotFoundException the version name keeps its previous value, which is null on
			// the first call.
			info.appVersionName = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		info.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.deviceModel = Build.MODEL;

		// IP and MAC of the first interface that is up with an IPv4 address other than loopback
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						info.appIp = addr.getHostAddress();
						byte[] hw = ni.getHardwareAddress();
						if (hw != null) {
							StringBuilder sb = new StringBuilder();
							for (byte b : hw) {
								// b & 0xff turns a negative byte into 0 to 255 so it prints as two
								// hex digits: bytes 0x0a and 0xff give "0a:ff", with the colon
								// added only after the first pair.
								sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
							}
							info.appMac = sb.toString();
						}
						// Stops at the first IPv4 address found, so later interfaces are never
						// read and an interface with only IPv6 addresses is passed over.
						return;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static boolean netIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both give false.
		NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}
}
