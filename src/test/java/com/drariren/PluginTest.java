/*
 * Drives the activation plug-in and the splash screen the way a host game would call them. The
 * first test registers a listener that records each callback as "what extra" in a list, opens the
 * activation window and then calls the page's JavaScript bridge object directly. It checks three
 * things in turn: that asking for a code reports once and opens a browser intent, that a refused
 * code only shows a toast, and that closing finishes the window. The second test advances the main
 * looper's clock to pin down when the splash closes.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.QuadaNiaSplash;
import com.valrovo.QuadaNiaActive;
import com.valrovo.ztactiveplugin.LoginJsObject;
import com.valrovo.ztactiveplugin.ZTActiveView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The activation plug-in and the splash, as an integrator calls them. */
public class PluginTest extends AppTest {
	@Test
	public void activationWindowGetsTheCodePageRefusesACodeAndCloses() {
		final List<String> heard = new ArrayList<String>();
		// The game id "1000" comes back as game_id=1000 in the code-page URL checked below.
		QuadaNiaActive.getInstance().init("1000", "80", "uid-plugin", game, (what, extra) -> heard.add(what + " " + extra));
		QuadaNiaActive.getInstance().showActiveWindow();
		ZTActiveView window = next(game, ZTActiveView.class);
		// The page is taken as the first child of the content frame, so this depends on the window
		// using the WebView as its whole content.
		WebView page = (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/ztactive/index.html", shadowOf(page).getLastLoadedUrl());
		LoginJsObject js = (LoginJsObject) shadowOf(page).getJavascriptInterface("loginJsObject");

		js.getcdkey();
		// The listener is called after getcdkey returns, so the test waits for the first entry
		// before reading it.
		await("the code page", () -> heard.size() > 0);
		assertEquals("2 正在获取激活链接", heard.get(0));
		Intent codePage = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, codePage.getAction());
		assertEquals("http://plugin.activation.example/game-cdkey/get?game_id=1000", codePage.getDataString());

		js.okcdkey("ABCD-1234");
		await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
		assertFalse(window.isFinishing());
		// The size is still 1, so a refused code makes no listener call.
		assertEquals(1, heard.size());

		js.closeview();
		assertTrue(window.isFinishing());
	}

	@Test
	public void splashShowsThenClosesAfterThreeSeconds() {
		QuadaNiaSplash splash = Robolectric.buildActivity(QuadaNiaSplash.class).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.icon, shadowOf(shown.getDrawable()).getCreatedFromResId());
		// Still open at 2900 ms and finishing by 3000 ms, which pins the close delay to the last
		// 100 ms before three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
	}
}
