/*
 * Handles the server reply to an account login, keeping the entered username and password so they
 * can be saved and shown once the server accepts them. A code of 0 stores the credentials and auth
 * code and records the uid, token, mobile and game status in user info. It then drives the web
 * view on the UI thread to either the activation or the welcome page. Other codes show an alert,
 * and network failures only a toast.
 */
package com.quadania.mobileappsdk.ga;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过程返回
 */
class LoginResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Kept as typed so they can be written to preferences and passed into the web page on success.
     */
    private final String str_username;
    private final String str_passwd;

    LoginResponseHandler(String str_username, String str_passwd) {
        this.str_username = str_username;
        this.str_passwd = str_passwd;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. For a'b the result is a\'b; the
        // reverse order would double the backslash just added and give a\\'b, which closes the
        // literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onSuccess(String content) {
        // Dismissed before anything else, so the indicator goes away whether or not the body
        // parses.
        ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);

        // Stays -1 when the reply lacks a code field, routing it to the failure alert.
        int code = -1;

        if (content != null && content.length() >= 0 && !content.equals("")) {

            Log.e("giant", "login response received");
            ZTMessage msg = new ZTMessage();

            try {
                // Final so the UI-thread runnable below can read it; it is assigned only in the
                // success branch.
                final String game_status ;

                final JSONObject json_data = new JSONObject(content);
                if (json_data.has("code")) {
                    code = json_data.getInt("code");
                }

                if (code == 0) {

    /* 账号密码入库 */
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.ACCOUNT, str_username);
                    // Emptied whenever an account login succeeds.
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.NETWORKACCOUNT, "");
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.PASSWORD, str_passwd);
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.LASTLOGINTYPE, "mobile");
                    // getString throws when auth_code, mobile, mobile_mask, game_status, uid or
                    // token is missing. Entries already saved remain, and the catch at the end
                    // only prints the trace.
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.AUTH_CODE, json_data.getString(ZTConsts.JsonParams.AUTH_CODE));

                    String mobileBinded = json_data.getString("mobile");
                    final String mobileMask = json_data.getString("mobile_mask");
                    IZTLibBase.getUserInfo().set("mobilebinded", mobileBinded);

                    game_status = json_data.getString("game_status");
                    IZTLibBase.getUserInfo().set("game_mode", game_status);
                    IZTLibBase.getUserInfo().set("accid", json_data.getString("uid"));
                    IZTLibBase.getUserInfo().set("token", json_data.getString("token"));

                    ((Activity) IZTLibBase.getInstance().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Default used when game_activated is absent; since it is not "0", the
                            // welcome page is chosen.
                            String user_status = "-1";
                            if (json_data.has("game_activated")) {
                                try {
                                    user_status = json_data.getString("game_activated");
                                    IZTLibBase.getUserInfo().set("user_status", user_status);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // For example, game_status "2" with game_activated "0" runs
                            // loginValidate and, if that passes, shows the activation page.
                            // Game_status "2" with any other activation value, or any other
                            // game_status, fills in the account fields and shows the welcome page.
                            if (ZTConsts.HTTPParams.GAMETESTSTATUS.equals(game_status)) {
                                if ("0".equals(user_status)) {
                                    if (ZTGiantCommonUtils.loginValidate(IZTLibBase.getInstance().getContext(), str_username, str_passwd)) {
                                        ((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('active');");
                                    }
                                } else {
                                    // Every value is escaped because it lands inside a
                                    // single-quoted JavaScript string.
                                    String javascript = String.format("javascript:set_account('%s');set_pwd('%s');set_welcome_account('%s');set_mobile_number('%s');", escapeJs(str_username), escapeJs(str_passwd), escapeJs(str_username), escapeJs(mobileMask));
                                    ((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(javascript);
                                    ((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");
                                }
                            } else {
                                String javascript = String.format("javascript:set_account('%s');set_pwd('%s');set_welcome_account('%s');set_mobile_number('%s');", escapeJs(str_username), escapeJs(str_passwd), escapeJs(str_username), escapeJs(mobileMask));
                                ((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl(javascript);
                                ((ZTLibGA) IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");
                            }

                        }
                    });

                } else {
                    msg.errcode = -1;
                    msg.put(ZTConsts.JSon.ERRMSG, "Đăng nhập thất bại");

                    // A reply without an error field gets a fixed login-failed text instead.
                    String desc = json_data.optString("error", null);
                    if (desc == null) {
                        desc = "Đăng nhập thất bại";
                    }
                    ((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Đăng nhập thất bại", desc);

                }

            } catch (JSONException e) {
                // A malformed body or missing field ends here with only a printed trace and no
                // alert.
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure shows only a toast: the body when present and not the text "null", else a generic
     * connection message.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
        if (content != null && !"null".equals(content) && content.length() > 0) {
            Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
        }
    }

}
