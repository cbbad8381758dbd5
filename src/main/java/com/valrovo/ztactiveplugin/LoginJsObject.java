/*
 * Exposes three methods to JavaScript running in a WebView. Each one forwards to the activation
 * singleton, to fetch the activation link, to submit a key the user entered, or to close the
 * activation view.
 */
package com.valrovo.ztactiveplugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valrovo.QuadaNiaActive;

public class LoginJsObject {

	 @JavascriptInterface
    public void getcdkey(){
		 Log.d("active", "getcdkey called");
		 QuadaNiaActive.getInstance().queryActiveURL();
    }
    
	 @JavascriptInterface
    public void okcdkey(final String cdkey) {
    	 Log.d("active", "okcdkey called:" + cdkey);
    	 QuadaNiaActive.getInstance().doActive(cdkey);
    }
    
	 @JavascriptInterface
	 public void closeview() {
		 Log.d("active", "closeview called");
		 ZTActiveView.CloseView();
	 }
}
