/*
 * Performs blocking HTTP GET and POST with Apache HttpClient and reports through RequestCallBack
 * instead of return values. Each call rebuilds the shared static client with 20-second timeouts. A
 * 200 gives the body and true, any other status gives status text and false, and any exception
 * gives EXCEPTION and false. Both methods run on the caller's thread, which is why AsyncTaskUtil
 * calls them from doInBackground.
 */
package com.quadania.sdk.payment.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 方法说明： Http协议请求封装
 */
public class HttpClientUtil {

	private static final String TAG = "HttpClientUtil" ;
	/**
	 * Replaced by init() at the start of every doGet and doPost, so no client or connection is
	 * reused between requests.
	 */
	private static HttpClient httpClient =null;
	/**
	 * A sentinel response string that AsyncTaskUtil compares case-insensitively to pick its error
	 * toast.
	 */
	public static final String EXCEPTION = "exception";
	
	/**
	 * 方法说明：HttpClient 初始化
	 */
	private static void init(){
		
		HttpParams httpParams = new BasicHttpParams();
		// All three limits are 20000 ms, or 20 seconds: the wait for a pooled connection, the wait
		// to connect, and the wait between received data.
		ConnManagerParams.setTimeout(httpParams, 20000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		httpClient = new DefaultHttpClient(httpParams);
	}
	
	
	
	/**
	 * 方法说明：请求结果回调
	 */
	public static interface RequestCallBack {

		/**
		 * 方法说明：请求处理回调方法
		 * @param response
		 * @param isResponse
		 */
		public abstract void execute(String response, boolean isResponse);

	}
	
	/**
	 * 方法说明：POST请求
	 * @param _rUrl 请求URL
	 * @param _params 请求参数集合
	 * @param _callBack 请求结果回调
	 */
	public static void doPost(String _rUrl,Map<String, String> _params,RequestCallBack _callBack){
		LogUtil.i(TAG, "dopost init ....  ");
		init();

		HttpPost httppost = new HttpPost(_rUrl);
		
		// Used only for logging. It appends raw key=value& pairs, which leaves a trailing &.
		String logurl = _rUrl+"?";
		try {
			
			httppost.addHeader("charset", HTTP.UTF_8);
			// With null or empty params, no entity is set and the POST is sent with an empty body.
			if (_params != null && _params.size() > 0) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (String key : _params.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key,
							_params.get(key)));
					logurl += key+"="+_params.get(key)+"&";
				}			
				// Sends an application/x-www-form-urlencoded body in UTF-8. For example, {a:"1",
				// b:"x y"} becomes a=1&b=x+y in the map's key order.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}	
			
			LogUtil.i(TAG, "dopost execute start  ....  ");
			HttpResponse httpresponse = httpClient.execute(httppost);
			LogUtil.i(TAG, "dopost execute finish ....  "+httpresponse.getStatusLine().getStatusCode());
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] dataBytesResult = EntityUtils.toByteArray(httpresponse.getEntity());

				// If the body bytes are null, no callback fires at all.
				if (dataBytesResult != null) {				
					String responseData= new String(dataBytesResult,"utf-8");			
					_callBack.execute(responseData,true);
				}		
			} else {
				// The callback gets the bare status line, such as "HTTP/1.1 500 Internal Server
				// Error", before the error body is read for the log.
				_callBack.execute(httpresponse.getStatusLine().toString(),false);
				LogUtil.i(TAG, httpresponse.getStatusLine().toString());
				LogUtil.i(TAG, EntityUtils.toString(httpresponse.getEntity()));
			}
			LogUtil.i("url", logurl);
		} catch (Exception e) {
			// Exceptions thrown by the callback itself also land here, so the callback can then be
			// called a second time with EXCEPTION.
			_callBack.execute(EXCEPTION,false);
			e.printStackTrace();
			LogUtil.i("Exception","timeout: "+ e.getMessage());
			LogUtil.i("Exception","timeout: "+ e.getStackTrace());
			
		} 
	}
	

	
	/**
	 * 方法说明：GET方式请求
	 * @param _rUrl 请求URL
	 * @param _params 请求参数集合
	 * @param _callBack 请求结果回调接口
	 */
	public static void doGet(String _rUrl,Map<String, String> _params,RequestCallBack _callBack){
		
		init();
		try {
			
			// Keys are appended as given and values are URL-encoded in UTF-8. For example,
			// {id:"7", name:"a b"} becomes url?id=7&name=a+b, and a null value becomes the text
			// null.
			StringBuilder paramBuilder = new StringBuilder(_rUrl);
			if (_params != null && _params.size() > 0) {
				paramBuilder.append("?");
				for (String key : _params.keySet()) {
					paramBuilder.append(key);
					paramBuilder.append("=");
					paramBuilder.append(URLEncoder.encode(String.valueOf(_params.get(key)), HTTP.UTF_8));
					paramBuilder.append("&");
				}
				//去掉最后一个符号
				paramBuilder.deleteCharAt(paramBuilder.length()-1);
			}
			
			String requestUrl = paramBuilder.toString();
			//创建HttpGet请求对象，并把参数拼接到URL上
			HttpGet httpRequest = new HttpGet(requestUrl);
			
			//执行HttpGet请求并返回响应数据
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			//如果返回状态码为200，即为请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//取出返回的数据
				String strResult = EntityUtils.toString(httpResponse.getEntity());			
				// EntityUtils.toString decodes with the charset the entity declares, falling back
				// to ISO-8859-1, whereas doPost always decodes as UTF-8.
				_callBack.execute(strResult,true);
			}else {
				// Unlike doPost, the status line is prefixed with "Error Response: ".
				String strResult = "Error Response: "+httpResponse.getStatusLine().toString();
				_callBack.execute(strResult,false);
			}
			LogUtil.i("url", paramBuilder.toString());
		} catch (Exception e) {
			_callBack.execute(EXCEPTION,false);
			e.printStackTrace();
		}
		
	}


}
