/*
 * Requests a UMS pay order from the server and passes the returned value to AsyncAddCard. Unlike
 * the Alipay tasks, it shows no progress dialog and sends a small map of its own instead of the
 * whole shared map: pid, order3rd and appid from GammPayFactory, a fixed payid, and either spid or
 * fee. A reply with code 1 makes its msg field the result, and onPostExecute then runs
 * AsyncAddCard with it. Any other outcome shows the alert that finishes the activity and exits the
 * flow.
 */
package com.quadania.sdk.payment.asynctask;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadania.sdk.payment.umspay.http.AsyncAddCard;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.HttpClientUtil;
import com.quadania.sdk.payment.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmspayAsyncTask extends AsyncTask<String, Void, String> {
	protected static final String TAG = "UmspayAsyncTask";
	private Activity activity;
	private String errorLog;
	private boolean execResult = false;
	private String result;
	
	public UmspayAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... url) {

		result = null;
		errorLog = null;
		GammPayFactory gammPay = GammPayFactory.getInstance();
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("pid", gammPay.get("pid"));
		params.put("order3rd", gammPay.get("order3rd"));
		// payid is always sent as 9 from this task.
		params.put("payid", "9");
		params.put("appid", gammPay.get("appid"));
		
		// 开始充值的金额
		String spid = gammPay.get("spid");
		// Only one amount field is sent: spid "" with fee 6 sends fee=6 and no spid, while spid 3
		// sends spid=3 and no fee.
		if (TextUtils.isEmpty(spid)) {
			params.put("fee", gammPay.get("fee"));
		} else {
			params.put("spid", gammPay.get("spid"));
		}
		
		
		HttpClientUtil.doPost(url[0], params, new HttpClientUtil.RequestCallBack() {

			public void execute(String response, boolean isResponse) {
				LogUtil.i(TAG, "---: "+response);
				if (isResponse) {

					try {

						JSONObject object = new JSONObject(response);
						int code = object.getInt("code");
						// Only the code is checked here; msg is not compared to "success" because
						// it carries the returned value itself.
						if(code==1) {
							result = object.getString("msg");
							execResult = true;
							
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					LogUtil.i(TAG, response);

				}

			}

		});
		// errorLog is never assigned in this class, so this always logs null.
		LogUtil.i(TAG, "error: " + errorLog);
		return result;
	}
	

	@Override
	protected void onPostExecute(String order) {
		
		if (order != null && execResult) {

			LogUtil.i(TAG, order);
			
			// The msg value from the server becomes the AsyncAddCard argument.
			AsyncAddCard myAsyncTask = new AsyncAddCard(order);
			myAsyncTask.execute();

		} else {
			
			BaseDialogUtil.alertDialog(activity, "提示信息", "无法创建订单，请重新进入充值界面再次进行充值", new BaseDialogUtil.OnClickListener() {
				
				@Override
				public void positive(DialogInterface dialoginterface, int id) {
					LogUtil.i(TAG, "BaseDialogUtil  .....");
					activity.finish();
					GammPayFactory.getInstance().exit();
				}
				
			});

		}

	}

}
