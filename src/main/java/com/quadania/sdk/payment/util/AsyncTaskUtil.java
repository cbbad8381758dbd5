/*
 * Runs one HTTP GET or POST through HttpClientUtil on a background thread and reports to an
 * AsyncHttp callback on the UI thread. The HttpClientUtil callback fills result and flag
 * synchronously inside doInBackground, and onPostExecute reads flag to choose between the success
 * and failure paths. With any http value other than GET (0) or POST (1), no request is made and
 * the callback gets false with null.
 */
package com.quadania.sdk.payment.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Map;

/**
 * 方法说明：异步执行Http请求并回调结果
 */
public final class AsyncTaskUtil extends AsyncTask<String, Void, String>{

	
	private static final String TAG = "AsyncTaskUtil";
	
	private Map<String,String> params;
	private String result = null;
	/**
	 * Stays false whenever HttpClientUtil never calls back, for example a 200 POST whose body
	 * bytes are null.
	 */
	private boolean flag = false;
	private int http = 0;
	private Activity activity;
	private AsyncHttp callback ;
	public AsyncTaskUtil(Activity activity,Map<String, String> params,int http,AsyncHttp callback)
	{
		this.params = params;
		this.http = http;
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	protected String doInBackground(String... url) {
		// Only url[0] is used, so the URL must be the first argument to execute().
		if(http == AsyncHttp.GET){
			HttpClientUtil.doGet(url[0], params,new HttpClientUtil.RequestCallBack() {
				@Override
				public void execute(String response, boolean isResponse) {
					result = response;
					flag = isResponse;
				}
			});
		}
		if(http == AsyncHttp.POST){
			HttpClientUtil.doPost(url[0], params, new HttpClientUtil.RequestCallBack() {
				@Override
				public void execute(String response, boolean isResponse) {
					result = response;
					flag = isResponse;
				}
			});
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String res) {
		
		// False covers a non-200 status, a thrown exception and the case where no request or
		// callback happened.
		if(!flag){
			// HttpClientUtil.EXCEPTION marks a thrown exception. A status-line string or null gets
			// the other toast, because equalsIgnoreCase(null) is false.
			if(HttpClientUtil.EXCEPTION.equalsIgnoreCase(res)){
				Toast.makeText(activity, "\u7cfb\u7edf\u5f02\u5e38", Toast.LENGTH_LONG).show();
			}else{
				
				Toast.makeText(activity, "\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25", Toast.LENGTH_LONG).show();
			}
			
			// The failure callback fires after the toast and receives the raw failure text.
			callback.callback(false, res);

		}else{
			
			callback.callback(true, res);
			LogUtil.i(TAG, result);
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * 异步请求回调
	 */
	public interface AsyncHttp{
		public static final int GET = 0;
		public static final int POST =1;
        void callback(Boolean result,String res);
	}
}
