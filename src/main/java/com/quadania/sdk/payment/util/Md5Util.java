/*
 * Lower-case hex MD5 of a string's UTF-8 bytes: b & 0xff keeps each byte positive, so 16 bytes
 * give 32 characters.
 */
package com.quadania.sdk.payment.util;

import java.security.MessageDigest;

/**
 * 方法说明：MD5签名
 */
public class Md5Util {

	/**
	 * 方法说明：UTF-8文本的MD5，小写十六进制
	 */
	public static String encode(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions come back unchecked.
			throw new RuntimeException(e);
		}
	}
}
