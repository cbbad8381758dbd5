/*
 * Takes a card number and password and posts them to the payment URL together with the order
 * fields held by the GammPayFactory singleton. onCreate picks the landscape or portrait layout
 * from the factory's flag, initView binds the header and inputs, and only then is the pay listener
 * attached, because it uses the button that initView looks up. After validation the card number
 * and password are also written into the factory's shared store. The request then runs behind a
 * progress dialog, and its callback reports success to SDKLibPlatform and shows a result dialog
 * whose confirm button calls the factory's exit.
 */
package com.quadania.sdk.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.operation.ExceptionInfo;
import com.quadania.sdk.payment.util.AsyncTaskUtil;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneCardActivity extends BaseActivity {
    private static final String TAG = "+++++++++++++++OneCardActivity";
    private boolean mIsHorizontalScreen;// 是否横屏支付
    private EditText rechargeAccount, rechargePwd;
    private Button payButton;
    private TextView headLeftName, headRightPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared factory, which also supplies the orientation flag
        // and the order fields read on payment.
        GammPayFactory.getInstance().addActivity(this);
        mIsHorizontalScreen = GammPayFactory.getInstance().
                getmIsHorizontalScreen();
        if (mIsHorizontalScreen) {
            setContentView(ResourceSDKMap.getLayout_gsdk_hgaint_one_card);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setContentView(ResourceSDKMap.getLayout_gsdk_gaint_one_card);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
        setOnClickListener();
    }
    private void initView() {
        Intent it = getIntent();
        String shipname = it.getStringExtra("shipname");
        String shipprice = it.getStringExtra("shipprice");
        String total = it.getStringExtra("total");
        headLeftName = (TextView) findViewById(
                ResourceSDKMap.getId_tv_header_left);
        // Unlike the header of the phone-card screen, this header shows the item name without the
        // quantity.
        headLeftName.setText(shipname);
        headRightPrice = (TextView) findViewById(
                ResourceSDKMap.getId_tv_header_right);
        headRightPrice.setText(shipprice);
        // In landscape, horizonGamm receives the price, total and name before the input fields are
        // looked up.
        if(mIsHorizontalScreen){
            horizonGamm(shipprice,total,shipname);
        }
        rechargeAccount = (EditText) findViewById(
                ResourceSDKMap.getId_et_one_card_code);
        rechargePwd = (EditText) findViewById(
                ResourceSDKMap.getId_et_one_card_pwd);
        payButton = (Button) findViewById(
                ResourceSDKMap.getId_btn_immediate_payment);
    }
    private void setOnClickListener() {
        //直接支付
        payButton.setOnClickListener(new PayOnClickListener());
    }
    private class PayOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == ResourceSDKMap.getId_btn_immediate_payment){
                String username = rechargeAccount.getText().toString();
                String pwd = rechargePwd.getText().toString();
                if(!validate(username,pwd)){
                    return;
                }
                GammPayFactory util = GammPayFactory.getInstance();
                String url = ConstantsUtil.URL.APP_PAY;
                // Besides going into the request map, the card number and password are written
                // into the shared factory store under the same keys.
                util.put("cardno", username);
                util.put("cardpwd", pwd);
                // This screen makes no fee comparison and sends no card value or wayid; the
                // request carries only the card fields plus the order fields.
                Map<String,String> paramsHashMap = new HashMap<
                        String, String>();
                paramsHashMap.put("cardno",username);
                paramsHashMap.put("cardpwd",pwd);
                paramsHashMap.put("pid", util.get("pid"));
                paramsHashMap.put("order3rd", util.get("order3rd"));
                paramsHashMap.put("payid", util.get("payid"));
                paramsHashMap.put("appid", util.get("appid"));
                String spid = util.get("spid");
                // Only one of spid or fee is sent: a null or empty spid sends fee, otherwise spid
                // is sent in its place.
                if (TextUtils.isEmpty(spid)) {
                    paramsHashMap.put("fee", util.get("fee"));
                } else {
                    paramsHashMap.put("spid", util.get("spid"));
                }
                // The progress dialog stays up until the callback dismisses it.
                OneCardActivity.this.showProgress(
                        OneCardActivity.this);
                AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil(
                        OneCardActivity.this,paramsHashMap,AsyncTaskUtil.AsyncHttp.POST,
                        new AsyncTaskUtil.AsyncHttp() {
                    @Override
                    public void callback(Boolean result, String response) {
                        // The dialog is dismissed first, so it closes on every path below.
                        OneCardActivity.this.dissDialogGamm();
                        String resMsg;
                        try {
                            // This message stays when the request failed (result false) and
                            // nothing is parsed.
                            resMsg = "访问服务器失败";
                            if (result) {
                                JSONObject res = new JSONObject(response);
                                int code = res.getInt("code");
                                String msg = res.getString("msg");
                                // Success needs code 1 together with the exact msg "success". Any
                                // other pair is mapped to text by ExceptionInfo.handleErrorInfo.
                                if (code == 1 && "success".equals(msg)) {
                                    resMsg = "充值成功";
                                    PayCallbackInfo platform = new
                                            PayCallbackInfo();
                                    platform.setOrder3rd(
                                            GammPayFactory.getInstance().
                                                    get("order3rd"));
                                    // Only on success is the platform notified, with the order3rd
                                    // value read again from the factory.
                                    SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.SUCCESS, platform);
                                } else {
                                    resMsg = ExceptionInfo.
                                            handleErrorInfo(msg);
                                }
                                // The outcome is logged only when the server answered, and the raw
                                // response is never logged.
                                LogUtil.i(TAG, resMsg);
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing code or msg key lands here and replaces
                            // the message.
                            resMsg = "系统异常";
                            e.printStackTrace();
                        }
                        // Every outcome ends in this dialog, and confirming it calls the factory's
                        // exit.
                        BaseDialogUtil.alertDialog(OneCardActivity.this,
                                "提示信息", resMsg,
                                new BaseDialogUtil.OnClickListener() {
                            @Override
                            public void positive(DialogInterface dialoginterface,
                                                 int id) {
                                GammPayFactory.getInstance().exit();
                            }
                        });
                    }
                });
                asyncTaskUtil.execute(url);
            }
        }
    }
    /**
     * Requires an account of exactly 16 characters and a password of exactly 8. For example, a
     * 15-character account fails the first check, and the password is then not checked, so only
     * one toast shows.
     */
    private boolean validate(String username,String pwd){
        if(TextUtils.isEmpty(username)
                || username.length() != 16){
            Toast.makeText(OneCardActivity.this, "充值卡帐号为16位", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if(TextUtils.isEmpty(pwd)
                || pwd.length() != 8){
            Toast.makeText(OneCardActivity.this, "充值卡密码8位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
