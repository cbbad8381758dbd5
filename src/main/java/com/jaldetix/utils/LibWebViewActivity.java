/*
 * Shows a web page in a WebView, using the position and size passed in the launching Intent's
 * extras (url, x, y, width, height, isLunTan), with a cancel image button pinned to the top end.
 * onCreate reads the extras and builds the button. loadView then clears cookies, configures and
 * loads the WebView, and installs the layout. Page start and finish callbacks show and hide a
 * progress dialog. Every exit path calls dzzActivity.closeWebView() before finish(), and a static
 * Handler closes the screen when it receives message 10000.
 */
package com.jaldetix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drariren.R;
import com.jaldetix.dzz.dzzActivity;

public class LibWebViewActivity extends Activity {
	private LinearLayout root;
	private WebView mWebView;
	private Drawable trans;

	private FrameLayout.LayoutParams layoutParams, layoutParams2;

	private LinearLayout.LayoutParams layoutParams3;
	private FrameLayout rootView;
	private double w;
	private double h;
	private WindowManager wm;
	private DisplayMetrics dm;

	private String url;
	private ProgressDialog mDialog;


	private ImageButton cancelButton;

	private double x, y;
	/**
	 * Created in onCreate and set to null in onDestroy; while the activity lives, a message with
	 * what 10000 closes it through closeWebView.
	 */
	private static Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		cancelButton = new ImageButton(this);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dzzActivity.closeWebView();
				finish();
			}
		});
		
		trans = getResources().getDrawable(R.drawable.btn_cancel);
		cancelButton.setImageDrawable(trans);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);// 设置透明背景色
		
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The extras must be present, because getExtras() returning null would fail here. Missing
		// int keys read as 0, so an absent width or height gives a zero-sized web area.
		Bundle bundle = intent.getExtras();
		url = bundle.getString("url");
		x=bundle.getInt("x");
		y=bundle.getInt("y");
		w= bundle.getInt("width");
		h= bundle.getInt("height");

		// The button's size is the drawable's minimum size, and Gravity.END places it at the top
		// end corner of the FrameLayout.
		layoutParams2 = new FrameLayout.LayoutParams(trans.getMinimumWidth(),
				trans.getMinimumHeight(), Gravity.END);
		rootView = new FrameLayout(this);
		// loadView reads w, h, x, y, layoutParams2 and rootView, so it must run after they are set
		// above.
		loadView();		
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what ==10000)
					closeWebView();
			}};
	}

	protected void loadView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mDialog = new ProgressDialog(this);
		// isLunTan picks which string resource the loading dialog shows; a missing key reads as
		// false.
		boolean isLunTan = bundle.getBoolean("isLunTan");
		if (isLunTan)
			mDialog.setMessage(this.getResources().getString(R.string.open_luntan)+"...");
		else
			mDialog.setMessage(this.getResources().getString(R.string.open_gonggao)+"...");
		
		
		url = bundle.getString("url");
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Example: extras x=20, y=40, width=600, height=800 give params for a 600x800 view with
		// left margin 20 and top margin 40; these params are applied to rootView in
		// setContentView.
		layoutParams = new FrameLayout.LayoutParams((int) w, (int) h);
	    layoutParams.leftMargin=(int) x;
	    layoutParams.topMargin=(int)y;
	    layoutParams.gravity=Gravity.NO_GRAVITY;

		// All cookies are cleared before the page loads, so it starts without cookies from earlier
		// sessions.
		removeCookie();

		mWebView = new WebView(this);
		

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	
		// Order matters: the cancel button is added second, so it is drawn on top of the WebView.
		rootView.addView(mWebView);
		rootView.addView(cancelButton, layoutParams2);
	
		setContentView(rootView, layoutParams);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history; the screen closes only when no history is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
			dzzActivity.closeWebView();
			finish();
		}
	}

	private void lockOrientation() {
		int currentOrientation = getResources().getConfiguration().orientation;
		switch (currentOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Dismissed only when it is showing; onDestroy also dismisses it, which covers pages
			// that never finish.
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);

			// Returning false makes the WebView load every link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			Log.v("fxch", "LibWebViewLoginActivity onPageStarted -> url:" + url);
			// The isFinishing() check keeps the dialog from being shown while the activity is
			// closing.
			if (mDialog != null && !mDialog.isShowing() && !isFinishing()) {
				mDialog.show();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so the page is not shown.
			handler.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-downs are consumed here by returning true: the WebView history is used first,
		// otherwise closeWebView runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				closeWebView();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity without being handled by
		// its views.
		return true;
	}

	@Override
	protected void onDestroy() {
		handler = null;
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Notifies dzzActivity before finishing, the same as the cancel button and back-key paths.
	 */
	public void closeWebView() {
		dzzActivity.closeWebView();
		finish();
	}

	private void removeCookie() {
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
	}
}
