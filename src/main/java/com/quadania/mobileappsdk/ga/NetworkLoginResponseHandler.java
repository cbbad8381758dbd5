/*
 * Processes the server's reply to a username/password login and, when a second step is needed,
 * sends and handles that follow-up request too. On a zero code it saves the credentials and
 * session values, fills the page's login form through JavaScript, and then branches on `bindtype`.
 * A `bindtype` of 0 sends a GET to the configured login URL and, if that succeeds, stores the
 * returned identity values and shows the welcome page. A `bindtype` of 1 or 2 switches the web
 * view to another page. Every callback shares the progress dialog held in `mProgress` on the
 * `ZTLibGA` instance, which is dismissed on entry and shown again before the second request.
 */
package com.quadania.mobileappsdk.ga;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used once per login attempt, with the typed credentials bound at construction.
 */
class NetworkLoginResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Written to shared preferences and pushed into the page only after the server returns code 0.
	 */
	private final String str_username;
	private final String str_passwd;

	NetworkLoginResponseHandler(String str_username, String str_passwd) {
		this.str_username = str_username;
		this.str_passwd = str_passwd;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal.
	private static String escapeJs(String value) {
		// A null value stays null, and `String.format` then writes the text null into the script.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the escapes added for quotes are not doubled again; for
		// example, a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onSuccess(String response) {
		Log.d("giant", "NetworkLoginRes:" + response);
		// Dismissed before any parsing, so the dialog closes even when the body is empty or
		// malformed.
		ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
		// A null or empty body ends the handling without any dialog or toast.
		if (response != null && response.length() >= 0 && !response.equals("")) {
			JSONObject json_data = null;
			try {
				json_data = new JSONObject(response);
				// A reply without `code` keeps -1 and so takes the failure branch.
				int code = -1;
				if (json_data.has("code")) {
					code = json_data.getInt("code");
				}
				if (code == 0) {
					// These preference writes come before `data` is read, so a reply with code 0
					// but no `data` still saves the credentials before the JSONException is caught
					// and only printed.
					ZTSharedPrefs.putPair(
							IZTLibBase.getInstance().getContext(), "account",
							"");
					ZTSharedPrefs.putPair(
							IZTLibBase.getInstance().getContext(),
							"networkaccount", str_username);
					ZTSharedPrefs.putPair(
							IZTLibBase.getInstance().getContext(),
							"networkpassword", str_passwd);
					ZTSharedPrefs.putPair(
							IZTLibBase.getInstance().getContext(),
							"lastlogintype", "network");
					// Each getter throws if its key is missing, which skips every step after it.
					JSONObject data = json_data.getJSONObject("data");
					String coordinates = data.getString("coordinates");
					String jsessionid = data.getString("jsessionid");
					String temp_token = data.getString("temp_token");
					IZTLibBase.getUserInfo().set("temptoken", temp_token);
					IZTLibBase.getUserInfo().set("jsessionid", jsessionid);
					((Activity) (IZTLibBase.getInstance().getContext()))
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Built on the UI thread because Android requires WebView
									// calls to come from it; escaping keeps a quote in the
									// password from ending the JavaScript string.
									String js = String.format(
											"javascript:set_account_n('%s');set_pwd_n('%s')",
											escapeJs(str_username), escapeJs(str_passwd));
									((ZTLibGA) IZTLibBase.getInstance())
											.getWebView().loadUrl(js);
								}
							});
					// A missing `bindtype` throws; values other than 0, 1 and 2 leave the page
					// unchanged.
					int bindtype = data.getInt("bindtype");
					if (bindtype == 0) {
						String suc_token = data.getString("suc_token");
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("account", str_username);
						// The three values are joined in a fixed order, for example A,B,C from
						// `jsessionid` A, `suc_token` B and `temp_token` C.
						params.put("session_id", jsessionid + "," + suc_token
								+ "," + temp_token);// 返回的sessionid+","+suc_token+","+temptoken
						params.put("channel", String.valueOf(80));
						params.put("device_type", ZTDeviceInfo.getInstance()
								.getDeviceModel());
						params.put("imei", ZTDeviceInfo.getInstance()
								.getDeviceId());
						params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
						params.put("mac", ZTDeviceInfo.getInstance()
								.getAppMac());
						params.put("game_id", IZTLibBase.getUserInfo().get(
								"game_id"));
						params.put("os_type", "android");
						Log.d("giant", IZTLibBase.getUserInfo().get(
								"config.ga.loginurl")
								+ "?" + params.toString());
						((ZTLibGA) IZTLibBase.getInstance()).mProgress = ZTProgressUtil
								.show(IZTLibBase.getInstance().getContext(),
										"", "Đang đăng nhập...");
						// The dialog stored just before this call is the one that the nested
						// callbacks dismiss when the request finishes.
						client.get(IZTLibBase.getUserInfo().get(
								"config.ga.loginurl"), params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String response) {
										if (response != null
												&& response.length() >= 0
												&& !response.equals("")) {
											Log.e("giant", response);
											JSONObject json_data = null;
											try {
												json_data = new JSONObject(
														response);
												int code = -1;
												if (json_data.has("code")) {
													code = json_data
															.getInt("code");
												}
												// On success, `auth_code` is persisted, while
												// `mobile`, `uid` (stored under `accid`) and `token`
												// go into the in-memory user info; any missing key
												// throws before the welcome page is shown.
												if (code == 0) {

													ZTSharedPrefs
															.putPair(
																	IZTLibBase
																			.getInstance()
																			.getContext(),
																	"auth_code",
																	json_data
																			.getString("auth_code"));
													String mobileBinded = json_data
															.getString("mobile");
													IZTLibBase.getUserInfo().set(
															"mobilebinded",
															mobileBinded);
													IZTLibBase.getUserInfo()
															.set("accid",
																	json_data
																			.getString("uid"));
													IZTLibBase.getUserInfo()
															.set("token",
																	json_data
																			.getString("token"));
													((Activity) (IZTLibBase
															.getInstance()
															.getContext()))
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	String js = String
																			.format("javascript:set_welcome_account('%s')",
																					escapeJs(str_username));
																	((ZTLibGA) IZTLibBase
																			.getInstance())
																			.getWebView()
																			.loadUrl(
																					js);
																	((ZTLibGA) IZTLibBase
																			.getInstance())
																			.getWebView()
																			.loadUrl(
																					"javascript:show('welcome');count();");
																}
															});
												} else {
													ZTMessage msg = new ZTMessage();
													msg.errcode = -1;
													msg.put("errmsg", "Đăng nhập thất bại");
													// This reply puts its message under `error`, not
													// under `strInfo` as the first reply does; if the
													// key is absent, the generic failure text is used.
													String content = json_data.optString("error", null);
													if(content == null){
														content = "Đăng nhập thất bại";
													}
													((ZTLibGA) IZTLibBase
															.getInstance()).showDialogAlert("Đăng nhập thất bại",
															content);
													Log.d("giant", content);
												}
											} catch (JSONException e2) {
												// The dismiss call after the try block still runs
												// when parsing fails, so the dialog closes.
												e2.printStackTrace();
											}
											((ZTLibGA) IZTLibBase.getInstance()).mProgress
													.dismiss();
										}
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										// The literal text null is treated the same as no content
										// and gives the generic connection message.
										if (content != null
												&& !"null".equals(content)
												&& content.length() > 0) {
											Toast.makeText(
													IZTLibBase.getInstance()
															.getContext(),
													"" + content,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													IZTLibBase.getInstance()
															.getContext(),
													"Kết nối bất thường",
													Toast.LENGTH_SHORT).show();
										}
										((ZTLibGA) IZTLibBase.getInstance()).mProgress
												.dismiss();
									}
								});
					} else if (bindtype == 1) {
						((ZTLibGA) IZTLibBase.getInstance()).getWebView()
								.loadUrl(
										"javascript:set_coordinates('"
												+ escapeJs(coordinates) + "');");
						((ZTLibGA) IZTLibBase.getInstance()).getWebView()
								.loadUrl("javascript:show('mibaoka');");
					} else if (bindtype == 2) {
						((ZTLibGA) IZTLibBase.getInstance()).getWebView()
								.loadUrl("javascript:show('mibaoling');");
					}
				} else {
					// The failure text comes from `strInfo`, and a generic message is used when
					// that key is absent.
					String content = json_data.optString("strInfo", null);
					if(content == null){
						content = "Đăng nhập thất bại";
					}
					((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Đăng nhập thất bại",
							content);
				}
			} catch (JSONException e1) {
				// Parse errors are only printed, and the user sees nothing.
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable e, String response) {
		// Mirrors `onSuccess`: the dialog closes first and then a toast reports the failure.
		ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
		if (response != null && !"null".equals(response)
				&& response.length() > 0) {
			Toast.makeText(IZTLibBase.getInstance().getContext(),
					"" + response, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường",
					Toast.LENGTH_SHORT).show();
		}
	}
}
