/*
 * Asks the server for an Alipay web payment address and opens it in AlipayWebActivity. It follows
 * the same three steps as the app-based Alipay task: a progress dialog before the request, a POST
 * of the whole shared GammPayFactory parameter map to url[0], and a result taken only from a reply
 * with code 1 and msg "success". Here the data string itself is the result and is passed on
 * unchanged as the "url" extra. Any other outcome shows the alert that finishes the activity and
 * exits the flow.
 */
package com.quadania.sdk.payment.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.quadania.sdk.payment.ui.AlipayWebActivity;
import com.quadania.sdk.payment.util.BaseDialogUtil;
import com.quadania.sdk.payment.util.GammPayFactory;
import com.quadania.sdk.payment.util.HttpClientUtil;
import com.quadania.sdk.payment.util.LogUtil;

import org.json.JSONObject;

public class AlipayWebAsyncTask extends AsyncTask<String, Void, String> {
	protected static final String TAG = "AlipayWebAsyncTask";
	private Activity activity;
	private ProgressDialog dialog;
	private String errorLog;
	private boolean execResult = false;
	private String result;
	
	public AlipayWebAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = BaseDialogUtil.showProgress(activity);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... url) {

		result = null;
		errorLog = null;
		GammPayFactory gammPay = GammPayFactory.getInstance();
		
		// result is read right after doPost returns, so it is only set if the callback has run
		// before then.
		HttpClientUtil.doPost(url[0], gammPay.getMap(), new HttpClientUtil.RequestCallBack() {

			public void execute(String response, boolean isResponse) {
				LogUtil.i(TAG, "---: "+response);
				if (isResponse) {

					try {

						JSONObject object = new JSONObject(response);
						int code = object.getInt("code");
						String msg = object.getString("msg");
						String data = object.getString("data");
						// code and msg must both match; otherwise result stays null and
						// onPostExecute shows the alert.
						if(code==1 && "success".equals(msg)) {
							
							// The data field is used as-is, with no parsing, as the page address.
							result = data;
							execResult = true;
							
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					LogUtil.i(TAG, response);

				} else {
					// errorLog is only written to the log in doInBackground and does not change
					// what onPostExecute does.
					errorLog = "访问的资源无响应";
				}

			}

		});
		LogUtil.i(TAG, "error: " + errorLog);
		return result;
	}
	

	@Override
	protected void onPostExecute(String order) {
		
		if(dialog!=null) {
			BaseDialogUtil.dissDialogGamm(dialog);
		}
		// Both a non-null address and a successful parse are needed before the web activity
		// starts.
		if (order != null && execResult) {
			
			Intent intent = new Intent(activity, AlipayWebActivity.class);
			intent.putExtra("url", order);
			// The current activity stays open beneath the web activity; it is finished only on the
			// failure path.
			activity.startActivity(intent);
			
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
