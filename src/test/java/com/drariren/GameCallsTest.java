/*
 * Robolectric tests of static dzzActivity calls: web boxes, timed notifications, the clipboard,
 * device and account facts, sound, text input, system intents, HTTP posts, the exit paths and
 * analytics lifecycle logging. Each test begins from AppTest's launched game, with memory info set
 * first, and checks outcomes through Robolectric shadows and the lines logged under the game tag.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.jaldetix.dzz.DummyEdit;
import com.jaldetix.dzz.MessageService;
import com.jaldetix.dzz.UserInfo;
import com.jaldetix.dzz.dzzActivity;
import com.jaldetix.utils.LibWebViewActivity;
import com.quadania.mobileappsdk.ga.LoginJsObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/** The game's calls into dzzActivity other than login, pay and voice chat. */
public class GameCallsTest extends AppTest {
	/**
	 * Bytes in a megabyte, 1,048,576; the type is long so that products such as 300 * MB are
	 * worked out in long arithmetic.
	 */
	private static final long MB = 1024 * 1024;

	/** The device has 300 MB and a little free when the game starts. */
	@Override
	@Before
	public void launchGame() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 300 MB plus 5000 bytes: deviceFacts expects "300", so the part below a whole megabyte is
		// dropped.
		memory.availMem = 300 * MB + 5000;
		// Set before super.launchGame so that the shadowed ActivityManager reports it from the
		// game's first moment.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		super.launchGame();
	}

	@Test
	public void noticeAndForumOpenInTheirBoxAndClosingTellsTheGame() {
		// The box is left 10, top 20, width 300, height 400.
		dzzActivity.openUrl("http://bbs.example/notice", 10, 20, 300, 400);
		idle();
		LibWebViewActivity notice = next(game, LibWebViewActivity.class);
		// The default here is true, so false shows that the notice intent set the extra
		// explicitly.
		assertFalse(notice.getIntent().getBooleanExtra("isLunTan", true));
		ViewGroup box = boxAt10x20Sized300x400(notice);
		assertEquals("http://bbs.example/notice", shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
		// Child 0 is the page and child 1 its close button; clicking it finishes the activity and
		// tells the game.
		box.getChildAt(1).performClick();
		assertTrue(notice.isFinishing());
		assertEquals(Arrays.asList("closeWebView"), gameTold());

		dzzActivity.enterLunTan("http://bbs.example/forum");
		idle();
		LibWebViewActivity forum = next(game, LibWebViewActivity.class);
		// The default here is false, so true shows that the forum set the extra.
		assertTrue(forum.getIntent().getBooleanExtra("isLunTan", false));
		// enterLunTan is given no box, yet the same 10, 20, 300, 400 box is expected, the one
		// passed to openUrl before.
		WebView web = (WebView) boxAt10x20Sized300x400(forum).getChildAt(0);
		assertEquals("http://bbs.example/forum", shadowOf(web).getLastLoadedUrl());
		// the back key goes back in the page while it can, then closes
		shadowOf(web).setCanGoBack(true);
		// Only the key-down event is sent; with a page to go back to, the key goes back one step
		// and the activity stays.
		forum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(forum.isFinishing());
		shadowOf(web).setCanGoBack(false);
		// With no history left, the same key finishes the activity.
		forum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(forum.isFinishing());
		// Each close, by button or by back key, adds one closeWebView.
		assertEquals(Arrays.asList("closeWebView", "closeWebView"), gameTold());
	}

	/** The web page's box (the page, then its close button), checked for its place and size. */
	private static ViewGroup boxAt10x20Sized300x400(LibWebViewActivity page) {
		// The box is the first child of the content frame; its FrameLayout params carry the place
		// as margins.
		ViewGroup box = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) box.getLayoutParams();
		// Joined into one string so that a failure shows all four numbers at once.
		assertEquals("10,20,300,400", at.leftMargin + "," + at.topMargin + "," + at.width + "," + at.height);
		return box;
	}

	@Test
	public void notificationsPostAfterTheirDelayAndCancelRemovesThem() {
		ServiceController<MessageService> service = null;
		try {
			// Delay 0 makes this one due at once. The call starts MessageService, which the test
			// then creates itself from that intent, because Robolectric does not run started
			// services.
			dzzActivity.createNotification(1, "Quà đăng nhập", 0);
			Intent first = shadowOf(game).getNextStartedService();
			// Resolving through the package manager checks that the manifest declares the service
			// for this intent.
			assertEquals(MessageService.class.getName(), game.getPackageManager().resolveService(first, 0).serviceInfo.name);
			service = Robolectric.buildService(MessageService.class, new Intent(first)).create().startCommand(0, 1);
			// Delay 3600 matches the 3600 seconds the looper is advanced further down, after which
			// this kind of notification is expected.
			dzzActivity.createNotification(2, "Boss", 3600);
			deliver(service);
			dzzActivity.createNotification(3, "Sự kiện", 3600);
			deliver(service);
			final NotificationManager posted = service.get().getSystemService(NotificationManager.class);
			// Drains the looper until notification 1 has been posted.
			await("the due notification", () -> shadowOf(posted).getNotification(1) != null);
			assertEquals("Quà đăng nhập", shadowOf(posted).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
			// Only the due notification is posted; the two delayed ones are still waiting.
			assertEquals(1, shadowOf(posted).size());

			// Cancelling 1 removes the posted notification, and cancelling 2 stops one not yet
			// due.
			dzzActivity.cancelNotification(1);
			deliver(service);
			dzzActivity.cancelNotification(2);
			deliver(service);
			assertEquals(0, shadowOf(posted).size());
			// Moves the main looper's clock on by 3600 seconds so that the delayed work comes due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
			await("the later notification", () -> shadowOf(posted).getNotification(3) != null);
			// Number 2 was cancelled before its time and never appears, while 3 does.
			assertNull(shadowOf(posted).getNotification(2));

			// Clears every posted notification, here number 3.
			dzzActivity.cancelAllNotification();
			deliver(service);
			assertEquals(0, shadowOf(posted).size());
		} finally {
			if (service != null) {
				// Destroyed in all cases so that the service does not outlive the test.
				service.destroy();
			}
		}
	}

	/** Hands the service what the game last started, as the system would at once. */
	private void deliver(ServiceController<MessageService> service) {
		// Each later call is delivered with start id 2, after the first delivery's 1.
		service.withIntent(new Intent(shadowOf(game).getNextStartedService())).startCommand(0, 2);
	}

	@Test
	public void clipboardKeepsTheText() {
		// An empty clipboard reads as "" rather than null.
		assertEquals("", dzzActivity.getClipboardText());
		dzzActivity.setClipboardText("Mã quà: VIP-2024");
		assertEquals("Mã quà: VIP-2024", dzzActivity.getClipboardText());
	}

	@Test
	public void deviceFacts() {
		// 2000 blocks, 1500 free and 1000 available: the expected value is the 1000 available
		// blocks times 4096 bytes each, not the free count.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1500, 1000);
		assertEquals(1000L * 4096, dzzActivity.getInternalStorageFreeSpace());
		// From the memory info set in launchGame.
		assertEquals("300", dzzActivity.getFreeMemMega());
		assertEquals(Build.BRAND + " " + Build.MODEL, dzzActivity.getDeviceName());
		assertEquals("android " + Build.VERSION.RELEASE, dzzActivity.getDeviceVersion());
		assertEquals(Build.MODEL, dzzActivity.getModelName());
		assertEquals("Android " + Build.VERSION.RELEASE, dzzActivity.getOsName());
		// The same MAC string that UserInfo holds.
		assertEquals(UserInfo.mac, dzzActivity.getMac());
		assertEquals("80", dzzActivity.getPlatformId());

		TelephonyManager phone = game.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimOperatorName("Viettel");
		assertEquals("Viettel", dzzActivity.getNetworkOperator());
		// EDGE, HSPA and LTE map to 2G, 3G and 4G, and an unknown type reads as "Wifi".
		int[] types = { TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_UNKNOWN };
		List<String> names = new ArrayList<String>();
		for (int type : types) {
			shadowOf(phone).setNetworkType(type);
			names.add(dzzActivity.getNetworkType());
		}
		assertEquals("[2G, 3G, 4G, Wifi]", names.toString());

		// The application context's manager, the one the game is expected to ask.
		ConnectivityManager net = game.getApplicationContext().getSystemService(ConnectivityManager.class);
		shadowOf(net).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		// 1 only for an active Wi-Fi network: a mobile network and no network both give 0.
		assertEquals(1, dzzActivity.isWifiConnection());
		shadowOf(net).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals(0, dzzActivity.isWifiConnection());
		shadowOf(net).setActiveNetworkInfo(null);
		assertEquals(0, dzzActivity.isWifiConnection());
	}

	private static NetworkInfo network(int type) {
		// A connected network of the given type, marked available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	// the account's facts are "-1" until a login fills them
	@Test
	public void accountFactsComeFromTheLogin() {
		// Clears what earlier tests may have left so that the unset case is seen.
		UserInfo.uid = null;
		UserInfo.accountName = "";
		assertEquals("-1", dzzActivity.getUserId_2());
		assertEquals("-1", dzzActivity.getAccountName());

		LoginJsObject page = openLoginPage();
		// The name ends in the last eight digits of the clock's milliseconds, so repeated runs
		// register a new account.
		page.regist_js("facts" + System.currentTimeMillis() % 100000000, "matkhau123");
		// String.valueOf turns a still-null last URL into "null" so that contains does not throw.
		await("the welcome panel", () -> String.valueOf(lastJs()).contains("welcome"));
		// Entering the game sends the login result the next line waits for.
		page.enterGame_js();
		await("the login result", () -> gameTold().contains("loginSuccess"));
		assertEquals(sdk().getUserInfo().get("accid"), dzzActivity.getUserId_2());
		assertEquals(sdk().getUserInfo().get("token"), dzzActivity.getToken());
		// A fixed label comes back here, not the name just registered.
		assertEquals("Đổi tài khoản", dzzActivity.getAccountName());
		assertEquals(sdk().getUserInfo().get("config.channel_id"), dzzActivity.getChannelId());
	}

	@Test
	public void soundOpensWithTheFirstInitAndTakesTheWrites() {
		final List<AudioTrack> tracks = new ArrayList<AudioTrack>();
		final int[] bytes = { 0 };
		// Records every track written to and the total number of bytes.
		ShadowAudioTrack.OnAudioDataWrittenListener heard = (track, data, format) -> {
			tracks.add(track);
			bytes[0] += data.length;
		};
		ShadowAudioTrack.addAudioDataListener(heard);
		try {
			// The progress dialog shown at launch stays open until sound starts.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// audioInit returns 0 and closes that dialog.
			assertEquals(0, dzzActivity.audioInit(22050, false, false, 1024));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			dzzActivity.audioWriteByteBuffer(new byte[3000]);
			// All 3000 bytes reach the track, which is then playing.
			assertEquals(3000, bytes[0]);
			assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
			dzzActivity.audioQuit();
			assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
		} finally {
			// The listener is static, so it is removed even when an assertion fails.
			ShadowAudioTrack.removeAudioDataListener(heard);
		}
	}

	@Test
	public void textInputOpensTheKeyboardOverTheBoxAndHideClosesIt() {
		// The box is at 10, 20, 200 wide and 40 high.
		dzzActivity.showTextInput(10, 20, 200, 40);
		idle();
		ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// The edit is added as the last child of the game's layout.
		View edit = layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(edit instanceof DummyEdit);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
		// The height is expected to come out as 55 although 40 was asked for.
		assertEquals("10,20,200,55", at.x + "," + at.y + "," + at.width + "," + at.height);
		assertEquals(View.VISIBLE, edit.getVisibility());
		InputMethodManager keyboard = game.getSystemService(InputMethodManager.class);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		// Message 3 with argument 0 hides the edit and the keyboard.
		dzzActivity.sendMessage(3, 0);
		idle();
		assertEquals(View.GONE, edit.getVisibility());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// The title is set on the main thread and seen after idling.
		dzzActivity.setActivityTitle("Đại Chúa Tể");
		idle();
		assertEquals("Đại Chúa Tể", game.getTitle());
	}

	@Test
	public void homepageAndPackageOpenInTheSystemAndAMissingPackageIsLogged() throws Exception {
		dzzActivity.openHomepage("http://bbs.example/home");
		// The homepage opens in the system through a view intent for the URL.
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://bbs.example/home", view.getDataString());

		File apk = new File(game.getCacheDir(), "update.apk");
		// An empty file is enough, because only its existence is needed.
		new FileOutputStream(apk).close();
		dzzActivity.installAPK(apk.getPath());
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());

		dzzActivity.installAPK(new File(game.getCacheDir(), "gone.apk").getPath());
		// For a missing file nothing is started and a line is logged under SDL.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("installAPK file not found", lastLog("SDL"));
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		// Throws when nothing has been logged under the tag.
		return items.get(items.size() - 1).msg;
	}

	@Test
	public void httpPostSendsTheBodyAndReadsTheAnswer() throws Exception {
		final List<String> bodies = new ArrayList<String>();
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			String path = ex.getRequestURI().getPath();
			// /ok answers success true, /no answers success false with a msg, and any other path
			// answers an empty object.
			byte[] reply = (path.equals("/ok") ? "{\"success\":true}\n" : path.equals("/no") ? "{\"success\":false,\n\"msg\":\"Hết hạn\"}" : "{}").getBytes("UTF-8");
			// Only /down answers with status 500.
			ex.sendResponseHeaders(path.equals("/down") ? 500 : 200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// success true comes back as "true", and the body is sent as given.
			assertEquals("true", dzzActivity.httpPostRequest(base + "/ok", "role=1&gift=2"));
			assertEquals("role=1&gift=2", bodies.get(0));
			// With success false, the msg text is returned.
			assertEquals("Hết hạn", dzzActivity.httpPostRequest(base + "/no", "a"));
			// Status 500 and a reply without success both give "failed".
			assertEquals("failed", dzzActivity.httpPostRequest(base + "/down", "a"));
			assertEquals("failed", dzzActivity.httpPostRequest(base + "/empty", "a"));
			// The body was sent on all four calls, failures included.
			assertEquals(4, bodies.size());
		} finally {
			// Stops at once, without waiting for exchanges in progress.
			server.stop(0);
		}
	}

	@Test
	public void exitGameEndsTheSdkFinishesAndEndsTheProcess() {
		dzzActivity.exitGame();
		// The kill is seen before any idling, so it is requested at once; the finish shows only
		// after the looper drains.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		idle();
		assertTrue(game.isFinishing());
	}

	// sdkExit ends voice chat too, but leaves the process
	@Test
	public void sdkExitEndsVoiceChatAndTheSdk() {
		// The activity finishes, but the process is not killed.
		dzzActivity.sdkExit();
		idle();
		assertTrue(game.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Voice chat calls made after sdkExit tell the game nothing, even with two seconds
		// passing.
		dzzActivity.msc_StartListen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		dzzActivity.msc_StopListen(1);
		idle();
		assertTrue(gameTold().isEmpty());
	}

	@Test
	public void lifecycleReachesAnalytics() {
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// The launch has already logged an activity start under the GoogleAnalytics tag.
		assertEquals("activity start " + dzzActivity.class.getName(), lastLog("GoogleAnalytics"));
		system.callActivityOnPause(game);
		system.callActivityOnStop(game);
		// Pause and stop log a stop.
		assertEquals("activity stop " + dzzActivity.class.getName(), lastLog("GoogleAnalytics"));
		system.callActivityOnRestart(game);
		system.callActivityOnStart(game);
		// Restart and start log a start again.
		assertEquals("activity start " + dzzActivity.class.getName(), lastLog("GoogleAnalytics"));
	}
}
