/*
 * Synchronized map of strings: putAll copies every property name, defaults included, overwriting
 * keys already present, and get returns null for a key never set.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's string store: the config file's values and the login state.
 */
public class ZTUserInfo {
	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public synchronized String get(String key) {
		return mValues.get(key);
	}

	public synchronized void set(String key, String value) {
		mValues.put(key, value);
	}

	public synchronized void putAll(Properties pro) {
		for (String key : pro.stringPropertyNames()) {
			mValues.put(key, pro.getProperty(key));
		}
	}
}
