/*
 * Callback given a result code and an extra string when something finishes.
 */
package com.valrovo.ztactiveplugin;

public interface IMZTActiveTListener {
	void onFinished(int what, String extra);
}
