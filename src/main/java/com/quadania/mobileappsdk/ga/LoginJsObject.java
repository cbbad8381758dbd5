/*
 * Bridges the login web page running in a WebView to the native SDK: the page's JavaScript calls
 * these annotated methods to log in, register, change or recover a password, bind a phone and
 * activate an account. Most methods check their input, send a GET request through AsyncHttpClient
 * and report back with toasts, alert dialogs, or javascript: URLs loaded into the ZTLibGA WebView
 * on the UI thread. They share state through IZTLibBase's user-info map (temptoken, jsessionid,
 * accid, token, game_id and config URLs), ZTSharedPrefs (account, password, networkaccount,
 * networkpassword, auth_code, lastlogintype) and the ZTLibGA.mProgress dialog. The two
 * second-factor logins need temptoken and jsessionid from an earlier login step, and phone binding
 * and activation send the auth_code that a successful login stores.
 */
package com.quadania.mobileappsdk.ga;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsObject {

	/**
	 * Second-factor login using three coordinate values. Step one sends checkMbkForLogin to a
	 * fixed URL. On code 0 the returned data becomes suc_token, and step two sends the joined
	 * session id to config.ga.loginurl. When that also returns code 0, the credentials are stored
	 * and the page switches to the welcome view.
	 */
	@JavascriptInterface
	public void mibaoka_login_js(String coordinate1, String coordinate2, String coordinate3) {
		Log.e("giant", "mibaoka login");
		// Both values come from the user-info map and are set by an earlier login step. The check
		// below calls equals on them and on networkAccount, so each must be non-null when this
		// runs.
		final String temp_token = IZTLibBase.getUserInfo().get("temptoken");
		final String jsessionid = IZTLibBase.getUserInfo().get("jsessionid");
		final String networkAccount = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "networkaccount");
		// All three must be non-empty before any request is made. Otherwise the only result is a
		// toast asking the user to restart the app.
		if (!temp_token.equals("") && !jsessionid.equals("") && !networkAccount.equals("")) {
			String checkTokenUrl = "https://sdk.gameportal.example/login/login2.php";
			RequestParams params = new RequestParams();
			params.put("action", "checkMbkForLogin");
			params.put("account", networkAccount);
			params.put("udid", ZTDeviceInfo.getInstance().getDeviceId());
			params.put("temp_token", temp_token);
			params.put("jsessionid", jsessionid);

			params.put("coordinate1", coordinate1);
			params.put("coordinate2", coordinate2);
			params.put("coordinate3", coordinate3);

			// The same client instance is captured by the callback and reused for the nested
			// second request.
			AsyncHttpClient client = new AsyncHttpClient();
			Log.d("giant", checkTokenUrl);
			client.get(checkTokenUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int errCode, String content) {
					super.onSuccess(errCode, content);

					// A null or empty body is dropped silently: no toast, no dialog and no change
					// to the page.
					if (content == null || (content != null && content.length() < 0) || content.equals("")) {

					} else {
						try {
							Log.d("giant", "Robin:" + content);
							JSONObject jsonObject = new JSONObject(content);
							// getInt throws JSONException when "code" is missing or not numeric.
							// The catch below only prints it, so the user sees nothing.
							int errCode2 = jsonObject.getInt("code");
							if (errCode2 == 0) {
								/** 秘保卡登录成功 **/
								String suc_token = jsonObject.getString("data");
								// Session id sent to the login URL, in the order jsessionid,
								// suc_token, temp_token; for example "J1", "S9" and "T3" give
								// "J1,S9,T3".
								String sessionid = jsessionid + "," + suc_token + "," + temp_token;

								RequestParams par = new RequestParams();
								par.put("account", networkAccount);
								par.put("session_id", sessionid);
								par.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
								par.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
								par.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
								par.put("ip", ZTDeviceInfo.getInstance().getAppIp());
								par.put("mac", ZTDeviceInfo.getInstance().getAppMac());
								par.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
								par.put("channel", "80");
								par.put("os_type", "android");
								// Logs the full login URL with its query so the combined request
								// can be inspected.
								Log.d("giant", IZTLibBase.getUserInfo().get("config.ga.loginurl") + "?" + par.toString());
								// The second step only starts after the first step has succeeded,
								// which is why it is nested inside the first callback.
								client.get(IZTLibBase.getUserInfo().get("config.ga.loginurl"), par, new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(String content) {
										if (content == null || (content != null && content.length() < 0) || content.equals("")) {

										} else {
											Log.e("giant", content);
											// Starts at -1, so a response without a "code" key
											// goes to the failure branch instead of counting as
											// success.
											int errCode = -1;
											try {
												JSONObject json_data = new JSONObject(content);
												if (json_data.has("code")) {
													errCode = json_data.getInt("code");
												}
												if (errCode == 0) {
													// The stored auth_code is what bind_phone_js and
													// active_account_js later send, so those calls
													// depend on this login having finished.
													ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "auth_code", json_data.getString("auth_code"));
													IZTLibBase.getUserInfo().set("accid", json_data.getString("uid"));
													IZTLibBase.getUserInfo().set("token", json_data.getString("token"));
													/** 显示欢迎 **/
													((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {

														// Runs on the UI thread because the WebView may only
														// be driven from that thread.
														@Override
														public void run() {
															// The account passes through jsLiteral before it is
															// placed between single quotes, so quotes or
															// backslashes in it cannot end the JavaScript
															// string.
															String js = String.format("javascript:set_welcome_account('%s')", jsLiteral(networkAccount));
															((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(js);
															((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");

														}
													});

												} else {
													ZTMessage err_msg = new ZTMessage();
													err_msg.errcode = -1;
													err_msg.put("errmsg", "Đăng nhập thất bại");
													// optString with a null fallback tells a missing
													// "error" key apart from a present one, so the
													// default failure text is used only when the server
													// gave no message.
													String errstr = json_data.optString("error", null);
													if (errstr == null) {
														errstr = "Đăng nhập thất bại";
													}
													Log.d("giant", errstr);
													((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Đăng nhập thất bại", errstr);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onFailure(Throwable error, String content) {
										// Shows the failure body when it is non-empty and not the
										// literal text "null", and a generic connection message
										// otherwise. Unlike the outer failure handler, this one
										// shows no dialog.
										if (content != null && !"null".equals(content) && content.length() > 0) {
											Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
										}
									}
								});

							} else {
								// A nonzero check code is reported through the server's strInfo
								// text. If strInfo is missing, getString throws and the catch
								// below swallows it.
								String strInfo = jsonObject.getString("strInfo");
								Toast.makeText(IZTLibBase.getInstance().getContext(), strInfo, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Failure of the first step gives both a toast and a network-error dialog.
					super.onFailure(error, content);
					if (content != null && !"null".equals(content) && content.length() > 0) {
						Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
					}

					((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", "Kiểm tra lại mạng và thử lại");
				}
			});
		} else {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Lỗi không xác định, vui lòng thoát ứng dụng và chạy lại", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same two-step flow as mibaoka_login_js, but the first step sends action checkPassPodForLogin
	 * with the single dynamic password value instead of three coordinates. The preconditions, the
	 * session-id format, the stored results and the error handling all match.
	 */
	@JavascriptInterface
	public void mibaoling_login_js(String mibaoling) {
		Log.e("giant", "mibaoling login");
		final String temp_token = IZTLibBase.getUserInfo().get("temptoken");
		final String jsessionid = IZTLibBase.getUserInfo().get("jsessionid");
		final String networkAccount = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "networkaccount");
		// Requires the same three non-empty values as the coordinate flow. Each must be non-null
		// for the equals calls.
		if (!temp_token.equals("") && !jsessionid.equals("") && !networkAccount.equals("")) {
			String checkTokenUrl = "https://sdk.gameportal.example/login/login2.php";
			RequestParams params = new RequestParams();
			params.put("action", "checkPassPodForLogin");
			params.put("account", networkAccount);
			params.put("udid", ZTDeviceInfo.getInstance().getDeviceId());
			params.put("temp_token", temp_token);
			params.put("jsessionid", jsessionid);

			params.put("password", mibaoling);

			AsyncHttpClient client = new AsyncHttpClient();
			Log.d("giant", checkTokenUrl);
			client.get(checkTokenUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int errCode, String content) {
					super.onSuccess(errCode, content);

					// Null or empty responses are ignored, with no user feedback.
					if (content == null || (content != null && content.length() < 0) || content.equals("")) {

					} else {
						try {
							Log.d("giant", content);
							JSONObject jsonObject = new JSONObject(content);
							int errCode2 = jsonObject.getInt("code");
							if (errCode2 == 0) {
								/** 动态令牌登录成功 **/
								String suc_token = jsonObject.getString("data");
								// Joined in the same jsessionid,suc_token,temp_token order the
								// login URL expects from the other flow.
								String sessionid = jsessionid + "," + suc_token + "," + temp_token;

								RequestParams par = new RequestParams();
								par.put("account", networkAccount);
								par.put("session_id", sessionid);
								par.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
								par.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
								par.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
								par.put("ip", ZTDeviceInfo.getInstance().getAppIp());
								par.put("mac", ZTDeviceInfo.getInstance().getAppMac());
								par.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
								par.put("channel", "80");
								par.put("os_type", "android");
								Log.d("giant", IZTLibBase.getUserInfo().get("config.ga.loginurl") + "?" + par.toString());
								// Nested second request to config.ga.loginurl, made only after the
								// dynamic password has been accepted.
								client.get(IZTLibBase.getUserInfo().get("config.ga.loginurl"), par, new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(String content) {
										if (content == null || (content != null && content.length() < 0) || content.equals("")) {

										} else {
											Log.e("giant", content);
											// Defaults to -1 so a missing "code" is treated as
											// failure.
											int errCode = -1;
											try {
												JSONObject json_data = new JSONObject(content);
												if (json_data.has("code")) {
													errCode = json_data.getInt("code");
												}
												if (errCode == 0) {
													// Persists auth_code and sets accid and token
													// exactly as the coordinate flow does.
													ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "auth_code", json_data.getString("auth_code"));
													IZTLibBase.getUserInfo().set("accid", json_data.getString("uid"));
													IZTLibBase.getUserInfo().set("token", json_data.getString("token"));
													/** 显示欢迎 **/
													((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {

														@Override
														public void run() {
															// jsLiteral escapes the account before it is
															// embedded in the JavaScript call.
															String js = String.format("javascript:set_welcome_account('%s')", jsLiteral(networkAccount));
															((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(js);
															((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");

														}
													});

												} else {
													ZTMessage err_msg = new ZTMessage();
													err_msg.errcode = -1;
													err_msg.put("errmsg", "Đăng nhập thất bại");
													// Falls back to the default failure text only when
													// the response has no "error" key.
													String errstr = json_data.optString("error", null);
													if (errstr == null) {
														errstr = "Đăng nhập thất bại";
													}
													Log.d("giant", errstr);
													((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Đăng nhập thất bại", errstr);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onFailure(Throwable error, String content) {
										// The server's failure body is shown if usable, otherwise
										// a generic connection message.
										if (content != null && !"null".equals(content) && content.length() > 0) {
											Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
										}
									}
								});
							} else {
								// A nonzero first-step code shows the server's strInfo as a toast.
								String strInfo = jsonObject.getString("strInfo");
								Toast.makeText(IZTLibBase.getInstance().getContext(), strInfo, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Outer failure path: a toast plus a dialog asking the user to check the
					// network.
					super.onFailure(error, content);
					if (content != null && !"null".equals(content) && content.length() > 0) {
						Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
					}

					((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", "Kiểm tra lại mạng và thử lại");

				}
			});
		} else {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Lỗi không xác định, vui lòng thoát ứng dụng và gọi lại", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Account/password login. Validation and the request are posted to the login activity's UI
	 * thread, and send_http_login runs only if ZTGiantCommonUtils.loginValidate accepts the pair.
	 */
	@JavascriptInterface
	public void login_js(final String account, final String pwd) {
		Log.e("------------", "Account:" + account);

		((ZTLibGA) IZTLibBase.getInstance()).getLoginActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (ZTGiantCommonUtils.loginValidate(IZTLibBase.getInstance().getContext(), account, pwd)) {
					((ZTLibGA) IZTLibBase.getInstance()).send_http_login(account, pwd);
				}
			}
		});
	}

	/**
	 * Network-account variant of login_js. It uses the same validation and UI-thread posting, then
	 * calls send_http_login_network.
	 */
	@JavascriptInterface
	public void login_n_js(final String account, final String password) {
		Log.d("giant", "network Account:" + account);

		((ZTLibGA) IZTLibBase.getInstance()).getLoginActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (ZTGiantCommonUtils.loginValidate(IZTLibBase.getInstance().getContext(), account, password)) {
					((ZTLibGA) IZTLibBase.getInstance()).send_http_login_network(account, password);
				}
			}
		});
	}

	// 注册
	@JavascriptInterface
	public void regist_js(String account, String password) {
		((ZTLibGA) IZTLibBase.getInstance()).regist(account, password);
	}

	/**
	 * Forwards the phone number to ZTLibGA.registSms, which requests a registration SMS code.
	 */
	@JavascriptInterface
	public void regist_phone_sms_js(String phoneNumber) {
		((ZTLibGA) IZTLibBase.getInstance()).registSms(phoneNumber);
	}

	/**
	 * Forwards phone registration with the received captcha to ZTLibGA.registPhone.
	 */
	@JavascriptInterface
	public void regist_phone_js(String account, String captcha) {
		((ZTLibGA) IZTLibBase.getInstance()).registPhone(account, captcha);
	}

	/**
	 * Hands control to ZTLibGA.doEnterGame once the user confirms on the welcome view.
	 */
	@JavascriptInterface
	public void enterGame_js() {
		((ZTLibGA) IZTLibBase.getInstance()).doEnterGame();
	}

	/**
	 * Closes the login page on the UI thread of the context activity.
	 */
	@JavascriptInterface
	public void logout_js() {
		((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((ZTLibGA) IZTLibBase.getInstance()).closeLoginPage();
			}
		});
	}

	/**
	 * Forwards to ZTLibGA.getBindingCode to request a binding code for the given number.
	 */
	@JavascriptInterface
	public void getbindCode_js(final String mobileNum) {
		((ZTLibGA) IZTLibBase.getInstance()).getBindingCode(mobileNum);
	}

	/**
	 * Resets a password using an SMS captcha. Checks run in order: network, then non-empty phone,
	 * captcha and new password, then the password pattern. The first check that fails shows its
	 * message and returns, so at most one error appears. On success the result updates stored
	 * credentials and the page view.
	 */
	@JavascriptInterface
	public void changepwd_js(final String account, final String code, final String newPwd) {
		if (!ZTDeviceUtil.netIsAvailable(IZTLibBase.getInstance().getContext())) {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}
		if (account == null || account.equals("")) {
			((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Lỗi", "SĐT không được để trống");
			return;
		} else if (code == null || code.equals("")) {
			((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Lỗi", "Mã xác minh không được để trống");
			return;
		} else if (newPwd == null || newPwd.equals("")) {
			((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Lỗi", "Mật khẩu mới không được để trống");
			return;
		}

		// Accepts 6 to 20 ASCII letters or digits only. For example, "abc123" passes, while
		// "abc12" (5 characters) and "abc_123" (underscore) are rejected.
		Pattern patt_pass = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Matcher match_pass = patt_pass.matcher(newPwd);
		if (!match_pass.matches()) {
			((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Lỗi", "Mật khẩu không chính xác, vui lòng nhập số hoặc chữ cái");
			return;
		}

		((ZTLibGA) IZTLibBase.getInstance()).mProgress = ZTProgressUtil.show(IZTLibBase.getInstance().getContext(), "", "Đang tải, vui lòng đợi...");

		// Only the MD5 of the new password is sent; the plain value is kept for prefs and the page
		// fields.
		String md5_passwd = ZTGiantCommonUtils.getMD5Str(newPwd);
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		params.put("password", md5_passwd);
		params.put("captcha", code);
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		params.put("game_id", ZTLibGA.getUserInfo().get("game_id"));
		params.put("os_type", "android");

		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("", IZTLibBase.getUserInfo().get("config.ga.changepwd"));
		// The endpoint comes from config.ga.changepwd in the user-info map, so that key must be
		// set before this runs.
		client.get(IZTLibBase.getUserInfo().get("config.ga.changepwd"), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The progress dialog is dismissed before anything else, so it disappears even
				// when the body is empty and ignored.
				ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
				if (content == null || (content != null && content.length() < 0) || content.equals("")) {

				} else {
					try {

						JSONObject json_data = new JSONObject(content);
						// Starts at -1 so a response without "code" is treated as failure.
						int status = -1;
						if (json_data.has("code")) {
							status = json_data.getInt("code");
						}
						if (status == 0) {
							// Saving the phone and new password here lets document_loaded_js
							// prefill and auto-login with them next time.
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "account", account);
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "password", newPwd);

							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "auth_code", json_data.getString("auth_code"));
							IZTLibBase.getUserInfo().set("accid", json_data.getString("uid"));
							IZTLibBase.getUserInfo().set("token", json_data.getString("token"));

							((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("成功", "密码修改成功");

							// These getString calls run after the prefs and the success dialog
							// have been updated. If any key is missing, the exception skips only
							// the page update below.
							final String gameStatus = json_data.getString("game_status");
							final String userStates = json_data.getString("game_activated");
							final String mobileMask = json_data.getString("mobile_mask");

							((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Routing example: game_status "2" with game_activated "0"
									// opens the activation view, provided loginValidate passes.
									// Status "2" with any other activation value, or any status
									// other than "2", fills the account, password and masked
									// mobile fields and shows the welcome view.
									if ("2".equals(gameStatus)) {
										if ("0".equals(userStates)) {
											if (ZTGiantCommonUtils.loginValidate(IZTLibBase.getInstance().getContext(), account, newPwd)) {
												((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('active');");
											}
										} else {
											// Every value inserted into the single-quoted calls
											// goes through jsLiteral first.
											String js = String.format("javascript:set_account('%s');set_pwd('%s');set_welcome_account('%s');set_mobile_number('%s');", jsLiteral(account), jsLiteral(newPwd), jsLiteral(account), jsLiteral(mobileMask));
											((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(js);
											((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");
										}
									} else {
										String js = String.format("javascript:set_account('%s');set_pwd('%s');set_welcome_account('%s');set_mobile_number('%s');", jsLiteral(account), jsLiteral(newPwd), jsLiteral(account), jsLiteral(mobileMask));
										((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(js);
										((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");
									}
								}
							});
						} else {
							// Uses the server's "error" text when present, otherwise the default
							// failure text.
							String content2 = json_data.optString("error", null);
							if (content2 == null) {
								content2 = "密码修改失败";
							}

							((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", content2);
						}
					} catch (Exception e) {
						// Catching Exception rather than only JSONException also covers failures
						// while starting the UI update; they are printed and nothing is shown to
						// the user.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The progress dialog is dismissed on failure too, so it is never left open by a
				// finished request.
				ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
				if (content != null && !"null".equals(content) && content.length() > 0) {
					Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
				}

				((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", "Thay đổi mật khẩu thất bại, kiểm tra lại mạng và thử lại");
			}
		});
	}

	/**
	 * Requests an SMS captcha for the password reset. The progress dialog is shown only when
	 * mobile is non-empty, but the request is sent either way; mobile must be non-null because its
	 * length is read.
	 */
	@JavascriptInterface
	public void findkeyRequest_js(String mobile) {
		if (!ZTDeviceUtil.netIsAvailable(IZTLibBase.getInstance().getContext())) {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Không kết nối được, xin kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
			return;
		}
		String content = mobile;
		if (content.length() > 0) {
			((ZTLibGA) IZTLibBase.getInstance()).mProgress = ZTProgressUtil.show(IZTLibBase.getInstance().getContext(), "", "Nhận mã xác minh");
		}

		RequestParams params = new RequestParams();
		params.put("mobile", content);
		params.put("os_type", "android");
		AsyncHttpClient client = new AsyncHttpClient();
		// Logs the SMS endpoint with its query string; the URL comes from config.ga.changepwd_sms.
		Log.e("", IZTLibBase.getUserInfo().get("config.ga.changepwd_sms") + "?" + params.toString());
		client.get(IZTLibBase.getUserInfo().get("config.ga.changepwd_sms"), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json_data = new JSONObject(content);

					// Defaults to -1, so a missing "code" shows the failure dialog.
					int status = -1;
					if (json_data.has("code")) {
						status = json_data.getInt("code");
					}
					// On code 0 a success dialog appears and the page's all_sms_count() is called
					// to start its SMS countdown.
					if (status == 0) {
						((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Xác minh thành công", "Mã xác minh đã được gửi đến điện thoại di động của bạn, vui lòng kiểm tra lại");

						((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:all_sms_count();");
					} else {
						// Shows the server's "error" text when present, otherwise a default
						// message.
						String error = json_data.optString("error", null);
						if (error == null) {
							error = "Không thể nhận mã xác minh";
						}
						((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", error);
					}

					Log.e("", content);
					// Dismissed here after either branch, and again in the catch, so a parse
					// failure does not leave the dialog open.
					ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);

				} catch (JSONException e) {
					e.printStackTrace();
					ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
				// Failure shows the response body when usable, otherwise a generic connection
				// message; no dialog here.
				if (content != null && !"null".equals(content) && content.length() > 0) {
					Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Changes the password from the old one, handled entirely by ZTLibGA.changePwd.
	 */
	@JavascriptInterface
	public void changePwd_js(final String oldPwd, final String newPwd) {
		((ZTLibGA) IZTLibBase.getInstance()).changePwd(oldPwd, newPwd);
	}

	// 管理面板
	@JavascriptInterface
	public static void show_manage_panel() {
		((Activity) (IZTLibBase.getInstance().getContext())).runOnUiThread(new Runnable() {
			// Picks the account-management view. For "network" logins the change-key option is
			// hidden and the plain manage view shown. For other logins it is shown, and
			// mobilebinded "1" selects the phone-bound variant.
			@Override
			public void run() {
				String lastLoginType = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "lastlogintype");
				if (lastLoginType.equals("network")) {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:hide_changekey_js();");
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('manage')");
				} else {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show_changekey_js();");
					// equals is called on the mobilebinded value, so the key must be set in user
					// info before this panel opens.
					if (IZTLibBase.getUserInfo().get("mobilebinded").equals("1")) { // 有绑定手机
						((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('manage_phone')");
					} else {
						((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('manage')");
					}
				}
			}
		});
	}

	// 登录面板
	@JavascriptInterface
	public void show_login_panel() {
		((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {
			// Reopens the login view with the tab that matches lastlogintype: network login for
			// "network", mobile login for anything else, including an empty value.
			@Override
			public void run() {
				String lastLoginType = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "lastlogintype");
				if (lastLoginType.equals("network")) {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('login');show_network_login();");
				} else {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('login');show_mobile_login();");
				}
			}
		});
	}

	/**
	 * Binds a phone using a captcha. It sends the auth_code saved by a successful login, so
	 * binding before any login sends whatever value prefs return for a missing key.
	 */
	@JavascriptInterface
	public void bind_phone_js(String phone, String code) {
		if (!ZTDeviceUtil.netIsAvailable(IZTLibBase.getInstance().getContext())) {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
		} else {
			((ZTLibGA) IZTLibBase.getInstance()).mProgress = ZTProgressUtil.show(IZTLibBase.getInstance().getContext(), "", "Đang tải, vui lòng đợi...");

			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			final String auth_code = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "auth_code");
			params.put("auth_code", auth_code);
			params.put("captcha", code);

			// The channel here comes from config.channel_id in user info, not the platform value
			// used by the login requests.
			params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));

			params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
			params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
			params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
			params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
			params.put("game_id", ZTLibGA.getUserInfo().get("game_id"));
			params.put("os_type", "android");

			AsyncHttpClient client = new AsyncHttpClient();
			Log.e("", IZTLibBase.getUserInfo().get("config.ga.bindphone.url") + "?" + params.toString());
			// The response is handled by BindPhoneHandler, which is expected to dismiss the shared
			// mProgress dialog opened just above.
			client.get(IZTLibBase.getUserInfo().get("config.ga.bindphone.url"), params, new BindPhoneHandler());
		}
	}

	/**
	 * Activates the account with an activation code sent as cdkey, together with the stored
	 * auth_code and game_id; ActiveAccountHandler processes the reply.
	 */
	@JavascriptInterface
	public void active_account_js(final String active_code) {
		if (!ZTDeviceUtil.netIsAvailable(IZTLibBase.getInstance().getContext())) {
			Toast.makeText(IZTLibBase.getInstance().getContext(), "Không có kết nối, vui lòng kiểm tra lại mạng", Toast.LENGTH_SHORT).show();
		} else {
			((ZTLibGA) IZTLibBase.getInstance()).mProgress = ZTProgressUtil.show(IZTLibBase.getInstance().getContext(), "", "Đang tải, vui lòng đợi...");

			RequestParams params = new RequestParams();
			final String auth_code = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "auth_code");
			params.put("auth_code", auth_code);
			params.put("game_id", ZTLibGA.getUserInfo().get("game_id"));
			params.put("cdkey", active_code);
			AsyncHttpClient client = new AsyncHttpClient();
			Log.e("", IZTLibBase.getUserInfo().get("config.ga.game.active") + "?" + params.toString());
			client.get(IZTLibBase.getUserInfo().get("config.ga.game.active"), params, new ActiveAccountHandler());
		}
	}

	@JavascriptInterface
	public void document_loaded_js() {
		((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In user-center mode the page shows the user center and the login logic below is
				// skipped entirely.
				if (((ZTLibGA) IZTLibBase.getInstance()).isUserCenter()) {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show_user_center();");
					return;
				}

				String lastLoginType = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "lastlogintype");
				String account = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "account");
				String networkAccount = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "networkaccount");

				// Registration is shown only when neither a mobile account nor a network account
				// has been saved.
				if (account.length() == 0 && networkAccount.length() == 0) {
					// 没有用户 直接显示注册
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('reg');");
				} else {
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('login');");

					// Chooses the login tab: "network" selects network login, any other stored
					// value selects mobile login.
					if (lastLoginType.equals("network")) {
						((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show_network_login();");
					} else {
						((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show_mobile_login();");
					}

					// Saved passwords are read only to prefill the form and decide on auto-login.
					String password = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "password");
					String networkPassword = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "networkpassword");

					// All four saved values go through jsLiteral before being inserted into the
					// single-quoted setter calls.
					String js = String.format("javascript:set_account('%s');set_pwd('%s');set_account_n('%s');set_pwd_n('%s');", jsLiteral(account), jsLiteral(password), jsLiteral(networkAccount), jsLiteral(networkPassword));
					((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(js);

					// Auto-login uses the credentials of the last login type only. For example,
					// lastlogintype "network" with both network fields non-empty calls
					// send_http_login_network; an empty network password means no automatic
					// request.
					if (lastLoginType.equals("network")) {
						if (networkAccount.length() > 0 && networkPassword.length() > 0) {
							((ZTLibGA) IZTLibBase.getInstance()).send_http_login_network(networkAccount, networkPassword);
						}
					} else {
						// The mobile path starts automatically only when both the saved account
						// and password are non-empty.
						if (account.length() > 0 && password.length() > 0) {
							((ZTLibGA) IZTLibBase.getInstance()).send_http_login(account, password);
						}
					}
				}
			}
		});
	}

	/**
	 * Closes the login page through ZTLibGA directly, without posting to the UI thread as
	 * logout_js does.
	 */
	@JavascriptInterface
	public void close_login_js() {
		((ZTLibGA) IZTLibBase.getInstance()).closeLoginPage();
	}

	private static String jsLiteral(String value) {
		// String.valueOf turns a null argument into the text "null", so a null value appears in
		// the page as the word null rather than failing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
