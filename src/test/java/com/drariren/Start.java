/*
 * Starts StandInServer and looks up the launch intent for com.drariren. It turns that intent's
 * component class name into an Activity class and builds the activity with the intent. It then
 * keeps pumping the main looper so that posted work and answers from the server run while the
 * app's log prints.
 */
package com.drariren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start: runs the stand-in server and launches the manifest's launcher activity under
 * Robolectric, printing the app's log. Left out of the test run; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// This is set before anything starts, so the earliest log lines are printed too.
		ShadowLog.stream = System.out;
		StandInServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drariren");
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("started " + activity.getClass().getName() + ", loading indicator showing: "
				+ ShadowDialog.getLatestDialog().isShowing());
		// Sixty rounds of idle plus a 50 ms sleep give about three seconds of real time. This lets
		// background threads post results that the next idle then runs.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
