/*
 * Entry point of the payment SDK. initSDK keeps the host Activity and orientation and pushes
 * client flags into the shared GammPayFactory; pay and pay3 then refill that factory's parameter
 * map from a LibPlatform. pay opens VerticalSplashActivity at once, while pay3 first checks the
 * fee and asks AlipayWayOperation for payment methods, whose reply reaches otherHandler, which
 * then opens AlipaySurfaceActivity or shows an error toast. The static mCommonCallback is replaced
 * by each pay call and invoked through the static callback method. initSDK must run before either
 * pay method because both start activities from the stored context.
 */
package com.quadania.sdk.payment.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.entity.ResultInfo;
import com.quadania.sdk.payment.operation.AlipayWayOperation;
import com.quadania.sdk.payment.operation.ExceptionInfo;
import com.quadania.sdk.payment.ui.AlipaySurfaceActivity;
import com.quadania.sdk.payment.ui.VerticalSplashActivity;
import com.quadania.sdk.payment.util.ConstantsUtil;
import com.quadania.sdk.payment.util.GammPayFactory;

import java.util.ArrayList;
import java.util.List;

public class SDKLibPlatform {
	/**
	 * Static and overwritten by every pay or pay3 call, so only the most recently supplied
	 * callback receives results.
	 */
	public static CommonCallback mCommonCallback;

	private Boolean mIsHorizontalScreen;//是否为横屏
	private Activity context;

	/**
	 * Created eagerly at class load, so getInstance hands out this one object.
	 */
	private static SDKLibPlatform platform = new SDKLibPlatform();

	public static SDKLibPlatform getInstance() {
		if (platform == null) {
			return new SDKLibPlatform();
		}

		return platform;
	}

	private SDKLibPlatform() {

	}

	/**
	 * Must run before pay or pay3: the Activity stored here is the Context used to start
	 * activities and show toasts, and the client type and version set here are later read back
	 * from the factory.
	 */
	public void initSDK(Activity context , boolean isHorizontal,String clientVersion, String clientType, boolean debug , boolean log){
		GammPayFactory.getInstance().setDebug(debug);
		GammPayFactory.getInstance().setLog(log);
		this.context=context;
		this.mIsHorizontalScreen = isHorizontal;
		GammPayFactory.getInstance().setmIsHorizontalScreen(mIsHorizontalScreen);//设置是否横屏的标志
		GammPayFactory.getInstance().setClientVersion(clientVersion);//客户端版本号
		GammPayFactory.getInstance().setClientType(clientType);//客户端类型
	}

	/**
	 * Result codes go in the first argument; the PayCallbackInfo carries the order and error
	 * details.
	 */
	public interface CommonCallback {
		int SUCCESS = 10;
		int FAILE= 20;
		int EXCEPTION = 30;
		int NETWORK = 40;
		public void callback(int result, PayCallbackInfo platform);
	}


	/**
	 * 支付
	 * @param mLibPlatform
	 * @param callback
	 */
	public void pay(LibPlatform mLibPlatform , CommonCallback callback) {
		GammPayFactory gammPay = GammPayFactory.getInstance();
		// Resets the shared parameter map so keys from an earlier request, such as fee or order3rd
		// from pay3, are not sent again.
		gammPay.clear();
		gammPay.put("appid", mLibPlatform.getAppid());
		gammPay.put("timestamp", mLibPlatform.getTimestamp());
		gammPay.put("pid", mLibPlatform.getPid());
		gammPay.put("sign", mLibPlatform.getSign());
		gammPay.put("ter", gammPay.getClientType());
		gammPay.put("v", gammPay.getClientVersion());
		// uid and notify are optional: TextUtils.isEmpty is true for null and empty strings, so
		// such values are left out instead of being sent empty.
		if (!TextUtils.isEmpty(mLibPlatform.getUid())) {
			gammPay.put("uid", mLibPlatform.getUid());
		}
		if (!TextUtils.isEmpty(mLibPlatform.getNotify())) {
			gammPay.put("notify", mLibPlatform.getNotify());
		}
		// Stored before the splash screen starts so results reported later through the static
		// callback method reach this caller.
		mCommonCallback = callback;
		Intent intent = new Intent(context, VerticalSplashActivity.class);
		// Needed because the stored context may not be able to host the new activity in its own
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mIsHorizontalScreen", mIsHorizontalScreen);
		context.startActivity(intent);
	}
	/**
	 * Shared with AlipayWayOperation, which fills both objects in place, and read by otherHandler;
	 * they are reused across pay3 calls.
	 */
	private ResultInfo resultInfo = new ResultInfo();
	private List<PaymentList> paymentLists = new ArrayList<PaymentList>();
	/**
	 * 计费点方式
	 * @param mLibPlatform
	 * @param callback
	 */
	public void pay3(LibPlatform mLibPlatform , CommonCallback callback){
		// A null, blank or non-numeric fee ends the call silently without invoking the callback;
		// for example "6.00" passes, while "" or "abc" returns here.
		if(mLibPlatform.getFee() == null || mLibPlatform.getFee().trim().equals("")){
			return ;
		}else {
			try {
				Float.valueOf(mLibPlatform.getFee());
			} catch (Exception e) {
				return;
			}
		}
		// Set only after the fee check, so a rejected call leaves the previous callback in place.
		mCommonCallback = callback;
		GammPayFactory gammPay = GammPayFactory.getInstance();
		gammPay.clear();
		gammPay.put("appid", mLibPlatform.getAppid());
		gammPay.put("fee", mLibPlatform.getFee());
		if (!TextUtils.isEmpty(mLibPlatform.getNotify())) {
			gammPay.put("notify", mLibPlatform.getNotify());
		}
		gammPay.put("order3rd", mLibPlatform.getOrder3rd());
		gammPay.put("pid", mLibPlatform.getPid());
		gammPay.put("timestamp", mLibPlatform.getTimestamp());
		gammPay.put("sign", mLibPlatform.getSign());
		if (!TextUtils.isEmpty(mLibPlatform.getUid())) {
			gammPay.put("uid", mLibPlatform.getUid());
		}
		// Unlike pay, ter and v are not put here; getAlipayWayResult adds them to the map before
		// posting.
		String requestUrl = ConstantsUtil.URL.APP_SHIP_URL ;
		AlipayWayOperation.getInstance().getAlipayWayResult(context, otherHandler, requestUrl,
				gammPay.getMap(), paymentLists, resultInfo);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class and
	 * throws if that thread has none, so it must be the main thread or another thread with a
	 * Looper.
	 */
	private Handler otherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
        	// On SUCCESS the shared resultInfo and paymentLists are already filled; display
        	// strings travel as extras, and the full objects are handed over through the factory.
        	if (msg.what == AlipayWayOperation.Result.SUCCESS) {
        		GammPayFactory mGammPay = GammPayFactory.getInstance();
        		Intent intent = new Intent(context, AlipaySurfaceActivity.class);
    			intent.putExtra("shipname", resultInfo.getName());// 道具名称
    			intent.putExtra("btnmoney", resultInfo.getFee());// 按钮显示价格
    			intent.putExtra("showmoney", resultInfo.getItemcount());// 界面展示数量
    			mGammPay.putObject("resultinfo", resultInfo);
    			mGammPay.putObject("paymentlists", paymentLists);
    			context.startActivity(intent);
        	} else if (msg.what == AlipayWayOperation.Result.ERROR) {
        		String result = (String) msg.obj;
				result = ExceptionInfo.handleErrorInfo(result);
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        	}
            super.handleMessage(msg);
		}

	};

	/**
	 * Forwards to the last callback registered by pay or pay3; it does nothing if none has been
	 * set.
	 */
	public static void callback(int result, PayCallbackInfo msg) {
		if (mCommonCallback != null) {
			mCommonCallback.callback(result, msg);
		}
	}
}
