/*
 * Application class that runs UserInfo's setup, then publishes itself through a static instance
 * and lazily builds one analytics tracker for screen views. getInstance returns null until
 * onCreate has run.
 */
package com.ga;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldetix.dzz.UserInfo;

/**
 * The app's Application. UserInfo.onCreate fills the device facts; this adds the analytics
 * tracker used by dzzActivity.
 */
public class MyApplication extends UserInfo {
	private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";
	private static MyApplication mInstance = null;
	private Tracker mTracker = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public GoogleAnalytics GA() {
		return GoogleAnalytics.getInstance(this);
	}

	public synchronized void trackScreenView(String screenName) {
		// Synchronized so that concurrent first calls build a single tracker, which every later
		// screen view then reuses.
		if (mTracker == null) {
			mTracker = GA().newTracker(TRACKING_ID);
		}
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
