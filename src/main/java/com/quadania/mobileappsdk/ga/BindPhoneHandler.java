/*
 * Handles the server reply to a phone-binding request. The progress indicator is dismissed first.
 * A code of 0 stores the new auth code, uid, token and bound mobile, then opens the management
 * panel; any other code shows the server's error text.
 */
package com.quadania.mobileappsdk.ga;

import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

class BindPhoneHandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);

        ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);

        // Stays -1 when the reply has no code field, which sends it to the failure branch.
        int code = -1;

        // In effect only non-null, non-empty bodies are parsed; an empty body leaves no dialog at
        // all.
        if (content != null && content.length() >= 0 && !content.equals("")) {
            try {

                JSONObject json_data = new JSONObject(content);
                if (json_data.has("code")) {
                    code = json_data.getInt("code");
                }

                // Each getString below throws if its field is absent. Keys stored before the throw
                // stay stored, and the catch only prints the trace.
                if (code == 0) {
                    //成功
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.AUTH_CODE, json_data.getString(ZTConsts.JsonParams.AUTH_CODE));
                    IZTLibBase.getUserInfo().set(ZTConsts.User.ACCID,  json_data.getString(ZTConsts.JsonParams.UID));
                    IZTLibBase.getUserInfo().set(ZTConsts.User.TOKEN,  json_data.getString(ZTConsts.JsonParams.TOKEN));
                    IZTLibBase.getUserInfo().set("mobilebinded", json_data.getString("mobile"));
                    ((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("成功", "绑定手机成功");
                    LoginJsObject.show_manage_panel();
                } else {
                    // Uses a fixed message when the reply carries no error field.
                    String desc = json_data.optString("error", null);
                    if (desc == null) {
                        desc = "手机绑定失败";
                    }

                    ((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", desc);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        ZTProgressUtil.dismiss(((ZTLibGA) IZTLibBase.getInstance()).mProgress);
        // The literal text "null" counts as no body, so the generic connection message is shown
        // instead.
        if (content != null && !"null".equals(content) && content.length() > 0) {
            Toast.makeText(IZTLibBase.getInstance().getContext(), "" + content, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(IZTLibBase.getInstance().getContext(), "Kết nối bất thường", Toast.LENGTH_SHORT).show();
        }

        ((ZTLibGA) IZTLibBase.getInstance()).showDialogAlert("Không thành công", "Thay đổi mật khẩu thất bại, kiểm tra lại mạng và thử lại");

    }
}
