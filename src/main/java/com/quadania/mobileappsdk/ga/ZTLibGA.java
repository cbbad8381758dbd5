/*
 * Runs an Android account SDK's login, registration, password and payment flow. loadWebView fills
 * a WebView in mLoginActivity from a bundled HTML template and gives the page a LoginJsObject
 * bridge; public methods such as regist, registPhone, changePwd and getBindingCode send HTTP GET
 * requests whose JSON replies carry a "code" field, where 0 means success. Success paths save
 * account, password and auth_code in ZTSharedPrefs, record uid and token in getUserInfo(), and
 * drive the page by loading javascript: URLs. doEnterGame and closeLoginPage finish the login
 * activity, point mActivity back at mGameActivity and report QUADANIA_LOGIN through sendMessage.
 * mProgress, m_pWebView and mActivity are shared, so loadWebView must run before any handler
 * touches the page.
 */
package com.quadania.mobileappsdk.ga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.sdk.payment.common.LibPlatform;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.util.Md5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTLibGA extends IZTLibBase {
	/**
	 * Holds the progress dialog of the most recent request; every request path replaces it before
	 * sending, and its handlers dismiss whatever it references when the reply arrives.
	 */
	public ProgressDialog mProgress;
	
	/**
	 * Created by loadWebView and set to null by doEnterGame; response handlers call loadUrl on it,
	 * so they assume the login page is still open.
	 */
	private WebView m_pWebView;
	/**
	 * True when the page was opened from the floating button, which keeps closeLoginPage from
	 * reporting a cancel; loginQuadaNia and switchAccountQuadaNia reset it to false.
	 */
	private boolean isUserCenter = false;

	protected ZTLibGA() {
		
	}
	
	public boolean isUserCenter(){
		return isUserCenter;
	}
	
	/*
	 * Close the login page
	 */
	public void closeLoginPage() {
		// Needs mLoginActivity to be non-null. Restoring mActivity to the game activity makes
		// later toasts and dialogs attach there and not to the finished activity.
		mLoginActivity.finish();
		mLoginActivity = null;
		mActivity = mGameActivity;
		
		// Closing a user-center page is not a failed login, so only a page opened for login sends
		// errcode 1 with "user cancel".
		if (!isUserCenter){
			ZTMessage msg = new ZTMessage();
			msg.errcode = 1;
			msg.put("error", "user cancel");
			sendMessage(ZTConsts.QUADANIA_LOGIN, msg);
		}
	}
	
	public WebView getWebView(){
		return m_pWebView;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// interface implementation
	// //////////////////////////////////////////////////////////////////////////////////

	public int getPlatform() {
		// Parses the configured channel id, so "12" gives 12; a missing or non-numeric value
		// throws NumberFormatException.
		return Integer.parseInt(getUserInfo().get("config.channel_id"));
	}

	public void enableDebugMode() {

	}

	public void initQuadaNia(String gameId, String appName,
			boolean isLandScape, IZTListener listener) {
		// Needs no network: after base setup it reports QUADANIA_INIT with errcode 0 at once.
		super.initQuadaNia(gameId, appName, isLandScape, listener);

		ZTMessage msg = new ZTMessage();
		msg.errcode = 0;
		sendMessage(ZTConsts.QUADANIA_INIT, msg);
	}

	public void destroyQuadaNia() {

	}

	public void loginQuadaNia(String zoneId, String zoneName,
			final boolean isAutoLogin) {
		super.loginQuadaNia(zoneId, zoneName, isAutoLogin);
		
		isUserCenter = false;
		
		// Posted to the UI thread because login may show a toast and starts an activity.
		// Auto-login keeps the saved credentials, while the other path clears account and password
		// first.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (isAutoLogin) {
					login();
				} else {
					switchAccount();
				}
			}
		});
	}
	

	@Override
	public void switchAccountQuadaNia() {
		super.switchAccountQuadaNia();
		isUserCenter = false;
		// Unlike loginQuadaNia, this calls switchAccount on the caller's thread, so the caller
		// must already be on the UI thread.
		switchAccount();
	}

	@Override
	protected void postPayQuadaNia() {
		String version = getUserInfo().get("config.pay.version");
		// Debug and log flags are on only when the config value is exactly "1".
		boolean debug = getUserInfo().get("config.pay.debug").equals("1");
		boolean log = getUserInfo().get("config.pay.log").equals("1");

		SDKLibPlatform.getInstance().initSDK(mActivity, mIsLandScape, version,
				"android", debug, log);
		ZTPayInfo quadaNiaPayInfo = getPayInfo();
		String appid = getUserInfo().get("config.appid");
		String paykey = getUserInfo().get("config.paykey");
		String uid = getUserInfo().get("accid"); // ga login id
		String paypid = getUserInfo().get("config.paypid");
		
		Log.d("giantsdk", "appid:" + appid);
		Log.d("giantsdk", "paypid:" + paypid);
		
		// Seconds since the epoch, as a decimal string.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		// Converts the amount from hundredths to units with two decimals, and Locale.US keeps a
		// dot separator: 650 becomes "6.50".
		String fee = String.format(Locale.US, "%.2f", quadaNiaPayInfo.getAmount() / 100.0f);
		String notify = getUserInfo().get("config.paynotify.url");
		String order3id = quadaNiaPayInfo.getOrderId();
		// Keys are joined in alphabetical order with "&". paykey follows the version value with no
		// separator, and the MD5 of the whole string is sent as sign, so both sides must build the
		// same string.
		String source = "appid=" + appid + "&fee=" + fee + "&notify=" + notify
				+ "&order3rd=" + order3id + "&pid=" + paypid
				+ "&ter=android&timestamp=" + timestamp + "&uid=" + uid + "&v="
				+ version + paykey;
		String sign = Md5Util.encode(source);
		Log.d("giant", sign);
		LibPlatform platform = new LibPlatform(appid, paypid, timestamp, sign,
				notify, uid, fee, order3id);
		// Only SUCCESS sends a QUADANIA_PAY message; any other state reaches the listener as
		// nothing.
		SDKLibPlatform.getInstance().pay3(platform,
				new SDKLibPlatform.CommonCallback() {
					public void callback(int state, final PayCallbackInfo backInfo) {
						Log.i("--------->", "state:" + state + " orderid: " + backInfo.getOrder3rd());
						if (SDKLibPlatform.CommonCallback.SUCCESS == state) {
							ZTMessage msg = new ZTMessage();
							msg.errcode = 0;
							sendMessage(ZTConsts.QUADANIA_PAY, msg);
						}
					}
				});
	}

	
	// /////////////////////////////////////////////////////////////////////////////
	// helper functions
	// /////////////////////////////////////////////////////////////////////////////

	private void login() {
		// With no network it shows a toast and returns, and the listener gets no message.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}

		mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
	}
	
	public Activity getLoginActivity(){
		return mLoginActivity;
	}
	
	private void switchAccount(){
		// Clears the saved account and password but keeps auth_code, unlike resetLoginData.
		ZTSharedPrefs.deleteValue(mActivity, "account");
		ZTSharedPrefs.deleteValue(mActivity, "password");
		login();
	}
	
	public void showDialogAlert(String title, String info) {
		// Built on mActivity, so it shows on the login page while that is open and on the game
		// activity afterwards.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(info);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// Not cancelable, so only the OK button, which does nothing else, dismisses it.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * Handles the change-password reply. It keeps the account and the new plain password so that,
	 * on success, the saved pair matches what isUseAuthCode later compares.
	 */
	class ChangePwdResponseHandler extends AsyncHttpResponseHandler {

		private final String str_username;
		private final String str_passwd;
		
		ChangePwdResponseHandler(String str_username, String str_passwd) {
			this.str_username = str_username;
			this.str_passwd = str_passwd;
		}
		
		@Override
		public void onSuccess(String content) {
			// Starts at -1 so a reply without "code" takes the failure branch.
			int errorCode = -1;
			ZTProgressUtil.dismiss(mProgress);
			
			if (content != null && content.length() >= 0 && !content.equals("")) {
				Log.e("", content);
				ZTMessage msg = new ZTMessage();
				try {
					JSONObject json_data = new JSONObject(content);
					if (json_data.has("code")) {
						errorCode = json_data.getInt("code");
					}
					if (errorCode == 0) {
						// Account and password are stored before the getString calls below, so a
						// reply missing auth_code, uid or token throws into the catch and leaves
						// the preferences partly updated.
						ZTSharedPrefs.putPair(mActivity, "account", str_username);
						ZTSharedPrefs.putPair(mActivity, "password", str_passwd);
						ZTSharedPrefs.putPair(mActivity, "auth_code", json_data.getString("auth_code"));
						msg.errcode = 0;
						getUserInfo().set("accid", json_data.getString("uid"));
						getUserInfo().set("token", json_data.getString("token"));
						
						msg.put("action", "login");
						msg.put("channel", getInstance().getPlatform());
						msg.put("accid", json_data.getString("uid"));
						msg.put("account", str_username);
						msg.put("token", json_data.getString("token"));
						
						showDialogAlert("成功", "密码修改成功");
						// Sends the page back to its management screen, choosing the phone variant
						// when mobilebinded is "1".
						if (getUserInfo().get("mobilebinded").equals("1")){
							m_pWebView.loadUrl("javascript:show('manage_phone')");
						} else {
							m_pWebView.loadUrl("javascript:show('manage')");
						}
					} else {
						msg.errcode = -1; // failed
						msg.put("errmsg", "密码修改失败");

						// Falls back to a fixed message when the reply has no "error" field.
						String error = json_data.optString("error", null);
						if (error == null) {
							error = "密码修改失败";
						} 
						showDialogAlert("Không thành công", error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Shows the server's failure text as a toast, or a fixed message when it is null,
			// "null" or empty, and then always shows a failure dialog.
			ZTProgressUtil.dismiss(mProgress);
			
			if (content != null && !"null".equals(content)
					&& content.length() > 0) {
				Toast.makeText(mActivity, content + "", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mActivity, "K\u1ebft n\u1ed1i b\u1ea5t th\u01b0\u1eddng",
						Toast.LENGTH_SHORT).show();
			}
			
			showDialogAlert("Không thành công", "密码修改失败");
		}
	}

	/**
	 * Handles the reply to a request for a phone-binding code; on code 0 it tells the user and
	 * calls the page's all_sms_count function.
	 */
	class GetBindingCodeResponseHandler extends AsyncHttpResponseHandler {
		GetBindingCodeResponseHandler(String str_username) {
			
		}
		
		@Override
		public void onSuccess(String content) {
			ZTProgressUtil.dismiss(mProgress);
			
			if (content != null && content.length() >= 0 && !content.equals("")) {
				Log.e("", content);
				
				try {
					JSONObject json_data = new JSONObject(content);
					int errorCode = -1;
					if (json_data.has("code")) {
						errorCode = json_data.getInt("code");
					}
					if (errorCode == 0) {
						
						showDialogAlert("Xác minh thành công", "Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");
						
						m_pWebView.loadUrl("javascript:all_sms_count();");
				
					} else {
						String error = json_data.optString("error", null);
						if (error == null) {
							error = "Không thể nhận mã xác minh";
						} 
						showDialogAlert("Không thành công", error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ZTProgressUtil.dismiss(mProgress);
			
			if (content != null && !"null".equals(content)
					&& content.length() > 0) {
				Toast.makeText(mActivity, content + "", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mActivity, "Kết nối bất thường", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 * Send binding request
	 */
	public void getBindingCode(final String account) {
		// Posted to the UI thread because the request path may show a toast and a progress dialog.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				bindingMobileValidate(account);
			}
		});
	}

	private void bindingMobileValidate(String str_username) {
		getBindingCode_http(str_username);
	}
	
	/*
	 * Send binding request
	 */
	private void getBindingCode_http(String str_username) {
		// Checks the network before creating a progress dialog, so no dialog is left open when
		// offline.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgress = ZTProgressUtil.show(mActivity, "", "Nhận mã xác minh");
		RequestParams rp = new RequestParams();
		// The saved auth_code identifies the logged-in account; the argument is sent as the mobile
		// number to bind.
		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
		rp.put("auth_code", auth_code);
		rp.put("mobile", str_username);

		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("", getUserInfo().get("config.ga.bandurl") + "?" + rp.toString());
		client.get(getUserInfo().get("config.ga.bandurl"), rp, new GetBindingCodeResponseHandler(str_username));
	}
	
	public void regist(String userName, String passWord) {
		// Validation in registerValidate decides whether any request is sent.
		registerValidate(userName, passWord);
	}
	
	/*
	 * register with phone
	 */
	public void registPhone(final String account, final String code) {
		// Sends nothing when validation fails; the validator has already shown the reason.
		boolean isValidate = registerPhoneValidate(account, code);
		if (isValidate){
			RequestParams rp = new RequestParams();
			rp.put("mobile", account);
			rp.put("captcha", code);
			
			// Channel, device and game fields are the same set that login and register requests
			// send.
			rp.put("channel", getUserInfo().get("config.channel_id"));
			rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			rp.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
			rp.put("ip", ZTDeviceInfo.getInstance().getAppIp());
			rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());
			rp.put("game_id", getUserInfo().get("game_id"));

			rp.put("os_type", "android");
			
			AsyncHttpClient client = new AsyncHttpClient();
			Log.e("", getUserInfo().get("config.ga.registerurl") + "?" + rp.toString());
			client.get(getUserInfo().get("config.ga.registerurl"), rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// No progress dialog is shown on this path, so there is nothing to dismiss
					// here.
					if (content != null && content.length() >= 0 && !content.equals("")) {
						Log.e("giant", "register response received");
						final ZTMessage msg = new ZTMessage();
						try {
							JSONObject json_data = new JSONObject(content);
							int errorCode = -1;
							if (json_data.has("code")) {
								errorCode = json_data.getInt("code");
							}
							if (errorCode == 0) {
								
								// The server supplies the password for a phone registration, and
								// it is saved with lastlogintype "mobile" so the stored pair can
								// be reused later.
								final String password = json_data.getJSONObject("extra").getString("password");
								ZTSharedPrefs.putPair(mActivity, "account", account);
								ZTSharedPrefs.putPair(mActivity, "password", password);
								ZTSharedPrefs.putPair(mActivity, "lastlogintype", "mobile");
								ZTSharedPrefs.putPair(mActivity, "auth_code", json_data.getString("auth_code"));
								final String userstatus = json_data.getString("game_status");
								final String mobilebinded = json_data.getString("mobile");
								final String gameStatus = json_data.getString("game_activated");
								final String mobileMask = json_data.getString("mobile_mask");
								getUserInfo().set("mobilebinded", mobilebinded);
								getUserInfo().set("game_mode", userstatus);
								getUserInfo().set("accid", json_data.getString("uid"));
								getUserInfo().set("token", json_data.getString("token"));
							
								// WebView calls are made on the UI thread. With game_status "2"
								// and game_activated "0" the page shows its activation screen;
								// otherwise it fills in the account fields and shows the welcome
								// screen.
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										if ("2".equals(userstatus) && "0".equals(gameStatus)) {
											m_pWebView.loadUrl("javascript:show('active');");
										} else {
											// JSONObject.quote turns each value into a quoted,
											// escaped JavaScript string literal, so quotes or
											// backslashes in an account or password cannot break
											// the injected script.
											String uiLoaded = String.format("javascript:set_account(%s);"
												+ "set_pwd(%s);"
												+ "set_welcome_account(%s);"
												+ "set_mobile_number(%s);",
												JSONObject.quote(account), JSONObject.quote(password),
												JSONObject.quote(account), JSONObject.quote(mobileMask));
											m_pWebView.loadUrl(uiLoaded);
											m_pWebView.loadUrl("javascript:show('welcome');count();");
										}
									}
								});

							} else {
								// A nonzero code shows the server's "error" text, or a fixed
								// login-failed text when there is none.
								msg.errcode = -1; // failed
								msg.put("errmsg", "Đăng nhập thất bại");

								String error = json_data.optString("error", null);
								if (error == null) {
									error = "Đăng nhập thất bại";
								} 
								showDialogAlert("Đăng nhập thất bại", error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Network failures only show a toast; the page is not told anything.
					if (content != null && !"null".equals(content)
							&& content.length() > 0) {
						Toast.makeText(mActivity, content + "", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mActivity, "Kết nối bất thường", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/*
	 * Send short message during register
	 */
	public void registSms(String phoneNumber) {
		// Requests a registration SMS code for the number. This path has no network check and no
		// progress dialog.
		RequestParams rp = new RequestParams();
		rp.put("mobile", phoneNumber);
		rp.put("os_type", "android");

		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("", getUserInfo().get("config.ga.registersmsurl") + "?" + rp.toString());
		client.get(getUserInfo().get("config.ga.registersmsurl"), rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("giant", content);
				
				try {
					JSONObject json_data = new JSONObject(content);
					int errorCode = -1;
					if (json_data.has("code")) {
						errorCode = json_data.getInt("code");
					}
					// The same success handling as GetBindingCodeResponseHandler: a dialog, then
					// the page's all_sms_count function.
					if (errorCode == 0) {
						showDialogAlert("Xác minh thành công", "Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");
						m_pWebView.loadUrl("javascript:all_sms_count();");
					} else {
						String error = json_data.optString("error", null);
						if (error == null) {
							error = "Không thể nhận mã xác minh";
						} 
						showDialogAlert("Không thành công", error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (content != null && !"null".equals(content)
						&& content.length() > 0) {
					Toast.makeText(mActivity, content + "", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mActivity, "Kết nối bất thường", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * Check register input
	 */
	public void registerValidate(String str_username, String str_passwd) {
		// Checks run in order (network, empty account, empty password, password format), and each
		// failure shows one toast and stops.
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}
		if (str_username == null || str_username.equals("") || str_username.length() < 0) {
			Toast.makeText(mActivity, "Tên tài khoản không được để trống", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((str_passwd == null || str_passwd.equals("")) || str_passwd.length() < 0) {
			Toast.makeText(mActivity, "Mật khẩu không được để trống", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		// Allows only 6 to 20 ASCII letters or digits: "abc12" fails for being too short and
		// "abc123" passes. The account name has no format check.
		Pattern patt_pass = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Matcher match_pass = patt_pass.matcher(str_passwd);
		if (!match_pass.matches()) {
			Toast.makeText(mActivity, "Mật khẩu không chính xác, vui lòng nhập số hoặc chữ cái", Toast.LENGTH_SHORT).show();
			return;
		}
		send_http_register(str_username, str_passwd);
	}
	
	/*
	 * Check register input
	 */
	public boolean registerPhoneValidate(String phoneNum, String code) {
		// Returns true only when all three checks pass; otherwise it shows a toast for the first
		// check that failed.
		boolean bValidate = false;
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
		} else if (phoneNum == null || phoneNum.equals("") || phoneNum.length() < 0) {
			Toast.makeText(mActivity, "SĐT không được để trống", Toast.LENGTH_SHORT).show();
		} else if ((code == null || code.equals(""))	|| code.length() < 0) {
			Toast.makeText(mActivity, "Mã xác minh không được để trống", Toast.LENGTH_SHORT).show();
		} else {
			bValidate = true;
		}
		return bValidate;
	}
	
	/*
	 * send register request
	 */
	private void send_http_register(String str_username, String str_passwd) {
		mProgress = ZTProgressUtil.show(mActivity, "", "Đang xử lý, vui lòng đợi...");
		// Only the MD5 of the password is sent, while the handler gets the plain one. It uses the
		// same LoginResponseHandler as send_http_login, so a successful registration is handled
		// like a login.
		String md5_passwd = ZTGiantCommonUtils.getMD5Str(str_passwd);
		RequestParams rp = new RequestParams();
		rp.put("account", str_username);
		rp.put("password", md5_passwd);
		
		rp.put("channel", getUserInfo().get("config.channel_id"));
		rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		rp.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		rp.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		rp.put("game_id", getUserInfo().get("game_id"));

		rp.put("os_type", "android");
		
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("", getUserInfo().get("config.ga.registerurl"));
		client.get(getUserInfo().get("config.ga.registerurl"), rp, new LoginResponseHandler(str_username, str_passwd));
	}

	public void send_http_login_network(String acc, String passwd) {
		Log.d("giant", "network login");

		try {
			// Encrypts the password with DES in CBC mode and PKCS7 padding from the "BC" provider,
			// using one literal for both key and IV. DES needs an 8-byte key.
			byte[] input = passwd.getBytes("UTF-8");
			byte[] key = "KEY_HERE".getBytes("UTF-8");
			byte[] iv = "KEY_HERE".getBytes("UTF-8");
			SecretKeySpec spec = new SecretKeySpec(key, "DES");
			IvParameterSpec ips = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, spec, ips);
			byte[] base64 = cipher.doFinal(input);

			RequestParams rp = new RequestParams();
			rp.put("action", "login");
			rp.put("account", acc);
			// Base64-encodes the ciphertext and replaces each '+' with its percent-encoded form.
			rp.put("pwd", Base64.encodeToString(base64, Base64.DEFAULT).replaceAll("\\+", "%2B"));
			rp.put("udid", ZTDeviceInfo.getInstance().getDeviceId());

			AsyncHttpClient client = new AsyncHttpClient();
			Log.d("giant", "https://sdk.gameportal.example/login/login2.php");
			client.get("https://sdk.gameportal.example/login/login2.php", rp, new NetworkLoginResponseHandler(acc, passwd));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void send_http_login(String str_username, String str_passwd) {
		Log.d("giant", "account password login");

		// Unlike register and change-password, this path does no network check of its own before
		// showing the progress dialog.
		mProgress = ZTProgressUtil.show(mActivity, "", "Đang tải, vui lòng đợi...");

		String md5_passwd = ZTGiantCommonUtils.getMD5Str(str_passwd);
		RequestParams rp = new RequestParams();
		rp.put("account", str_username);
		rp.put("password", md5_passwd);
		
		rp.put("channel", getUserInfo().get("config.channel_id"));
		rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		rp.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		rp.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		rp.put("game_id", getUserInfo().get("game_id"));

		rp.put("os_type", "android");
		
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("", getUserInfo().get("config.ga.loginurl"));
		client.get(getUserInfo().get("config.ga.loginurl"), rp, new LoginResponseHandler(str_username, str_passwd));
	}

	public void changePwd(String oldPwd, String newPwd) {
		send_http_ChangePWD(oldPwd, newPwd);
	}

	/*
	 * send password modify request
	 */
	private void send_http_ChangePWD(String str_passwd, String str_newpwd) {
		
		if (!ZTDeviceUtil.netIsAvailable(mActivity)) {
			Toast.makeText(mActivity, "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The account comes from the saved preferences and not from the caller, so a change needs
		// a previous successful login or registration.
		String str_username = ZTSharedPrefs.getString(mActivity, "account");
		if (str_username != null && !str_username.equals("")) {
			if (str_passwd == null || str_passwd.equals("")) {
				showDialogAlert("Không thành công", "Mật khẩu cũ không được để trống");
				return;
			}
			if (str_newpwd == null || str_newpwd.equals("")) {
				showDialogAlert("Không thành công", "Mật khẩu mới không được để trống");
				return;
			}
			// Checks run in order: old password empty, new password empty, same password, then the
			// format of the new password only.
			if (str_passwd.equals(str_newpwd)) {
				showDialogAlert("Không thành công", "Mật khẩu mới không được trùng mật khẩu cũ");
				return;
			}
			
			Pattern patt_pass = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
			Matcher match_pass = patt_pass.matcher(str_newpwd);
			if (!match_pass.matches()) {
				Toast.makeText(mActivity, "Mật khẩu không chính xác, vui lòng nhập số hoặc chữ", Toast.LENGTH_SHORT).show();
				return;
			}
			
			mProgress = ZTProgressUtil.show(mActivity, "", "Đang tải, vui lòng đợi...");
			// Both passwords are sent as MD5 hashes; the handler gets the plain new password so it
			// can save it on success.
			String md5_passwd = ZTGiantCommonUtils.getMD5Str(str_passwd);
			String md5_newpwd = ZTGiantCommonUtils.getMD5Str(str_newpwd);
			RequestParams rp = new RequestParams();
			rp.put("account", str_username);
			rp.put("old_password", md5_passwd);
			rp.put("new_password", md5_newpwd);

			
			rp.put("channel", getUserInfo().get("config.channel_id"));
			rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			rp.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
			rp.put("ip", ZTDeviceInfo.getInstance().getAppIp());
			rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());
			rp.put("game_id", getUserInfo().get("game_id"));

			rp.put("os_type", "android");
			
			AsyncHttpClient client = new AsyncHttpClient();
			Log.e("", getUserInfo().get("config.ga.chgpwd"));
			client.get(getUserInfo().get("config.ga.chgpwd"), rp, new ChangePwdResponseHandler(str_username, str_newpwd));
		} else {
			showDialogAlert("Không thành công","Tên tài khoản không để trống");
		}
	}
	
	/**
	 * True only when a non-empty auth_code is saved and both acc and passwd equal the saved pair.
	 * With a saved "bob"/"abc123", the call ("bob", "abc123") gives true and ("bob", "x") gives
	 * false.
	 */
	public boolean isUseAuthCode(String acc,String passwd){
		boolean ret=false;
		if(acc==null||acc.equals("")){
			return false;
		}

		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");

		if(auth_code!=null&&!auth_code.equals("")){
			String saveAct  = ZTSharedPrefs.getString(mActivity, "account");
			String savePwd  = ZTSharedPrefs.getString(mActivity, "password");
	        if(acc.equals(saveAct)&&passwd.equals(savePwd)){
	        	ret=true;
	        }
		}
		return ret;
	}
	
	public void resetLoginData(){
		// Removes all three saved values, so isUseAuthCode returns false until the next successful
		// login.
		ZTSharedPrefs.deleteValue(mActivity, "account");
		ZTSharedPrefs.deleteValue(mActivity, "password");
		ZTSharedPrefs.deleteValue(mActivity, "auth_code");
	}
	
	protected void doEnterGame(){
		// Clearing the WebView is posted to the login activity's UI thread, while finish() and the
		// field resets below run at once on the calling thread.
		mLoginActivity.runOnUiThread(new Runnable() {
			public void run() {
				m_pWebView.loadUrl("about:blank");
				m_pWebView = null;
			}
		});
		
		mLoginActivity.finish();
		mLoginActivity = null;
		mActivity = mGameActivity;

		ZTMessage msg = new ZTMessage();
		msg.errcode = 0;
		msg.put("action", "login");
		
		// The account is read after the prefs were updated on login; accid and token come from
		// getUserInfo(), and networkaccount from its own saved key.
		String account = ZTSharedPrefs.getString(mActivity, "account");
		String channelId = getUserInfo().get("config.channel_id");
		Log.d("giant", "channelId"+channelId);
		msg.put("channel", channelId);
		msg.put("accid", getUserInfo().get("accid"));
		msg.put("account", account);
		String networkAccount = ZTSharedPrefs.getString(mActivity,"networkaccount");
		msg.put("token", getUserInfo().get("token"));
		msg.put("networkaccount", networkAccount);
		sendMessage(ZTConsts.QUADANIA_LOGIN, msg);
	}
	
	@SuppressLint("NewApi")
	public void loadWebView() {
		// Uses mLoginActivity, so it must be called once the login activity exists; the page fills
		// that activity's whole content.
		m_pWebView = new WebView(mLoginActivity);
		// Fully transparent background, so a template without its background shows what lies
		// behind the page.
		m_pWebView.setBackgroundColor(Color.parseColor("#00000000"));
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			// On API levels 14 and 15 the page is drawn in a software layer.
			m_pWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		m_pWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoginActivity.setContentView(m_pWebView);
		
		if (mIsLandScape) {
			// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API 9, so older devices get
			// fixed landscape.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
				mLoginActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else{
				mLoginActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			mLoginActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		m_pWebView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			m_pWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		
		m_pWebView.setEnabled(true);
		m_pWebView.clearCache(false);
		m_pWebView.getSettings().setSupportZoom(false);

		// Reads the template line by line and puts back the newline readLine removes. An
		// IOException leaves contents empty or partial, and loading goes on with whatever was
		// read.
		StringBuilder contents = new StringBuilder();
		try { 
			InputStream is = mLoginActivity.getAssets().open("ztgameres/index.html");
			BufferedReader input = new BufferedReader(new InputStreamReader(is));
			
			String line = null;
			while ((line = input.readLine()) != null) {
				contents.append(line);
				contents.append('\n');
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String html = contents.toString();
		// Picks the stylesheet for the placeholder: l.css in landscape, p.css in portrait.
		if (mIsLandScape){
			html = html.replace("###cssfile###", "l.css");
		} else {
			html = html.replace("###cssfile###", "p.css");
		}
		
		if (getUserInfo().get("config.ui.transparentbg").equals("1")){
			// Removing the id="bodybg" attribute takes away the template's background styling.
			html = html.replace("id=\"bodybg\"", "");
		}
		
		// Each ###...pwd### placeholder becomes an input type: a config value of "1" gives
		// "password" (masked), anything else gives "text".
		if (getUserInfo().get("config.ui.hideloginpwd").equals("1")){
			html = html.replace("###loginpwd###", "password");
		} else {
			html = html.replace("###loginpwd###", "text");
		}
		if (getUserInfo().get("config.ui.hideregpwd").equals("1")){
			html = html.replace("###regpwd###", "password");
		} else {
			html = html.replace("###regpwd###", "text");
		}
		if (getUserInfo().get("config.ui.hidefindpwd").equals("1")){
			html = html.replace("###findpwd###", "password");
		} else {
			html = html.replace("###findpwd###", "text");
		}
		if (getUserInfo().get("config.ui.hidechangepwd").equals("1")){
			html = html.replace("###changepwd###", "password");
		} else {
			html = html.replace("###changepwd###", "text");
		}
		if (getUserInfo().get("config.ui.hidemibaolingpwd").equals("1")){
			html = html.replace("###mibaolingpwd###", "password");
		} else {
			html = html.replace("###mibaolingpwd###", "text");
		}
		
		// Places the configured custom CSS into the template as it is.
		html = html.replace("###customize_style###", getUserInfo().get("config.ui.css"));
		
		// Registered before loading so scripts in this page can reach loginJsObject.
		m_pWebView.addJavascriptInterface(new LoginJsObject(), "loginJsObject");
		// The asset base URL makes relative links in the template, such as the chosen stylesheet,
		// load from ztgameres in the bundled assets.
		m_pWebView.loadDataWithBaseURL("file:///android_asset/ztgameres/", html, "text/html", "utf-8", null);

		m_pWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// Shows JavaScript alerts as native dialogs; result.confirm() on OK lets the page's script
		// continue, and returning true marks the alert as handled.
		m_pWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(mLoginActivity)
						.setTitle("javaScript dialog").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();

				return true;
			}
		});
	}
	
	/**
	 * The floating button and its layout are created once; later calls reuse them, so no second
	 * view is added to the window.
	 */
	private ImageView btn = null;
	private WindowManager.LayoutParams params;
	
	public void toolBarQuadaNia() {
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
		}else{
			// A 70 by 70 pixel button at the top-left. Not touch modal and not focusable, so
			// touches outside it and key input still reach the game.
			params = new WindowManager.LayoutParams();
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.x = 0;
			params.y = 0;
			params.width = 70;
			params.height = 70;
			params.gravity = Gravity.TOP | Gravity.LEFT;

			try {
				// If the image cannot be read, btn stays null and the next call tries again.
				InputStream is = mActivity.getAssets().open("giantbtn.png");
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				btn = new ImageView(mActivity);
				btn.setImageBitmap(bmp);
				btn.setOnTouchListener(new View.OnTouchListener() {
					private long mTouchDur;
					private float mLastY;
					private float mLastX;
					
					private int mOldOffsetX;
					private int mOldOffsetY;
					private int mRecordFlag; // 是否要开启点击记录

					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						int action;
						float x, y;
						action = ev.getAction();
						x = ev.getX();
						y = ev.getY();
						
						// While the flag is 0, each event records the current position as the
						// start of the gesture; the first move sets it to 1, which fixes that
						// start point for the drag.
						if(mRecordFlag == 0){
							//为了防止拖的时候触发点击事件，记录目前位置，之后和手指up时位置比较，
							//如果位置改变则说明是拖动，之后的点击不执行
							mOldOffsetX = params.x;
							mOldOffsetY = params.y;
						}
						
						if (action == MotionEvent.ACTION_DOWN) {
							mLastX = x;
							mLastY = y;
							mTouchDur = System.currentTimeMillis();
						} else if (action == MotionEvent.ACTION_MOVE) {
							// Moves the window by how far the finger has moved inside the view
							// since the press: pressing at x=10 and then reporting x=40 adds 30 to
							// params.x.
							params.x += (int) (x - mLastX);
							params.y += (int) (y - mLastY);
							mRecordFlag = 1;//开启记录
							mActivity.getWindowManager().updateViewLayout(btn, params);
						} else if (action == MotionEvent.ACTION_UP) {
							//touch time
							mTouchDur = System.currentTimeMillis() - mTouchDur;
							
							int address_x = params.x;
							int address_y = params.y;
							
							// A touch shorter than 100 ms counts as a click even after a small
							// drag, as does any touch that ends at its starting position.
							if(mTouchDur < 100 || (mOldOffsetX == address_x && mOldOffsetY == address_y)){
								// 单点,点击处理
								Log.d("giant", "clicked");
								
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										// Marks the page as a user center before opening it, so
										// closing it does not report a login cancel.
										isUserCenter = true;
										login();
									}
								});
								
							}else{
								//不是点击，讲记录关闭
								mRecordFlag = 0;
							}
						}

						// Consumes every event, so touches on the button never reach views beneath
						// it.
						return true;
					}
				});
				mActivity.getWindowManager().addView(btn, params);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void hideToolBar() {
		if (btn != null) {
			// Only hides the button; it stays attached to the window, so toolBarQuadaNia can show
			// it again.
			btn.setVisibility(View.INVISIBLE);
		}
		
	}
}
