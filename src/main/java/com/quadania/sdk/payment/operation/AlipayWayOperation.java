/*
 * Fetches the payment method list and item details for a pay3 request. getAlipayWayResult shows a
 * progress dialog, adds client version and type to the parameters, and posts them asynchronously
 * to the given URL. The async callback dismisses the dialog, parses the JSON reply, fills the
 * caller's PaymentList list and ResultInfo in place, and reports to the caller's Handler with
 * Result.SUCCESS or Result.ERROR. The single shared instance keeps the dialog of the latest
 * request in one field.
 */
package com.quadania.sdk.payment.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.quadania.sdk.payment.entity.PaymentList;
import com.quadania.sdk.payment.entity.ResultInfo;
import com.quadania.sdk.payment.util.AsyncTaskUtil;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.LogUtil;
import com.quadania.sdk.payment.util.NumberUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlipayWayOperation {

	private static AlipayWayOperation mAlipayWayOperation = new AlipayWayOperation();

	/**
	 * Overwritten by each request and dismissed in its callback.
	 */
	private ProgressDialog mProgressDialog;

	private AlipayWayOperation() {
	}

	public static AlipayWayOperation getInstance() {
		return mAlipayWayOperation;
	}

	/**
	 * 请求支付方式列表及道具信息，结果通过handler通知
	 * 
	 * @param requestUrl
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	@SuppressWarnings("unchecked")
	public void getAlipayWayResult(final Activity activity,
			final Handler handler, String requestUrl,
			Map<String, String> params, final List<PaymentList> payments,
			final ResultInfo resultInfo) {
		try {
			LogUtil.e("+++++AlipayWayOperation++++", "getAlipayWayResult");
			mProgressDialog = BaseDialogUtil.showProgress(activity);
			// With null params no client version or type is added.
			if (params != null) {
				params.put("v", GammPayFactory.getInstance().getClientVersion());
				params.put("ter", GammPayFactory.getInstance().getClientType());
			}
			AsyncTaskUtil asyncTask = new AsyncTaskUtil(activity, params, AsyncTaskUtil.AsyncHttp.POST,
					new AsyncTaskUtil.AsyncHttp() {
						@Override
						public void callback(Boolean result, String response) {
							try {
								// Dismissed first so the dialog closes whatever the outcome,
								// including a parse failure.
								BaseDialogUtil.dissDialogGamm(mProgressDialog);
								// When result is false no message is posted, so the handler
								// receives neither SUCCESS nor ERROR.
								if (result) {
									JSONObject jsonObj = new JSONObject(
											response);
									int code = jsonObj.getInt("code");
									String msg = jsonObj.getString("msg");
									// Success needs code 1 and msg exactly "success"; any other
									// pair goes to ERROR with msg as obj, for example code 0 with
									// "sign_error".
									if (code == 1 && "success".equals(msg)) {
										// Cleared only after the success check, so on ERROR the
										// previous list is kept; a missing key later in the array
										// leaves a partly filled list and goes to the catch below.
										payments.clear();
										JSONObject dataObj = jsonObj
												.getJSONObject("data");

										JSONArray paymentinfoarr = dataObj
												.getJSONArray("paymentinfos");
										for (int i = 0; i < paymentinfoarr
												.length(); i++) {
											JSONObject obj = paymentinfoarr
													.getJSONObject(i);
											String id = obj.getString("id");
					            			String payname = obj.getString("payname");
					            			String paycoin = obj.getString("paycoin");
					            			String showstatus = obj.getString("showstatus");
					            			String paymethod = obj.getString("paymethod");
											payments.add(new PaymentList(id,payname,paycoin,showstatus,paymethod));
										}

										JSONObject baseObj = dataObj
												.getJSONObject("paybase");
										resultInfo.setOrder3rd(baseObj.getString("order3rd"));
										resultInfo.setPid(baseObj.getString("pid"));
										resultInfo.setSpid(baseObj.getString("spid"));
										resultInfo.setAppid(baseObj.getString("appid"));

										JSONObject itemObj = dataObj
												.getJSONObject("item");
										resultInfo.setItemcount(itemObj.getString("itemcount"));
										resultInfo.setName(itemObj.getString("name"));
										resultInfo.setFee(NumberUtil.formatFee(itemObj.getString("fee")));

										// SUCCESS carries no payload; the receiver reads the
										// payments list and resultInfo filled above.
										Message message = new Message();
										message.what = Result.SUCCESS;
										handler.sendMessage(message);
										// Returning here skips the ERROR message below.
										return;
									}
									Message message = new Message();
									message.what = Result.ERROR;
									message.obj = msg;
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								// A missing key or non-integer code lands here, and no message is
								// sent to the handler.
								e.printStackTrace();
							}
						}
					});
			asyncTask.execute(requestUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Result.ERROR shares the value 10 with CommonCallback.SUCCESS, so the two code sets must not
	 * be handled by one Handler.
	 */
	public interface Result {
		int SUCCESS = 100;
		int ERROR = 10;
	}

}
