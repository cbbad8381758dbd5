/*
 * Exercises the SDK's payment flows: the game asks for a payment through dzzActivity.sdkPay or
 * SDKLibPlatform.pay, the order is created on StandInServer, the payment method list opens, and a
 * chosen method runs its own screen or plug-in. Most tests first log a fresh player in through
 * logIn, which also wraps the SDK's listener so heard records what the game is told. opened,
 * choose and payWithCard then drive the screens, and results are read back from the server's last
 * order, dialogs, toasts and logs. Payment outcomes hang on static flags of AliPay, Utils and
 * StandInServer, which unpaid resets after every test.
 */
package com.drariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.hxcr.umspay.activity.Initialize;
import com.hxcr.umspay.util.Utils;
import com.jaldetix.dzz.UserInfo;
import com.jaldetix.dzz.dzzActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.ga.LoginActivity;
import com.quadania.mobileappsdk.ga.LoginJsObject;
import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.common.LibPlatform;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.ui.AlipaySurfaceActivity;
import com.quadania.sdk.payment.ui.AlipayWebActivity;
import com.quadania.sdk.payment.ui.MobileRechargeActivity;
import com.quadania.sdk.payment.ui.OneCardActivity;
import com.quadania.sdk.payment.ui.OneNinePayActivity;
import com.quadania.sdk.payment.ui.VerticalSplashActivity;
import com.quadania.sdk.payment.util.Md5Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class PayTest extends AppTest {
	/**
	 * The notify address every LibPlatform request carries; it is also part of the signed text, so
	 * the sign and the request must use the same value.
	 */
	private static final String NOTIFY = "http://localhost/order/notify";
	/**
	 * Appended after the sorted parameters before hashing, in items() and in
	 * refusedOrdersTellTheGameOrShowTheErrorText.
	 */
	private static final String PAYKEY = "7c41d09a5be2f386";

	/** What the game's listener heard after the login, as "flag/ret json". */
	private final List<String> heard = new ArrayList<String>();

	@After
	public void unpaid() {
		// The pay flags are static and outlive a test, so each is set back to unpaid after every
		// test, pass or fail.
		AliPay.setPay(false);
		Utils.setPay(false);
		StandInServer.setCardPay(false);
	}

	@Test
	public void payAsksForLoginFirstThenListsTheOrdersMethods() throws Exception {
		// Before any login the payment request opens the login page instead of the payment list.
		dzzActivity.sdkPay("p6", "元宝", "six", "x1", 6, 1);
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// The order carries the logged-in uid, the price with two decimals and the game's extra
		// text; the header shows the item with 60 units, ten per yuan, and the list offers six
		// methods.
		AlipaySurfaceActivity list = payList(6);
		Map<String, String> order = StandInServer.lastOrder();
		assertEquals(UserInfo.uid, order.get("uid"));
		assertEquals("6.00", order.get("fee"));
		assertEquals("x1", order.get("extra"));
		assertEquals("元宝×60", text(list, ResourceSDKMap.getId_tv_header_left));
		assertEquals("6.00", text(list, ResourceSDKMap.getId_tv_header_right));
		ListView methods = (ListView) list.findViewById(ResourceSDKMap.getId_lv_payment_surface);
		assertEquals(6, methods.getCount());
	}

	@Test
	public void alipayAppUnpaidFailsAndPaidTellsTheGame() throws Exception {
		logIn();
		// With AliPay unpaid, its callback logs state 20 for this order, a failure toast appears
		// and the order records payid 1, but the game hears nothing.
		choose(payList(6), "alipaydut");
		// Built before waiting because the condition needs the exact line for this order's id.
		String unpaid = "state:20 orderid: " + StandInServer.lastOrder().get("order_id");
		await("the Alipay answer", () -> callbacks().contains(unpaid));
		assertEquals("支付失败。交易状态码:用户中途取消支付操作(6001)", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StandInServer.lastOrder().get("payid"));
		assertTrue(heard.isEmpty());

		// Paying again opens a new payment list and so a new order, which is why the success line
		// is matched against the later order's id.
		AliPay.setPay(true);
		choose(payList(6), "alipaydut");
		await("the Alipay answer", () -> "支付成功".equals(dialogText()));
		assertTrue(callbacks().contains("state:10 orderid: " + StandInServer.lastOrder().get("order_id")));
		// A paid order is told to the game once, as flag 3, ret 0 and an empty JSON object.
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void alipayWebOpensTheCashierAndItsSuccessPageEndsTheFlow() throws Exception {
		logIn();
		AlipaySurfaceActivity list = payList(6);
		choose(list, "alipaydirect");
		AlipayWebActivity web = opened(list, AlipayWebActivity.class);
		WebView view = (WebView) web.findViewById(ResourceSDKMap.getId_webview);
		String cashier = shadowOf(view).getLastLoadedUrl();
		// The cashier page is loaded with the server's order id as order3rd.
		assertEquals("http://sdk.payment.example/s/cashier?order3rd=" + StandInServer.lastOrder().get("order_id"), cashier);
		assertTrue(heard.isEmpty());
		// A finished load of the cashier address with cmd=success added is what the web screen
		// takes as success; only then is the game told.
		shadowOf(view).getWebViewClient().onPageFinished(view, cashier + "&cmd=success&ptype=url");
		idle();
		assertEquals("支付成功", dialogText());
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void oneCardChecksCardAndPasswordBeforeSending() throws Exception {
		logIn();
		AlipaySurfaceActivity list = payList(6);
		choose(list, "fillcard");
		OneCardActivity card = opened(list, OneCardActivity.class);
		// The number must have 16 digits and the password 8; each short one is refused on the
		// screen with a toast.
		payWithCard(card, "123456789012345", "12345678");
		assertEquals("充值卡帐号为16位", ShadowToast.getTextOfLatestToast());
		payWithCard(card, "1234567890123456", "1234567");
		assertEquals("充值卡密码8位", ShadowToast.getTextOfLatestToast());
		// No request was sent, so the order still has no payid.
		assertNull(StandInServer.lastOrder().get("payid"));

		// With card pay off the server refuses: the order gets payid 3 but stays unpaid; turning
		// card pay on makes the same card succeed.
		payWithCard(card, "1234567890123456", "12345678");
		await("the card refused", () -> "使用一卡通失败".equals(dialogText()));
		assertEquals("3", StandInServer.lastOrder().get("payid"));
		assertEquals("unpaid", StandInServer.lastOrder().get("status"));
		StandInServer.setCardPay(true);
		payWithCard(card, "1234567890123456", "12345678");
		await("the card paid", () -> "充值成功".equals(dialogText()));
		assertEquals("paid", StandInServer.lastOrder().get("status"));
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void phoneCardSendsItsKindAndValue() throws Exception {
		logIn();
		AlipaySurfaceActivity list = payList(30);
		choose(list, "baofoo");
		MobileRechargeActivity card = opened(list, MobileRechargeActivity.class);
		((Spinner) card.findViewById(ResourceSDKMap.getId_spinner_recharge_type)).setSelection(1);
		((Spinner) card.findViewById(ResourceSDKMap.getId_spinner_recharge_money)).setSelection(1);
		// Spinner position 1 picks the second card kind and, per the wait's label, a 20 yuan
		// value, too little for the 30 yuan order even with card pay on; position 3 picks 50 yuan
		// and pays.
		StandInServer.setCardPay(true);
		payWithCard(card, "13800000000", "9876");
		await("the 20 yuan card refused", () -> "余额不足".equals(dialogText()));
		((Spinner) card.findViewById(ResourceSDKMap.getId_spinner_recharge_money)).setSelection(3);
		payWithCard(card, "13800000000", "9876");
		await("the 50 yuan card paid", () -> "充值成功".equals(dialogText()));
		// Phone cards record payid 4.
		assertEquals("4", StandInServer.lastOrder().get("payid"));
		assertEquals("paid", StandInServer.lastOrder().get("status"));
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void nineteenPayLoadsTheCardKindsAndSendsTheChosenValue() throws Exception {
		logIn();
		AlipaySurfaceActivity list = payList(50);
		choose(list, "pay19");
		OneNinePayActivity card = opened(list, OneNinePayActivity.class);
		Spinner kinds = (Spinner) card.findViewById(ResourceSDKMap.getId_spinner_pay19_type);
		// The card kinds are fetched after the screen opens, so the test waits until all three are
		// in the spinner before paying.
		await("the card kinds", () -> kinds.getCount() == 3);
		StandInServer.setCardPay(true);
		payWithCard(card, "1111222233334444", "55556666");
		// The screen's default value of 30 yuan is short of the 50 yuan order; tapping the 50 yuan
		// unit raises it.
		await("the default 30 yuan refused", () -> "余额不足".equals(dialogText()));
		card.findViewById(ResourceSDKMap.getId_tv_gsdk_money_unit_50_yuan).performClick();
		payWithCard(card, "1111222233334444", "55556666");
		await("the 50 yuan card sent", () -> "提交成功,最终以19pay返回结果为准".equals(dialogText()));
		assertEquals("paid", StandInServer.lastOrder().get("status"));
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void unionPayStartsThePlugInWithTheOrderAndReadsItsResultOnReturn() throws Exception {
		logIn();
		// The XML handed to the plug-in names this order and an amount of 600 for 6 yuan, so the
		// amount is in hundredths.
		String xml = unionPay();
		assertTrue(xml.contains("<merchantOrderId>" + StandInServer.lastOrder().get("order_id") + "</merchantOrderId>"));
		assertTrue(xml.contains("<merchantOrderAmt>600</merchantOrderAmt>"));
		// With Utils unpaid, the list reads a failure on resume and the game hears nothing.
		assertEquals("支付失败", dialogText());
		assertTrue(heard.isEmpty());
		Utils.setPay(true);
		unionPay();
		assertEquals("支付成功", dialogText());
		// The success dialog appears on resume, but the game's listener is called only after
		// idle().
		idle();
		assertEquals("[3/0 {}]", heard.toString());
	}

	@Test
	public void theFeeIsWrittenTheSameOnAPhoneSetToVietnamese() throws Exception {
		logIn();
		Locale before = Locale.getDefault();
		// Vietnamese writes decimals with a comma, so a locale-dependent format would send 68,00;
		// the order must still carry 68.00. The finally restores the default locale for later
		// tests.
		Locale.setDefault(new Locale("vi", "VN"));
		try {
			payList(68);
			assertEquals("68.00", StandInServer.lastOrder().get("fee"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void zoneAndRoleAreKeptAndTheNextOrderCarriesTheZone() throws Exception {
		// setZone works before any login and writes to user info at once.
		dzzActivity.setZone("z7", "Zone 7");
		assertEquals("z7", IZTLibBase.getUserInfo().get("zoneId"));
		logIn();
		// setUserInfo replaces role and zone in user info, yet the next order still carries z7
		// from setZone, as the last assertion requires.
		dzzActivity.setUserInfo("r1", "Hero", "12", "z9", "Zone 9");
		ZTUserInfo user = IZTLibBase.getUserInfo();
		assertEquals("r1 Hero 12 z9 Zone 9", user.get("charid") + " " + user.get("charname") + " " + user.get("charlevel")
				+ " " + user.get("zoneId") + " " + user.get("zoneName"));
		payList(6);
		assertEquals("z7", StandInServer.lastOrder().get("zone_id"));
	}

	@Test
	public void refusedOrdersTellTheGameOrShowTheErrorText() throws Exception {
		logIn();
		// A price of 0 makes the server refuse the order; the game hears flag 3, ret -1 and the
		// error JSON, and no payment list opens.
		dzzActivity.sdkPay("p0", "元宝", "none", "x0", 0, 1);
		await("the refusal", () -> !heard.isEmpty());
		assertEquals("[3/-1 {\"code\":\"1\",\"errmsg\":\"获取订单号失败\"}]", heard.toString());
		// Calls the payment SDK directly with a signed LibPlatform, without going through the
		// game's sdkPay.
		SDKLibPlatform.getInstance().initSDK(game, true, "1.0", "android", false, false);
		// The signature bad fails the check, and only a toast follows.
		SDKLibPlatform.getInstance().pay3(new LibPlatform("2001", "3001", "1", "bad", NOTIFY, "1", "6.00", "1"), null);
		await("the refusal", () -> "签名失败".equals(ShadowToast.getTextOfLatestToast()));
		// A correct signature: parameters sorted by name, joined with &, followed by PAYKEY, then
		// hashed. It passes, so the refusal comes from order3rd naming no order; neither refusal
		// starts an activity.
		String sign = Md5Util.encode("appid=2001&fee=6.00&notify=" + NOTIFY + "&order3rd=nosuchorder&pid=3001&ter=android&timestamp=1&uid=1&v=1.0" + PAYKEY);
		SDKLibPlatform.getInstance().pay3(new LibPlatform("2001", "3001", "1", sign, NOTIFY, "1", "6.00", "nosuchorder"), null);
		await("the refusal", () -> "无效订单".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void paymentSdkPayListsTheItemsThenTheChosenItemsMethods() throws Exception {
		// Receives each result code the pay callback gets; the one card payment below gives [10].
		List<Integer> results = new ArrayList<Integer>();
		PopupWindow items = items(results);
		TextView header = (TextView) items.getContentView().findViewById(ResourceSDKMap.getId_tv_header_text);
		assertEquals("元宝", header.getText().toString());
		ListView fees = (ListView) items.getContentView().findViewById(ResourceSDKMap.getId_lv_vpayment_surface);
		assertEquals(4, fees.getCount());
		// Position 1 of the four items is 30 yuan for 300 units, and the order records it as spid
		// 2.
		fees.performItemClick(null, 1, 1);
		AlipaySurfaceActivity list = opened(splash, AlipaySurfaceActivity.class);
		assertEquals("元宝×300", text(list, ResourceSDKMap.getId_tv_header_left));
		assertEquals("30.00", text(list, ResourceSDKMap.getId_tv_header_right));
		assertEquals("2", StandInServer.lastOrder().get("spid"));
		StandInServer.setCardPay(true);
		choose(list, "fillcard");
		payWithCard(opened(list, OneCardActivity.class), "1234567890123456", "12345678");
		await("the card paid", () -> "充值成功".equals(dialogText()));
		assertEquals("paid", StandInServer.lastOrder().get("status"));
		assertEquals("[10]", results.toString());
	}

	@Test
	public void theItemNameReachesThePaymentServerAsWritten() throws Exception {
		PopupWindow items = items(new ArrayList<Integer>());
		((ListView) items.getContentView().findViewById(ResourceSDKMap.getId_lv_vpayment_surface)).performItemClick(null, 0, 0);
		choose(opened(splash, AlipaySurfaceActivity.class), "alipaydut");
		// The name is read from the POST body once the alipaydut request is recorded, so it must
		// arrive as the same text the items header showed.
		await("the payment request", () -> "1".equals(StandInServer.lastOrder().get("payid")));
		assertEquals("元宝", StandInServer.lastPost().get("name"));
	}

	@Test
	public void customAmountShowsTheRateAndKeepsToSixDigits() throws Exception {
		PopupWindow items = items(new ArrayList<Integer>());
		// Tapping the other-amount item opens a second popup, read as the latest one, which holds
		// the amount field and the rate line.
		items.getContentView().findViewById(ResourceSDKMap.getId_tv_other_money).performClick();
		View other = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText money = (EditText) other.findViewById(ResourceSDKMap.getId_et_recharge_money);
		TextView rate = (TextView) other.findViewById(ResourceSDKMap.getId_tv_other_money_show);
		money.setText("12");
		// The rate line shows ten units per yuan: 12 gives 120.
		assertEquals("12元=120元宝", rate.getText().toString());
		// With six digits typed and the cursor at the end, inserting a seventh is refused with a
		// toast and the text stays 123456.
		money.setText("123456");
		money.setSelection(6);
		money.getText().insert(6, "7");
		assertEquals("位数不能超过6", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", money.getText().toString());
		// Confirming opens the method list for that amount: 123456.00 and 1234560 units.
		other.findViewById(ResourceSDKMap.getId_btn_confirm).performClick();
		AlipaySurfaceActivity list = opened(splash, AlipaySurfaceActivity.class);
		assertEquals("元宝×1234560", text(list, ResourceSDKMap.getId_tv_header_left));
		assertEquals("123456.00", text(list, ResourceSDKMap.getId_tv_header_right));
	}

	/**
	 * Set by items() and used afterwards by tests that wait for the method list the splash starts.
	 */
	private VerticalSplashActivity splash;

	/** An integrator's pay(): the splash opens and a tap on it loads the items. */
	private PopupWindow items(final List<Integer> results) {
		// The timestamp is in seconds and is both sent and signed.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// No fee or order3rd is given here, so the signed text holds the other seven parameters in
		// name order, followed by PAYKEY.
		String sign = Md5Util.encode("appid=2001&notify=" + NOTIFY + "&pid=3001&ter=android&timestamp=" + time + "&uid=77&v=1.0" + PAYKEY);
		SDKLibPlatform.getInstance().initSDK(game, false, "1.0", "android", false, false);
		// The callback adds every result code to the caller's list for the test to check.
		SDKLibPlatform.getInstance().pay(new LibPlatform("2001", "3001", time, sign, NOTIFY, "77", null, null),
				(result, info) -> results.add(result));
		splash = opened(game, VerticalSplashActivity.class);
		// Tapping the payments image opens a popup whose item list fills from the server, hence
		// the wait for a non-empty list.
		splash.findViewById(ResourceSDKMap.getId_iv_splash_payments).performClick();
		PopupWindow items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView fees = (ListView) items.getContentView().findViewById(ResourceSDKMap.getId_lv_vpayment_surface);
		await("the items", () -> fees.getCount() > 0);
		return items;
	}

	/** Pays 6 yuan by UnionPay: the plug-in runs, the list resumes. Returns the order the plug-in got. */
	private String unionPay() {
		AlipaySurfaceActivity list = payList(6);
		choose(list, "umpay");
		await("the plug-in", () -> shadowOf(list).peekNextStartedActivity() != null);
		// peekNextStartedActivity leaves the intent in place, so the xml extra is read before
		// next() takes the plug-in's start.
		String xml = shadowOf(list).peekNextStartedActivity().getStringExtra("xml");
		next(list, Initialize.class);
		// Resuming the list is the return from the plug-in; the list reads the plug-in's result
		// then, and that result decides the dialog.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		return xml;
	}

	private static void payWithCard(Activity card, String number, String password) {
		// OneCardActivity has its own code and password fields; every other card screen used here,
		// the phone card and 19pay, takes the mobile fields.
		boolean oneCard = card instanceof OneCardActivity;
		((EditText) card.findViewById(oneCard ? ResourceSDKMap.getId_et_one_card_code : ResourceSDKMap.getId_et_mobile_code)).setText(number);
		((EditText) card.findViewById(oneCard ? ResourceSDKMap.getId_et_one_card_pwd : ResourceSDKMap.getId_et_mobile_pwd)).setText(password);
		card.findViewById(ResourceSDKMap.getId_btn_immediate_payment).performClick();
		idle();
	}

	/** Logs a new player in through the login page, and listens in on the game's listener. */
	private void logIn() throws Exception {
		// A nanoTime name gives every call a new account, so each test pays as a new player.
		LoginJsObject page = openLoginPage();
		page.regist_js("payer" + System.nanoTime(), "secret1");
		// Matches with contains rather than the exact welcome script.
		await("the welcome panel", () -> String.valueOf(lastJs()).contains("welcome"));
		page.enterGame_js();
		idle();
		// The private mListener field of IZTLibBase is reached by reflection and replaced only
		// after the login, so heard holds only what came later.
		Field field = IZTLibBase.class.getDeclaredField("mListener");
		field.setAccessible(true);
		final IZTListener listener = (IZTListener) field.get(sdk());
		// The wrapper records each call, then passes it on to the game's own listener, so the game
		// reacts as it would without it.
		field.set(sdk(), (IZTListener) (flag, ret, json) -> {
			heard.add(flag + "/" + ret + " " + json);
			listener.onFinished(flag, ret, json);
		});
	}

	/** The game asks to pay price yuan: the payment list opens. */
	private AlipaySurfaceActivity payList(int price) {
		// The product id is p plus the price, and the item name and extra text x1 are the same for
		// every price.
		dzzActivity.sdkPay("p" + price, "元宝", "desc", "x1", price, 1);
		return opened(game, AlipaySurfaceActivity.class);
	}

	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Waits until from has started an activity, then takes it as the given type.
		await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	private static void choose(AlipaySurfaceActivity list, String method) {
		ListView methods = (ListView) list.findViewById(ResourceSDKMap.getId_lv_payment_surface);
		for (int i = 0; i < methods.getCount(); i++) {
			// Methods are matched on their paymethod code, not their position, and the click uses
			// the position found; a missing code fails the test.
			if (((PaymentList) methods.getItemAtPosition(i)).getPaymethod().equals(method)) {
				methods.performItemClick(null, i, i);
				return;
			}
		}
		fail("no method " + method);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null before any alert dialog has been shown.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** What the pay callback of ZTLibGA logged. */
	private static List<String> callbacks() {
		List<String> lines = new ArrayList<String>();
		// The Alipay answers are read from these lines, for example state:20 orderid: followed by
		// the order id.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("--------->")) {
			lines.add(item.msg);
		}
		return lines;
	}
}
