/*
 * Eagerly created singleton shared by the payment screens: settings flags, client version and
 * type, a string map, an object map and the list of screens opened during a payment. Screens
 * register through addActivity so that exit can finish all of them at once. No method is
 * synchronized, so use from several threads needs outside locking.
 */
package com.quadania.sdk.payment.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方法说明：支付流程共享的数据与界面（单例）
 */
public class GammPayFactory {

	private static GammPayFactory mGammPayFactory = new GammPayFactory();

	private boolean debug = false;
	/**
	 * Gates LogUtil's output; it is false by default, so nothing is logged until setLog(true).
	 */
	private boolean log = false;
	/**是否横屏**/
	private Boolean mIsHorizontalScreen = false;
	private String clientVersion;
	private String clientType;
	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, Object> objectMap = new HashMap<String, Object>();
	/**支付流程中打开的界面**/
	private List<Activity> activities = new ArrayList<Activity>();

	private GammPayFactory() {
	}

	public static GammPayFactory getInstance() {
		return mGammPayFactory;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public boolean isLog() {
		return log;
	}

	public void setmIsHorizontalScreen(Boolean mIsHorizontalScreen) {
		this.mIsHorizontalScreen = mIsHorizontalScreen;
	}

	public Boolean getmIsHorizontalScreen() {
		return mIsHorizontalScreen;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getClientType() {
		return clientType;
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	public String get(String key) {
		return map.get(key);
	}

	/**
	 * The live map, not a copy: changes made through it show up in get.
	 */
	public Map<String, String> getMap() {
		return map;
	}

	/**
	 * Empties only the string map; the object map and the screen list are kept.
	 */
	public void clear() {
		map.clear();
	}

	public void putObject(String key, Object value) {
		objectMap.put(key, value);
	}

	public Object getObject(String key) {
		return objectMap.get(key);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 方法说明：关闭支付流程中所有还打开的界面
	 */
	public void exit() {
		// Screens already finishing are skipped; the list is then cleared so a later exit does not
		// touch them again. A screen that finishes on its own stays in the list until exit.
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
