/*
 * Handles the server's answer to an account activation request. Success closes the SDK's progress
 * dialog and reads the JSON code; code 0 writes the saved account and password into the login
 * page, shows its welcome panel and sends a login message to the game, while any other code shows
 * an alert. A network failure only closes the dialog.
 */
package com.quadania.mobileappsdk.ga;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * 激活帐号返回
 */
class ActiveAccountHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);

		Log.d("giant", "Active AccountHandler entered");
		// Closed first so the dialog goes away whatever the answer turns out to be.
		ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);

		// Stays -1 when the reply has no code field, which then takes the failure branch.
		int code = -1;
		if (content != null && content.length() >= 0 && !content.equals("")) {
			try {

				JSONObject json_data = new JSONObject(content);
				if (json_data.has("code")) {
					code = json_data.getInt("code");
				}

				if (code == 0) {
                    //激活成功
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put(ZTConsts.JSon.ACTION, "active success");

                    // Both are read from ZTSharedPrefs, so a value never saved comes in as an
                    // empty string.
                    String pwd = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "password");
                    String account = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "account");
                    // Each value is passed through escapeJs before it is placed inside the
                    // single-quoted script arguments.
                    String javascript = String.format("javascript:set_account('%s');set_pwd('%s');set_welcome_account('%s')",
                            LoginResponseHandler.escapeJs(account), LoginResponseHandler.escapeJs(pwd),
                            LoginResponseHandler.escapeJs(account));
                    ((ZTLibGA)IZTLibBase.getInstance()).getWebView().loadUrl(javascript);
					((ZTLibGA)IZTLibBase.getInstance()).getWebView().loadUrl("javascript:show('welcome');count();");
					((ZTLibGA)IZTLibBase.getInstance()).getWebView().loadUrl(javascript);
					((ZTLibGA) IZTLibBase.getInstance()).sendMessage(ZTConsts.QUADANIA_LOGIN,msg);
				}else{
					Log.d("Giant Error",content);
					((ZTLibGA)IZTLibBase.getInstance()).showDialogAlert("Không thành công", "激活游戏失败");
				}

			} catch (Exception e) {
				// A reply that is not JSON is only printed: the dialog is already closed and no
				// alert is shown.
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);

		ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
	}
}
