/*
 * Collects a prepaid phone-card number and password, lets the user pick a card type and face value
 * from two spinners, and posts them to the payment URL along with the order fields held by the
 * GammPayFactory singleton. onCreate picks a landscape or portrait layout from the factory's
 * orientation flag, initView binds the header, inputs and spinners, and setOnClickListener then
 * wires the pay button. That order matters because the listener needs the button that initView
 * looks up. The click handler validates the input, checks the card value against the stored fee,
 * builds the request and shows a progress dialog. The async callback dismisses the dialog, reports
 * success through SDKLibPlatform, and shows a result dialog whose confirm button calls the
 * factory's exit.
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
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MobileRechargeActivity extends BaseActivity {
    private static final String TAG = "MobileRechargeActivity";
    private boolean mIsHorizontalScreen;// 是否横屏支付
    private Spinner methodSpinner, moneySpinner;
    private EditText rechargeAccount, rechargePwd;
    private SimpleAdapter methodAdapter = null;
    private SimpleAdapter moneyAdapter = null;
    private Button payButton;
    private TextView headLeftName, headRightPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared factory first; the same factory later supplies the
        // orientation flag and every order field sent with the request.
        GammPayFactory.getInstance().addActivity(this);
        mIsHorizontalScreen = GammPayFactory.getInstance().
                getmIsHorizontalScreen();
        // The layout and the requested orientation are switched together, so the landscape layout
        // is never shown in portrait or the reverse.
        if (mIsHorizontalScreen) {
            setContentView(ResourceSDKMap.getLayout_gsdk_hmobile_recharge_card);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setContentView(ResourceSDKMap.getLayout_gsdk_mobile_recharge_card);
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
        // The header joins the item name and quantity with a multiplication sign, so "Gem" and "3"
        // give "Gem×3". A missing extra appears as the text null, because string concatenation
        // converts null.
        headLeftName.setText(shipname + "×" + total);
        headRightPrice = (TextView) findViewById(
                ResourceSDKMap.getId_tv_header_right);
        headRightPrice.setText(shipprice);
        rechargeAccount = (EditText) findViewById(
                ResourceSDKMap.getId_et_mobile_code);
        rechargePwd = (EditText) findViewById(
                ResourceSDKMap.getId_et_mobile_pwd);
        methodSpinner =  (Spinner) findViewById(
                ResourceSDKMap.getId_spinner_recharge_type);
        moneySpinner =  (Spinner) findViewById(
                ResourceSDKMap.getId_spinner_recharge_money);
        // Each spinner row is a one-key map built by getDataSource; its "text" entry is bound to
        // android.R.id.text1 of the item layout.
        methodAdapter = new SimpleAdapter(this, getDataSource(
                    getResources().getStringArray(
                            ResourceSDKMap.
                            getArray_gsdk_payment_types)),
                ResourceSDKMap.getLayout_gsdk_simple_spinner_item,
                new String[] { "text" },
                new int[] { android.R.id.text1 });
        // The spinner displays the moneys_text array, but getPayMoney reads the plain moneys array
        // at the same position. The two arrays must therefore keep the same order and length.
        moneyAdapter = new SimpleAdapter(this, getDataSource(
                    getResources().getStringArray(
                            ResourceSDKMap.
                            getArray_gsdk_payment_moneys_text)),
                ResourceSDKMap.getLayout_gsdk_simple_spinner_item,
                new String[] { "text" },
                new int[] { android.R.id.text1 });
        methodAdapter.setDropDownViewResource(
                android.R.layout.select_dialog_item);
        moneyAdapter.setDropDownViewResource(
                android.R.layout.select_dialog_item);
        methodSpinner.setAdapter(methodAdapter);
        moneySpinner.setAdapter(moneyAdapter);
        payButton = (Button) findViewById(
                ResourceSDKMap.getId_btn_immediate_payment);
        // Only the landscape layout gets the extra header setup from horizonGamm.
        if(mIsHorizontalScreen){
            horizonGamm(shipprice,total,shipname);
        }
    }
    private void setOnClickListener() {
        payButton.setOnClickListener(new MyOnClickListener());
    }
    private class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == ResourceSDKMap.getId_btn_immediate_payment){
                String username = rechargeAccount.getText().toString();
                String pwd = rechargePwd.getText().toString();
                if(!validate(username,pwd)){
                    return;
                }
                // The payment method and face value come from the selected spinner positions, not
                // from text the user types.
                String url = ConstantsUtil.URL.APP_PAY;
                int paypos = methodSpinner.getSelectedItemPosition();
                int monpos = moneySpinner.getSelectedItemPosition();
                // The face value is parsed from the value array, not from the label shown. A card
                // showing "50" sends cardval 50 only if the matching value entry is "50".
                int cardval = Integer.valueOf(getPayMoney(monpos));
                String res = getPayMethod(paypos);
                // wayid stays 0 when the selected type label contains none of the three markers.
                // Otherwise it becomes 1, 2 or 3, from the first marker matched in that order.
                int wayid = 0;
                if(res.contains("移动")){
                    wayid = 1;
                }else if(res.contains("联通")){
                    wayid = 2;
                }else if(res.contains("电信")){
                    wayid = 3;
                }
                GammPayFactory util = GammPayFactory.
                        getInstance();
                // If fee is "30" and the card value is 50, a toast is shown and nothing is sent.
                // If fee is absent or not an integer, Integer.valueOf throws and the empty catch
                // lets payment go on without this check.
                try {
                    int payfee = Integer.valueOf(util.get("fee"));
                    if (payfee != cardval) {
                        Toast.makeText(MobileRechargeActivity.this
                                , "消费金额与充值金额不同", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }catch (Exception e){
                    // 金额未设置或无法解析时不校验
                }
                Map<String,String> paramsHashMap = new HashMap<
                        String, String>();
                paramsHashMap.put("cardno",username);
                paramsHashMap.put("cardpwd",pwd);
                paramsHashMap.put("cardval", cardval+"");
                paramsHashMap.put("wayid",wayid+"");
                paramsHashMap.put("pid", util.get("pid"));
                paramsHashMap.put("order3rd", util.get("order3rd"));
                paramsHashMap.put("payid", util.get("payid"));
                paramsHashMap.put("appid", util.get("appid"));
                // Only one of spid or fee is sent: a null or empty spid sends fee, and any other
                // spid is sent instead of fee.
                String spid = util.get("spid");
                if (TextUtils.isEmpty(spid)) {
                    paramsHashMap.put("fee", util.get("fee"));
                } else {
                    paramsHashMap.put("spid", util.get("spid"));
                }
                // The progress dialog opened here stays up until the callback below dismisses it.
                MobileRechargeActivity.this.showProgress(
                        MobileRechargeActivity.this);
                AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil(
                        MobileRechargeActivity.this,paramsHashMap,AsyncTaskUtil.AsyncHttp.POST,
                        new AsyncTaskUtil.AsyncHttp() {
                    @Override
                    public void callback(Boolean result, String response) {
                        LogUtil.i(TAG, response);
                        // The dialog is dismissed before any parsing, so it closes on success, on
                        // server error and on a parse exception alike.
                        MobileRechargeActivity.this.dissDialogGamm();
                        // This message is kept when the request itself failed (result false) and
                        // no response is parsed.
                        String resMsg = "访问资源失败";
                        try {
                            if (result) {
                                JSONObject res = new JSONObject(response);
                                int code = res.getInt("code");
                                String msg = res.getString("msg");
                                // Success needs both code 1 and the exact msg "success". Any other
                                // pair is turned into a message by ExceptionInfo.handleErrorInfo.
                                if (code == 1 && "success".equals(msg)) {
                                    resMsg = "充值成功";
                                    PayCallbackInfo platform = new
                                            PayCallbackInfo();
                                    platform.setOrder3rd(
                                            GammPayFactory.getInstance().
                                                    get("order3rd"));
                                    // Only the success path notifies the platform callback,
                                    // passing the order3rd value read again from the factory.
                                    SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.SUCCESS, platform);
                                } else {
                                    resMsg = ExceptionInfo.
                                            handleErrorInfo(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            resMsg = "系统异常";
                        }
                        // Every outcome ends in this same dialog, and confirming it calls the
                        // factory's exit whether the payment succeeded or not.
                        BaseDialogUtil.alertDialog(MobileRechargeActivity.this,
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
     * Wraps each string in its own map under the key "text" and keeps the input order. Empty
     * varargs give an empty list.
     */
    private List<Map<String, Object>> getDataSource(String... text) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < text.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", text[i]);
            list.add(map);
        }
        return list;
    }
    /**
     * The position indexes the same array the method spinner displays, so the returned label is
     * the one the user saw.
     */
    private String getPayMethod(int position){
        String[] types = getResources().getStringArray(
                ResourceSDKMap.getArray_gsdk_payment_types);
        return types[position];
    }
    private String getPayMoney(int position){
        String[] moneys = getResources().getStringArray(
                ResourceSDKMap.getArray_gsdk_payment_moneys);
        return moneys[position];
    }
    /**
     * Checks only that the fields are not empty, not their format. The first empty field shows its
     * toast and returns false, so at most one toast appears.
     */
    private boolean validate(String username,String pwd){
        if(TextUtils.isEmpty(username)){
            Toast.makeText(MobileRechargeActivity.this, "充值卡帐号不能为空",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(MobileRechargeActivity.this, "充值卡密码不能为空",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
