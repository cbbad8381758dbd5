/*
 * Gives the login flow two static helpers: an MD5 hex digest of a string, and a pre-check that
 * shows a toast and returns false when the network is down or the username or password is empty.
 */
package com.quadania.mobileappsdk.ga;

import android.content.Context;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.ZTDeviceUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ZTGiantCommonUtils {
	/**
	 * Returns the UTF-8 MD5 digest as 32 lowercase hex characters, or the input unchanged if no
	 * digest could be created.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (null == messageDigest)
			return str;

		byte[] byteArray = messageDigest.digest();

		if (null == byteArray)
			return str;

		StringBuilder md5StrBuff = new StringBuilder();

		for (int i = 0; i < byteArray.length; i++) {
			// A byte below 16 gives a single hex digit, so a leading zero is added, for example
			// 0x0A becomes 0a, which keeps the output at two characters per byte.
			if (Integer.toHexString((0xFF & byteArray[i])).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString((0xFF & byteArray[i])));
			else
				md5StrBuff.append(Integer.toHexString((0xFF & byteArray[i])));
		}

		return md5StrBuff.toString();
	}

	public static boolean loginValidate(final Context mActivity,
			String str_username, String str_passwd) {
		boolean ret = false;
		// 检查网络是否可用
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng",
					Toast.LENGTH_SHORT).show();
			return ret;
		}
		// 密码、用户名
		if (str_username == null || str_username.equals("")
				|| str_username.length() <= 0) {
			Toast.makeText(mActivity, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (str_passwd == null || str_passwd.equals("")
				|| str_passwd.length() <= 0) {
			Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The method returns true only when the network is available and both fields are
			// non-empty.
			ret = true;
		}
		return ret;
	}
}
