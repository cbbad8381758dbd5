/*
 * Runs one Alipay SDK payment for a prepared order string and reports the outcome to the game
 * layer. pay starts a worker thread that calls AliPay.pay and posts the returned string to
 * mHandler as an RQF_PAY message. handleMessage parses it with Result, fills a PayCallbackInfo
 * with the order3rd value from GammPayFactory, calls SDKLibPlatform.callback with SUCCESS or
 * FAILE, and then leaves the payment flow through GammPayFactory.exit. The object must be built on
 * a thread with a looper, normally the main thread, because mHandler binds to it.
 */
package com.quadania.sdk.payment.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.quadania.sdk.payment.ResourceSDKMap;
import com.quadania.sdk.payment.common.PayCallbackInfo;
import com.quadania.sdk.payment.common.SDKLibPlatform;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;

public class AlipayUtil {
	private static String TAG = "AlipayUtil";
	private static final int RQF_PAY = 1;

	/**
	 * handleMessage treats RQF_LOGIN exactly like RQF_PAY; pay itself only ever sends RQF_PAY.
	 */
	private static final int RQF_LOGIN = 2;

	private String order;
	private Activity activity;

	public AlipayUtil(Activity activity, String order) {
		this.activity = activity;
		this.order = order;
		LogUtil.i(TAG, activity.toString() + " " + activity.getMainLooper().toString());
	}

	public void pay() {
		try {
			// The catch only sees failures in creating or starting the thread; an exception thrown
			// inside run is not caught here.
			new Thread() {
				public void run() {

					AliPay alipay = new AliPay(activity, mHandler);

					String result = alipay.pay(order);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					// The result goes through the handler so that parsing, toasts and dialogs run
					// on the handler's thread, not on the worker.
					mHandler.sendMessage(msg);

				}
			}.start();
		} catch (Exception e1) {
			Toast.makeText(activity, ResourceSDKMap.getString_gsdk_pay_fail, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	/**
	 * A Handler built without a looper argument uses the looper of the thread running the
	 * constructor, so handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				try {
					String str = result.getResult();
					result.parseResult();

					LogUtil.i(TAG, str);
					LogUtil.i(TAG, "1: " + result.isSignOk + " 2: " + result.memo + " 3: " + result.resultStatus);

					// 传递给游戏层的信息
					PayCallbackInfo info = new PayCallbackInfo();
					info.setOrder3rd(GammPayFactory.getInstance().get("order3rd"));

					// Success needs resultStatus to equal this exact text after parseResult; any
					// other value, including null, takes the failure path.
					if ("操作成功(9000)".equals(result.resultStatus)) {

						// The success callback fires at once, but GammPayFactory.exit waits until
						// the user presses the dialog's positive button.
						SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.SUCCESS, info);
						BaseDialogUtil.alertDialog(activity, "提示信息", "支付成功", new BaseDialogUtil.OnClickListener() {

							@Override
							public void positive(DialogInterface dialog, int id) {
								LogUtil.i(TAG, "BaseDialogUtil  .....");
								dialog.dismiss();
								GammPayFactory.getInstance().exit();
							}

						});

					} else {

						// On failure the toast, the FAILE callback and the exit all happen at
						// once, with no dialog.
						Toast.makeText(activity, "支付失败。交易状态码:" + result.resultStatus, Toast.LENGTH_SHORT).show();

						SDKLibPlatform.callback(SDKLibPlatform.CommonCallback.FAILE, info);
						GammPayFactory.getInstance().exit();
					}

				} catch (Exception e) {
					// A parsing exception only shows a toast; no callback is sent and the flow is
					// not exited.
					e.printStackTrace();
					Toast.makeText(activity, ResourceSDKMap.getString_gsdk_pay_fail, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;

			}
		}

	};

}
