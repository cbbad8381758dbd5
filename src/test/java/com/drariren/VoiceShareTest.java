/*
 * Calls the game's voice and share entry points as static methods on dzzActivity. It checks, in
 * order, what reaches the game through gameTold() and what the voice client logs under the tag
 * GotyeAPI. Talk length is simulated by advancing the main looper's clock between starting and
 * stopping listening, and playback is advanced the same way. The voice client is a singleton
 * shared by every test in the JVM. That is why launchGame exits it first, and why the test that
 * makes it unreachable restores it in finally.
 */
package com.drariren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.gotye.api.GotyeAPI;
import com.jaldetix.dzz.dzzActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Voice chat and share, as the game calls them. */
public class VoiceShareTest extends AppTest {
	/**
	 * On a device the process ends with the game, and the voice client with it; here one JVM runs
	 * every test, so the last test's game is let go of first.
	 */
	@Override
	@Before
	public void launchGame() {
		GotyeAPI.getInstance().exit();
		super.launchGame();
	}

	/**
	 * The flag decides the talk's fate: the tests show that 1 sends it and 0 cancels it. The idle
	 * afterwards runs the work that stopping posts. From the tests, 500 ms counts as short but
	 * 1500 ms is sent, so the short-talk limit lies above 500 ms and at most at 1500 ms.
	 */
	private static void talk(long ms, int flag) {
		dzzActivity.msc_StartListen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		dzzActivity.msc_StopListen(flag);
		idle();
	}

	/**
	 * Joins every GotyeAPI log message, one per line, so checks can use contains or endsWith on
	 * the whole history.
	 */
	private static String said() {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GotyeAPI")) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	@Test
	public void aTalkIsSentAndPlayedBack() {
		dzzActivity.enterChatRoom("300021");
		dzzActivity.msc_Login("");
		idle();
		assertTrue(said().contains("enter room 300021"));

		talk(2500, 1);
		assertEquals(Arrays.asList("startTalk", "talkEnd", "sendTalkUrl"), gameTold());
		String url = dzzActivity.getGotyeUrl();
		assertTrue(url, url.startsWith("gotye://"));
		// A 2500 ms talk reports "2", so the duration is in whole seconds with the half dropped.
		assertEquals("2", dzzActivity.getDuration());

		dzzActivity.msc_DownLoadMedia(url);
		// startPlay arrives within 2400 ms but playEnd does not; 200 ms more brings it, which
		// matches the 2.5 s talk.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertEquals("startPlay", gameTold().get(3));
		assertEquals(4, gameTold().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("playEnd", gameTold().get(4));

		dzzActivity.msc_Logout();
		dzzActivity.msc_Exit();
		// Both logging out and exiting leave a "logout" line, in that order.
		assertTrue(said().endsWith("logout\nlogout\n"));
	}

	// a cancelled talk and a short one send nothing, and the cancel does not outlast its talk
	@Test
	public void cancelledAndShortTalksSendNothing() {
		String before = dzzActivity.getGotyeUrl();
		talk(2000, 0);
		talk(500, 1);
		// The cancelled talk still ends with talkEnd, and the short one gets shortTalk before its
		// talkEnd.
		assertEquals(Arrays.asList("startTalk", "talkEnd", "startTalk", "shortTalk", "talkEnd"), gameTold());
		assertEquals(before, dzzActivity.getGotyeUrl());
		talk(1500, 1);
		// Events 5 and 6 are startTalk and talkEnd, so 7 being sendTalkUrl shows the earlier
		// cancel no longer applies.
		assertEquals("sendTalkUrl", gameTold().get(7));
	}

	// the cache cleared, a sent talk is still on the voice server and plays
	@Test
	public void aSentTalkStillPlaysAfterTheCacheIsCleared() {
		talk(1800, 1);
		dzzActivity.msc_ClearCache();
		dzzActivity.msc_DownLoadMedia(dzzActivity.getGotyeUrl());
		// the download, the play and, once its time has passed, the play's end
		for (int i = 0; i < 10; i++) {
			// Each call runs the next queued task, moving the clock to it if it is delayed. Ten
			// calls therefore reach playEnd without choosing a duration.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(Arrays.asList("startTalk", "talkEnd", "sendTalkUrl", "startPlay", "playEnd"), gameTold());
	}

	// a talk not on the voice server is asked for once more, and the player's own does not play
	@Test
	public void aMissingTalkIsAskedForOnceMoreAndNothingPlays() {
		talk(1500, 1);
		// The suffix names a talk the voice server does not hold.
		dzzActivity.msc_DownLoadMedia(dzzActivity.getGotyeUrl() + "-gone");
		idle();
		assertEquals(Arrays.asList("startTalk", "talkEnd", "sendTalkUrl"), gameTold());
		int downloads = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDL")) {
			downloads += item.msg.startsWith("onDownLoadMessage") ? 1 : 0;
		}
		// Two downloads means the first request plus exactly one retry.
		assertEquals(2, downloads);
	}

	// a talk the voice server did not take is not reported to the game as sent
	@Test
	public void aTalkThatFailsToSendIsNotReported() {
		String before = dzzActivity.getGotyeUrl();
		GotyeAPI.getInstance().setReachable(false);
		try {
			talk(1500, 1);
		} finally {
			// Restored in finally so later tests in the same JVM find the server reachable.
			GotyeAPI.getInstance().setReachable(true);
		}
		assertEquals(Arrays.asList("startTalk", "talkEnd"), gameTold());
		assertEquals(before, dzzActivity.getGotyeUrl());
	}

	@Test
	public void shareTellsTheGameHowItEnded() {
		dzzActivity.openShare("Đại Chúa Tể", "Cùng chơi nào", "http://bbs.example/share");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The share screen lists six platforms, so four here means two were hidden by the caller.
		assertArrayEquals(new CharSequence[] { "Wechat", "WechatMoments", "QQ", "Facebook" }, shadowOf(dialog).getItems());
		// Item 2 is QQ, and the text is not empty, so the share completes.
		shadowOf(dialog).clickOnItem(2);
		dzzActivity.openShare("Đại Chúa Tể", "Cùng chơi nào", "http://bbs.example/share");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		// With empty text the share reports an error, which the game hears as onShareFail.
		dzzActivity.openShare("Đại Chúa Tể", "", "http://bbs.example/share");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Arrays.asList("onShareSuccess", "onShareCancel", "onShareFail"), gameTold());
	}
}
