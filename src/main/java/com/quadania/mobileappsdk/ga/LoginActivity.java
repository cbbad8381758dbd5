/*
 * Hosts the SDK's login web view, registering itself with the SDK instance before the view loads.
 */
package com.quadania.mobileappsdk.ga;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class LoginActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IZTLibBase.getInstance().setActivity(this);
		((ZTLibGA)IZTLibBase.getInstance()).loadWebView();
	}

	/**
	 * Empty override, so the back key never closes this screen.
	 */
	@Override
	public void onBackPressed() {

	}

}
