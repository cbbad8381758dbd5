/*
 * Result holder: errcode stays -1 until set, and put collects values in one JSON object.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the game's IZTListener: the error code and the values put.
 */
public class ZTMessage {
	public int errcode = -1;
	private JSONObject json_obj = new JSONObject();

	public void put(String key, Object value) {
		try {
			// A failing put is printed and the value dropped; a null value removes the key.
			json_obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJson_obj() {
		return json_obj;
	}
}
