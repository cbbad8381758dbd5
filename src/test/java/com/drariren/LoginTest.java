/*
 * Drives the SDK's login page by calling LoginJsObject methods directly, as the page's script
 * would, and checks each outcome through four channels: the toast or alert dialog shown, the last
 * script the app ran on the page (lastJs), the values kept in ZTSharedPrefs, and the account
 * server queried over HTTP through server(). Helpers first set up accounts on that server as
 * another device would, using fresh() names so tests never collide. A test reaches the page
 * through openLoginPage() or an sdk() call, and must fetch pageJs() again whenever the page is
 * finished and reopened.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaldetix.dzz.UserInfo;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.ga.LoginActivity;
import com.quadania.mobileappsdk.ga.LoginJsObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** The login page: the player's calls through loginJsObject, as the page's JavaScript makes them. */
public class LoginTest extends AppTest {
	/**
	 * Seeded from the clock so names differ between runs as well as within one: the start is
	 * (millis mod 100000000) times 100, leaving room for a hundred fresh() names before a run
	 * started a millisecond later reaches the same values.
	 */
	private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
	/**
	 * The exact script the app runs on the page after a successful login or registration;
	 * awaitWelcome compares with equals, so a change to it breaks every test that waits for the
	 * welcome panel.
	 */
	private static final String WELCOME = "javascript:show('welcome');count();";

	/** A name or mobile no other test used: ten digits. */
	static String fresh() {
		// The counter is cut to eight digits and prefixed with 09, so the result is always ten
		// characters: a counter of 1234567801 gives 34567801 and the name 0934567801. AtomicLong
		// keeps the values distinct even across threads.
		return String.format("09%08d", NEXT.incrementAndGet() % 100000000L);
	}

	/** Asks the stand-in account server directly, as another device would; returns its JSON. */
	static JSONObject server(String op, String... params) throws Exception {
		// Only values are URL-encoded, not parameter names, and os_type=android always comes
		// first: server("login", "account", "a1") requests /ga/login?os_type=android&account=a1 on
		// localhost.
		StringBuilder q = new StringBuilder("http://localhost/ga/" + op + "?os_type=android");
		// params alternate name and value, so callers must pass an even number of them; params[i +
		// 1] is read for every name.
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
		// HttpURLConnection throws an IOException here for an error status, so a refused HTTP
		// request surfaces as a test error, not as JSON.
		InputStream in = c.getInputStream();
		// The whole body is read and decoded as UTF-8 before parsing, since the replies carry
		// non-ASCII error texts that the tests compare.
		JSONObject reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return reply;
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 text, 32 characters; tests send this hash to the
	 * server as the password and look for it in the logs.
	 */
	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			// Masking with 0xff turns a negative byte into 0 to 255 and %02x pads it, so a byte of
			// 10 is written 0a and a byte of -1 is written ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** An account another device registered; returns its uid. */
	static String account(String name, String pwd) throws Exception {
		// The server receives the hashed password, the same form later server("login", ...) checks
		// use, while the login page is given the plain one.
		return server("register", "account", name, "password", md5(pwd)).getString("uid");
	}

	/** An account registered with the mobile on another device; returns the password it got. */
	static String phoneAccount(String mobile) throws Exception {
		// register_sms must come first: it makes the server hold a code for the mobile, which
		// lastSms then reads as the captcha.
		server("register_sms", "mobile", mobile);
		// The server chooses the password and returns it under extra.password; callers that only
		// need the account can ignore it.
		return server("register", "mobile", mobile, "captcha", StandInServer.lastSms(mobile))
				.getJSONObject("extra").getString("password");
	}

	/** A six-digit code that is not this one. */
	static String other(String code) {
		// Any code other than 000000 gets 000000, and 000000 gets 111111, so the result is always
		// a wrong code of the same length.
		return code.equals("000000") ? "111111" : "000000";
	}

	static LoginJsObject pageJs() {
		// The interface is looked up on whatever page() shows now, so after the login page is
		// finished and reopened a test must call this again to reach the new page.
		return (LoginJsObject) shadowOf(page()).getJavascriptInterface("loginJsObject");
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown yet; otherwise the message as text, so callers
		// can compare it with equals.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static void awaitDialog(String message) {
		// The match is exact, so while an earlier dialog with another text is still the latest,
		// the condition stays false.
		await("dialog " + message, () -> message.equals(dialog()));
	}

	/** No line of the app's log holds the secret. */
	static void notLogged(String secret) {
		// Every log line recorded so far is checked, under any tag; the failure message names the
		// tag and line that held the secret.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// String.valueOf turns a null message into the text null instead of failing on it.
			assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(secret));
		}
	}

	static void awaitWelcome() {
		await("the welcome panel", () -> WELCOME.equals(lastJs()));
	}

	@Test
	public void loginWithAccountAndPasswordEntersTheGame() throws Exception {
		// Each test puts its own letter before fresh(), so its account names never match another
		// test's or an all-digit mobile.
		String name = "a" + fresh();
		String uid = account(name, "secret12");
		LoginJsObject js = openLoginPage();
		LoginActivity page = (LoginActivity) sdk().getLoginActivity();

		// An empty password is refused on the device before any request, so the toast can be
		// checked at once without waiting.
		js.login_js(name, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password does reach the server: the refusal comes back as a dialog, the page
		// stays open and no accid is set.
		js.login_js(name, "wrong123");
		awaitDialog("Mật khẩu không đúng");
		assertFalse(page.isFinishing());
		assertNull(IZTLibBase.getUserInfo().get("accid"));

		js.login_js(name, "secret12");
		awaitWelcome();
		// The hash sent to the server must not appear in any log line, while the account name is
		// saved in prefs.
		notLogged(md5("secret12"));
		assertEquals(name, ZTSharedPrefs.getString(game, "account"));
		// Entering the game finishes the login page and copies the session into UserInfo: uid, the
		// token from IZTLibBase's user info, channel 80, and MAC and IP from ZTDeviceInfo.
		js.enterGame_js();
		idle();
		assertTrue(page.isFinishing());
		assertEquals(uid, UserInfo.uid);
		assertEquals(IZTLibBase.getUserInfo().get("token"), UserInfo.token);
		assertEquals("80", UserInfo.channelId);
		assertEquals(ZTDeviceInfo.getInstance().getAppMac(), UserInfo.mac);
		assertEquals(ZTDeviceInfo.getInstance().getAppIp(), UserInfo.ip);
		assertTrue(gameTold().contains("loginSuccess"));
		// The last GotyeAPI log line must be the chat login made with the player's uid.
		List<ShadowLog.LogItem> chat = ShadowLog.getLogsForTag("GotyeAPI");
		assertEquals("login " + uid, chat.get(chat.size() - 1).msg);
	}

	@Test
	public void leavingTheLoginPageBringsItBack() {
		LoginJsObject js = openLoginPage();
		LoginActivity first = (LoginActivity) sdk().getLoginActivity();
		// logout_js finishes the page, but a new LoginActivity is started at once and sdk() tracks
		// the new one.
		js.logout_js();
		idle();
		assertTrue(first.isFinishing());
		LoginActivity second = next(game, LoginActivity.class);
		assertSame(second, sdk().getLoginActivity());

		// The old js object served the finished page, so the new page's interface is fetched
		// again.
		js = pageJs();
		js.close_login_js();
		idle();
		assertTrue(second.isFinishing());
		next(game, LoginActivity.class);
		// Closing the page also brings back a login page, and the game never hears loginSuccess.
		assertFalse(gameTold().contains("loginSuccess"));
	}

	@Test
	public void registerWithAccountAndPassword() throws Exception {
		String name = "r" + fresh();
		LoginJsObject js = openLoginPage();
		// Both of these passwords are refused before any account is made; only the latest toast,
		// the one for abc12, is checked, and the server still reports no such account.
		js.regist_js(name, "ab-12345");
		js.regist_js(name, "abc12");
		idle();
		assertEquals("Mật khẩu không chính xác, vui lòng nhập số hoặc chữ cái", ShadowToast.getTextOfLatestToast());
		assertEquals("Tài khoản không tồn tại", server("login", "account", name).getString("error"));

		// A valid registration logs the player in and saves the plain password in prefs while its
		// hash stays out of the logs; the server then accepts that hash for the same uid.
		js.regist_js(name, "abc123");
		awaitWelcome();
		assertEquals(name, ZTSharedPrefs.getString(game, "account"));
		assertEquals("abc123", ZTSharedPrefs.getString(game, "password"));
		notLogged(md5("abc123"));
		String uid = IZTLibBase.getUserInfo().get("accid");
		assertEquals(uid, server("login", "account", name, "password", md5("abc123")).getString("uid"));

		// Registering the same name again is refused by the server and leaves the logged-in accid
		// unchanged.
		js.regist_js(name, "other123");
		awaitDialog("Tài khoản đã tồn tại");
		assertEquals(uid, IZTLibBase.getUserInfo().get("accid"));
	}

	@Test
	public void registerWithPhone() throws Exception {
		String mobile = fresh();
		LoginJsObject js = openLoginPage();
		// Requesting a code shows a dialog and makes the page run its SMS counter script.
		js.regist_phone_sms_js(mobile);
		awaitDialog("Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");
		assertEquals("javascript:all_sms_count();", lastJs());
		String code = StandInServer.lastSms(mobile);

		// other(code) is always wrong, so the server refuses it and no accid is set.
		js.regist_phone_js(mobile, other(code));
		awaitDialog("Mã xác minh không đúng");
		assertNull(IZTLibBase.getUserInfo().get("accid"));

		js.regist_phone_js(mobile, code);
		awaitWelcome();
		// The server generated this password; the SDK keeps it in prefs with the mobile as
		// account, and it must never appear in the logs in plain.
		String pwd = ZTSharedPrefs.getString(game, "password");
		notLogged(pwd);
		assertEquals(mobile, ZTSharedPrefs.getString(game, "account"));
		// On the server the mobile serves as the account name, and the hash of the saved password
		// logs in as the same uid.
		assertEquals(IZTLibBase.getUserInfo().get("accid"), server("login", "account", mobile, "password", md5(pwd)).getString("uid"));
		js.enterGame_js();
		idle();
		assertTrue(gameTold().contains("loginSuccess"));
	}

	@Test
	public void portalLoginByBindType() throws Exception {
		LoginJsObject js = openLoginPage();
		// portal0 needs only its password; a success saves it as networkaccount and the last login
		// type as network, which the saved-login test below relies on.
		js.login_n_js("portal0", "wrong000");
		awaitDialog("Mật khẩu không đúng");

		js.login_n_js("portal0", "pass0000");
		awaitWelcome();
		assertEquals("portal0", ZTSharedPrefs.getString(game, "networkaccount"));
		assertEquals("network", ZTSharedPrefs.getString(game, "lastlogintype"));

		// portal1 answers with a matrix card challenge: the SDK logs the portal reply, whose
		// data.coordinates field lists the cells to answer, separated by commas.
		js.login_n_js("portal1", "pass1111");
		await("the matrix card panel", () -> "javascript:show('mibaoka');".equals(lastJs()));
		String[] cells = portalReply().getJSONObject("data").getString("coordinates").split(",");
		// Each cell is written as its name, an equals sign, its value and a comma, so every value
		// ends at a comma the lookup can stop at.
		String card = "A1=41,A2=91,A3=32,A4=49,B1=14,B2=63,B3=48,B4=49,C1=16,C2=23,C3=49,C4=30,D1=57,D2=76,D3=82,D4=48,";
		String[] v = new String[3];
		for (int i = 0; i < 3; i++) {
			// Finds where the cell's value starts: for cell B2 the index of B2= plus 3, so the
			// substring up to the next comma is 63.
			int at = card.indexOf(cells[i] + "=") + cells[i].length() + 1;
			v[i] = card.substring(at, card.indexOf(',', at));
		}
		// Wrong values are refused with a toast, leaving the card challenge open for the right
		// ones.
		js.mibaoka_login_js("0", "0", "0");
		await("the card refused", () -> "Giá trị thẻ mật mã không đúng".equals(ShadowToast.getTextOfLatestToast()));
		// Only the first three coordinates are answered, in the order the reply listed them.
		js.mibaoka_login_js(v[0], v[1], v[2]);
		awaitWelcome();
		String uid1 = IZTLibBase.getUserInfo().get("accid");

		js.login_n_js("portal2", "pass2222");
		await("the token panel", () -> "javascript:show('mibaoling');".equals(lastJs()));
		// portal2 is bound to a token instead; StandInServer gives its current code, and the login
		// yields a different accid from portal1's.
		js.mibaoling_login_js(StandInServer.tokenCode("portal2"));
		awaitWelcome();
		assertFalse(uid1.equals(IZTLibBase.getUserInfo().get("accid")));
		js.enterGame_js();
		idle();
		assertEquals(IZTLibBase.getUserInfo().get("accid"), UserInfo.uid);
		assertTrue(gameTold().contains("loginSuccess"));
	}

	/** The portal's last answer, as the SDK logged it. */
	private static JSONObject portalReply() throws Exception {
		// Walks every giant log line and overwrites reply each time, so the latest NetworkLoginRes
		// line wins: the answer to the portal login just made.
		String reply = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("giant")) {
			if (item.msg.startsWith("NetworkLoginRes:")) {
				reply = item.msg.substring("NetworkLoginRes:".length());
			}
		}
		return new JSONObject(reply);
	}

	@Test
	public void documentLoadedShowsRegOrLogsTheSavedAccountIn() throws Exception {
		LoginJsObject js = openLoginPage();
		// With nothing saved, the page is told to show the registration panel.
		js.document_loaded_js();
		idle();
		assertEquals("javascript:show('reg');", lastJs());

		String name = "s" + fresh();
		String uid = account(name, "saved123");
		// A saved account and plain password make the page log in by itself once loaded, without
		// any call from the player.
		ZTSharedPrefs.putPair(game, "account", name);
		ZTSharedPrefs.putPair(game, "password", "saved123");
		js.document_loaded_js();
		awaitWelcome();
		assertEquals(uid, IZTLibBase.getUserInfo().get("accid"));

		// a saved portal account, the last used: the portal login
		ZTSharedPrefs.putPair(game, "lastlogintype", "network");
		ZTSharedPrefs.putPair(game, "networkaccount", "portal0");
		ZTSharedPrefs.putPair(game, "networkpassword", "pass0000");
		// The account and password saved above are still present, so it is lastlogintype network
		// that makes the page pick the portal login and a different accid.
		js.document_loaded_js();
		awaitWelcome();
		assertFalse(uid.equals(IZTLibBase.getUserInfo().get("accid")));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String name = "c" + fresh();
		account(name, "old12345");
		LoginJsObject js = openLoginPage();
		js.login_js(name, "old12345");
		awaitWelcome();

		// A new password equal to the old one is refused on the device, so one idle is enough
		// before reading the dialog.
		js.changePwd_js("old12345", "old12345");
		idle();
		assertEquals("Mật khẩu mới không được trùng mật khẩu cũ", dialog());
		// A wrong old password is refused by the server.
		js.changePwd_js("bad12345", "new12345");
		awaitDialog("Mật khẩu cũ không đúng");
		// On success the page returns to the manage panel, the new plain password replaces the
		// saved one, and the server accepts its hash with code 0.
		js.changePwd_js("old12345", "new12345");
		awaitDialog("密码修改成功");
		assertEquals("javascript:show('manage')", lastJs());
		assertEquals("new12345", ZTSharedPrefs.getString(game, "password"));
		notLogged(md5("new12345"));
		assertEquals(0, server("login", "account", name, "password", md5("new12345")).getInt("code"));
	}

	@Test
	public void findPasswordBySms() throws Exception {
		String mobile = fresh();
		phoneAccount(mobile);
		LoginJsObject js = openLoginPage();
		// A mobile no account is bound to is refused before any code is sent.
		js.findkeyRequest_js(fresh());
		awaitDialog("Số điện thoại chưa liên kết tài khoản");

		js.findkeyRequest_js(mobile);
		awaitDialog("Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");
		String code = StandInServer.lastSms(mobile);
		// The new password travels with the code: the wrong code is refused, the right one changes
		// the password and logs the player in with the mobile as account.
		js.changepwd_js(mobile, other(code), "found123");
		awaitDialog("Mã xác minh không đúng");
		js.changepwd_js(mobile, code, "found123");
		awaitWelcome();
		assertEquals(mobile, ZTSharedPrefs.getString(game, "account"));
		assertEquals("found123", ZTSharedPrefs.getString(game, "password"));
		assertEquals(0, server("login", "account", mobile, "password", md5("found123")).getInt("code"));
	}

	@Test
	public void bindAPhone() throws Exception {
		String name = "b" + fresh();
		String mobile = fresh();
		account(name, "bind1234");
		LoginJsObject js = openLoginPage();
		js.login_js(name, "bind1234");
		awaitWelcome();

		// The code goes to a mobile no account holds yet.
		js.getbindCode_js(mobile);
		awaitDialog("Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");
		String code = StandInServer.lastSms(mobile);
		js.bind_phone_js(mobile, other(code));
		awaitDialog("Mã xác minh không đúng");
		js.bind_phone_js(mobile, code);
		awaitDialog("绑定手机成功");
		assertEquals("javascript:show('manage_phone')", lastJs());
		// After binding, the mobile works as a second login name for the same account and
		// password.
		assertEquals(0, server("login", "account", mobile, "password", md5("bind1234")).getInt("code"));
	}

	@Test
	public void gameInTestAsksForActivationWhichIsRefused() throws Exception {
		String name = "t" + fresh();
		account(name, "test1234");
		LoginJsObject js = openLoginPage();
		// This switch is static server state, so the finally below turns it off again even when an
		// assertion fails; otherwise later tests would be asked to activate too.
		StandInServer.setGameInTest(true);
		try {
			js.login_js(name, "test1234");
			await("the active panel", () -> "javascript:show('active');".equals(lastJs()));
			// A refused activation leaves the active panel as the last script, so the player stays
			// on it.
			js.active_account_js("CODE1234");
			awaitDialog("激活游戏失败");
			assertEquals("javascript:show('active');", lastJs());
		} finally {
			StandInServer.setGameInTest(false);
		}
	}

	@Test
	public void toolbarOpensTheUserCentreAndHides() {
		sdk().toolBarQuadaNia();
		ImageView button = null;
		// The toolbar adds its views straight to the window manager; the last ImageView among them
		// is taken as the floating button.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (v instanceof ImageView) {
				button = (ImageView) v;
			}
		}
		assertEquals(View.VISIBLE, button.getVisibility());
		// A press and release at (5, 5) make a tap, which starts a login page.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		next(game, LoginActivity.class);
		LoginJsObject js = pageJs();
		js.document_loaded_js();
		idle();
		// A page opened from the toolbar shows the user centre instead of the login panels.
		assertEquals("javascript:show_user_center();", lastJs());
		// Unlike logout from the login panels, logout from the user centre starts no new activity.
		js.logout_js();
		idle();
		assertNull(shadowOf(game).getNextStartedActivity());

		// Hiding leaves the button in the window but invisible.
		sdk().hideToolBar();
		assertEquals(View.INVISIBLE, button.getVisibility());

		// a switch of account after the user centre: the login panels, and a cancel is reported
		sdk().switchAccountQuadaNia();
		next(game, LoginActivity.class);
		js = pageJs();
		js.document_loaded_js();
		idle();
		assertEquals("javascript:show('reg');", lastJs());
		// The close is answered with another login page, as in leavingTheLoginPageBringsItBack.
		js.close_login_js();
		idle();
		next(game, LoginActivity.class);
	}

	@Test
	public void bbsOpensWithTheAuthCode() throws Exception {
		// A stale auth_code saved before any login is not used: the first BBS address carries an
		// empty auth_code.
		ZTSharedPrefs.putPair(game, "auth_code", "earlier");
		sdk().openBBSZTGame("1000", "80");
		await("the BBS page", () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("https://bbs.example/wap1000&auth_code=&url=http://bbs.example/forum/1000/80",
				shadowOf(game).getNextStartedActivity().getDataString());

		String name = "f" + fresh();
		account(name, "bbs12345");
		LoginJsObject js = openLoginPage();
		js.login_js(name, "bbs12345");
		awaitWelcome();
		// After a login the address carries the auth_code then saved in prefs, and the page opens
		// through ACTION_VIEW.
		js.enterGame_js();
		idle();
		sdk().openBBSZTGame("1000", "80");
		await("the BBS page", () -> shadowOf(game).peekNextStartedActivity() != null);
		Intent bbs = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bbs.getAction());
		assertEquals("https://bbs.example/wap1000&auth_code=" + ZTSharedPrefs.getString(game, "auth_code")
				+ "&url=http://bbs.example/forum/1000/80", bbs.getDataString());
	}

	@Test
	public void switchAccountForgetsTheSavedAccount() {
		// switchAccountQuadaNia wipes both saved values to empty strings, so the next page load
		// shows registration instead of logging someone in.
		ZTSharedPrefs.putPair(game, "account", "someone");
		ZTSharedPrefs.putPair(game, "password", "secret12");
		sdk().switchAccountQuadaNia();
		idle();
		assertEquals("", ZTSharedPrefs.getString(game, "account"));
		assertEquals("", ZTSharedPrefs.getString(game, "password"));
		next(game, LoginActivity.class);
		LoginJsObject js = pageJs();
		js.document_loaded_js();
		idle();
		assertEquals("javascript:show('reg');", lastJs());
	}
}
