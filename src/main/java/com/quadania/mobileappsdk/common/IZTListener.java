/*
 * Callback given a flag, a result code and JSON data when an operation finishes.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

public interface IZTListener {
	void onFinished(int flag, int ret, JSONObject json);
}
