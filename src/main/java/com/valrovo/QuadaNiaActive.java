/*
 * Runs a cd-key activation flow for a game against a remote HTTP service. A caller gets the
 * singleton and calls init with the game, channel, user, host Activity and listener. It then
 * either asks the server whether activation is needed (queryActiveURL) or submits a key
 * (doActive); the JavaScript bridge in LoginJsObject also makes both calls. HTTP callbacks turn
 * server replies into MZTMessage objects, and sendMessage posts these to a main-thread Handler
 * that calls the listener's onFinished with a result code. All configuration lives in static
 * fields, so init must run first, or the request parameters and the context are null.
 */
package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.valrovo.ztactiveplugin.MZTMessage;
import com.valrovo.ztactiveplugin.ZTActiveView;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QuadaNiaActive {
	
	private static String mGameId = null;
	private static QuadaNiaActive mInstance = null;
	private static Activity mContext = null;
	private static String mChannelId = null;
	private static String mUid = null;
	private static final String activeURI = "http://plugin.activation.example/game-cdkey/active";
	private static final String needActiveURI = "http://plugin.activation.example/game-cdkey/is-activated";
	/**
	 * Result codes passed to the listener as the first argument of onFinished, taken from
	 * msg.what.
	 */
	public static final int QUADANIA_ACTIVE_SUCCESS = 0;
	public static final int QUADANIA_ACTIVE_FAILED = -1;
	public static final int QUADANIA_QUERY_CODEURL = 2;
	public static final int QUADANIA_NONEED_ACTIVE = 3;
	private static String mActiveURLString = null;
	public static IMZTActiveTListener mListener = null;
	// Delivers results to the listener on the main thread
	private static Handler mHandler = new Handler(Looper.getMainLooper()){ 
		// Runs the normal dispatch first, then forwards only messages whose obj is an MZTMessage.
		// If no listener is set, messages are dropped.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (mListener != null && msg.obj instanceof MZTMessage) {
				MZTMessage data = (MZTMessage)msg.obj;
				String response =  data.getResponse();
				mListener.onFinished(msg.what, response);
			}
		}
	};
	
	/**
	 * Posts the game, user, channel, key and the stored "account" preference to the activation
	 * endpoint. Only a reply with code "0" closes the activation view and reports
	 * QUADANIA_ACTIVE_SUCCESS. Any other code shows the reply's "info" text, if present, as a long
	 * toast. JSON errors and network failures are only logged, and the listener is not called.
	 */
	public void doActive(String cdkey) {
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
	
		String account = ZTSharedPrefs.getString(mContext, "account");
		
		params.put("game_id", mGameId);
		params.put("uid", mUid);
		params.put("channel_id", mChannelId);
		params.put("cdkey", cdkey);
		params.put("account", account);
		
		Log.d("active", activeURI + "?" + params.toString());
		client.post(activeURI, params, new AsyncHttpResponseHandler() {
			
			@Override
			 public void onSuccess(String response) {
				Log.d("active", response);
				JSONObject json_obj;
				try {
					json_obj = new JSONObject(response);
					String code = json_obj.getString("code");
					if ("0".equals(code)) {
						ZTActiveView.CloseView();
						MZTMessage msg = new MZTMessage(QUADANIA_ACTIVE_SUCCESS, "active successful");
						QuadaNiaActive.this.sendMessage(msg);
					} else {
						if (json_obj.has("info")) {					
							String info = json_obj.getString("info");
							Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {	
					e.printStackTrace();
				}
			 }

			 @Override
			 public void onFailure(Throwable error, String content) {	
				 Log.d("active", content);
			 }
		});
		
	}
	
	/**
	 * Copies the result code into what and keeps the whole MZTMessage in obj, so the Handler can
	 * read the response text.
	 */
	public final void sendMessage(MZTMessage message) {
		Message msg = new Message();
		msg.what = message.mWhat;
		msg.obj = message;
		
		if(mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Asks the server whether this account still needs activation. In a code "0" reply, "info"
	 * must be a JSON string that holds another object. If its status is "1", its url is opened and
	 * QUADANIA_QUERY_CODEURL is reported; any other status reports QUADANIA_NONEED_ACTIVE. A
	 * nonzero code, bad JSON or a network failure produces no callback.
	 */
	public void queryActiveURL() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
	
		String account = ZTSharedPrefs.getString(mContext, "account");
		
		params.put("game_id", mGameId);
		params.put("account", account);
		params.put("uid", mUid);
		params.put("channel_id", mChannelId);
		Log.d("active", needActiveURI + "?" + params.toString());
		client.post(needActiveURI, params, new AsyncHttpResponseHandler() {
			 @Override
			 public void onSuccess(String response) {
				 try {
					Log.d("active", response);
					JSONObject json_objJson = new JSONObject(response);
					String code = json_objJson.getString("code");
					if ("0".equals(code))
					{
						String infoString = json_objJson.getString("info");
						JSONObject info_json = new JSONObject(infoString);
						String status = info_json.getString("status");
						if ("1".equals(status)) {
							String urlString = info_json.getString("url");
							Log.d("active", urlString);
							showWebPage(urlString);
							MZTMessage msg = new MZTMessage(QUADANIA_QUERY_CODEURL, "正在获取激活链接");
							QuadaNiaActive.this.sendMessage(msg);
							
						} else {
							MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, "query ok");
							QuadaNiaActive.this.sendMessage(msg);
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			 }

			 @Override
			 public void onFailure(Throwable error, String content) {
				 Log.d("active", content);
			 }
		});
		 
	}
	
    /**
     * Opens only http and https URLs; any other scheme, or none, is logged and ignored. Exceptions
     * from starting the activity, such as no matching browser or a null context, are caught and
     * printed.
     */
    public static void showWebPage(String url) {
    	try {
    		Intent webpageIntent = new Intent(Intent.ACTION_VIEW);  
        	Uri uri = Uri.parse(url);
        	String scheme = uri.getScheme();
        	if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
        		Log.d("active", "unsupported url: " + url);
        		return;
        	}
        	webpageIntent.setData(uri);
        	webpageIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        	mContext.startActivity(webpageIntent);  
        } catch(Exception ex){ 
        	ex.printStackTrace();	
        }
    }
	
	/**
	 * Lazily creates the single shared instance on the first call; later calls return that same
	 * object.
	 */
	public static QuadaNiaActive getInstance(){
		if (mInstance == null) {
			mInstance = new QuadaNiaActive();
		}
		
		return mInstance;
	}
	

	
	/**
	 * Overwrites all static configuration, so calling it again replaces the listener and context
	 * that later callbacks use.
	 */
	public void init(String gameId, String channelId, String uid, Activity ctx, IMZTActiveTListener listener) {
		mGameId = gameId;
		mChannelId = channelId;
		mUid = uid;
		mContext = ctx;
		mListener = listener;
	}
	
	/**
	 * Opens ZTActiveView from the context given to init; any failure to start it is caught and
	 * printed.
	 */
	public void showActiveWindow() {
		try {
			Intent showWindowIntent = new Intent(mContext, ZTActiveView.class);
			mContext.startActivity(showWindowIntent);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	


}
