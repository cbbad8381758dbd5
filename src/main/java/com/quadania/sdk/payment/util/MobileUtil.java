/*
 * Returns the device's Android API level as an int and its release version string.
 */
package com.quadania.sdk.payment.util;

public class MobileUtil {
	
	/*获取系统API级别*/
	public static int getMobileVersion(){  
	   return android.os.Build.VERSION.SDK_INT;    
	}
	/*获取系统版本*/
	public static String getMobileAndroidVersion(){  
	   return android.os.Build.VERSION.RELEASE;    
	}
		
}
