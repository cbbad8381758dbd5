/*
 * Base of the app's Robolectric tests. StandInServer is started once per class, and before each
 * test the game activity is built from the package's launch intent, taken through setup, and the
 * main looper is drained. The helpers let a test run queued main-thread work, wait for server
 * answers, read what the game was told through the log, open the activity started last, and reach
 * the SDK singleton, its login WebView and the page's JavaScript interface.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jaldetix.dzz.dzzActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.ga.LoginActivity;
import com.quadania.mobileappsdk.ga.LoginJsObject;
import com.quadania.mobileappsdk.ga.ZTLibGA;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Launches the game from the manifest, as the launcher does, with the stand-in server up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected dzzActivity game;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void launchGame() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drariren");
		// setup drives create, start, post-create, resume and visible, as a real launch would.
		game = Robolectric.buildActivity(dzzActivity.class, launch).setup().get();
		idle();
	}

	protected static void idle() {
		// The main looper is paused in tests, so posted work only runs when it is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected static void await(String what, BooleanSupplier condition) {
		// Ten seconds in all; the condition is checked after every drain, and the 20 ms sleep
		// gives the server's threads time to answer.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the native game stand-in was told, in order. */
	protected static List<String> gameTold() {
		List<String> told = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			// Each line is expected to start with "game: ", whose six characters are cut off.
			told.add(item.msg.substring("game: ".length()));
		}
		return told;
	}

	/** Creates the activity that from last started, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it from the shadow's queue, so each started activity is
		// matched only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static ZTLibGA sdk() {
		return (ZTLibGA) IZTLibBase.getInstance();
	}

	protected static WebView page() {
		return sdk().getWebView();
	}

	/** The last script or page the Java side loaded into the login page. */
	protected static String lastJs() {
		return shadowOf(page()).getLastLoadedUrl();
	}

	/** loginSDK from the game: the login page opens; returns its JavaScript interface. */
	protected LoginJsObject openLoginPage() {
		dzzActivity.loginSDK();
		idle();
		next(game, LoginActivity.class);
		// The interface object the page's scripts call, registered under the name loginJsObject.
		return (LoginJsObject) shadowOf(page()).getJavascriptInterface("loginJsObject");
	}
}
