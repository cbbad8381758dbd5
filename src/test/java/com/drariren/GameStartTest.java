/*
 * Launches the game and checks what starting it leaves behind: the OS name and platform 80 in
 * UserInfo, a loading dialog on screen, exactly one more first-run report to StandInServer,
 * version 1.0 saved in prefs and at least one AppEventsLogger log line.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Build;

import com.jaldetix.dzz.UserInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class GameStartTest extends AppTest {
	private int runsBefore;

	@Override
	@Before
	public void launchGame() {
		// The count is read before super.launchGame() so the test can expect exactly one more
		// first-run report, whatever earlier tests in the same JVM already sent to StandInServer.
		runsBefore = StandInServer.firstRuns();
		super.launchGame();
	}

	@Test
	public void startBuildsTheSdkShowsLoadingAndReportsTheFirstRun() {
		assertEquals("Android " + Build.VERSION.RELEASE, UserInfo.osName);
		assertEquals(80, sdk().getPlatform());
		assertEquals("80", UserInfo.platform);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		await("the first run reported", () -> StandInServer.firstRuns() == runsBefore + 1);
		assertEquals("1.0", ZTSharedPrefs.getString(game, "LatestVersion"));
		assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").size() > 0);
	}
}
