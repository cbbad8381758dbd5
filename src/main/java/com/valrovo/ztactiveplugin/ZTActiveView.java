/*
 * Activity that shows a bundled HTML page in a script-enabled WebView, with LoginJsObject exposed
 * as loginJsObject. A static field points at the instance created last so that CloseView can
 * finish it from anywhere; onDestroy clears the field only if it still points here, so a newer
 * window is not forgotten.
 */
package com.valrovo.ztactiveplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The activation window: the activation page, whose script calls LoginJsObject.
 */
public class ZTActiveView extends Activity {
	private static ZTActiveView mShowing = null;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new LoginJsObject(), "loginJsObject");
		setContentView(webView);
		webView.loadUrl("file:///android_asset/ztactive/index.html");
		mShowing = this;
	}

	@Override
	protected void onDestroy() {
		if (mShowing == this) {
			mShowing = null;
		}
		super.onDestroy();
	}

	// Finishes the window that is showing; does nothing when none is
	public static void CloseView() {
		if (mShowing != null) {
			mShowing.finish();
			mShowing = null;
		}
	}
}
