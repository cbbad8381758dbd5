/*
 * Abstract base for a platform-specific SDK adapter that a game drives through one shared
 * instance. newInstance must run first: it creates a fresh ZTUserInfo, fills it from the
 * ztsdk_config.properties asset, and reflectively builds the subclass named by config.sdk.class,
 * binding it to the given Activity. The game hooks for init, login and role events write zone and
 * role keys into that static user info, which later feeds HTTP requests. payQuadaNia fetches an
 * order id from the server and then runs the subclass's postPayQuadaNia on the main thread.
 * Results travel through sendMessage to a main-looper Handler that forwards them to the
 * IZTListener.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IZTLibBase {
	protected Activity mActivity;
	protected Activity mLoginActivity, mGameActivity;
	/**
	 * Shared across the process; set by newInstance and payQuadaNia, and cleared by delInstance.
	 */
	private static IZTLibBase mInstanceLib = null;
	private static ZTUserInfo mInstanceUserInfo = null;
	private static ZTPayInfo mInstancePayInfo = null;

	protected IZTListener mListener = null;

	protected int mTencentLoginType;
	
	public void setTencentLoginType(int i){
		
		mTencentLoginType = i;
	}

	/**
	 * Must follow newInstance, because getUserInfo() is null before it and mActivity is set there.
	 * An empty stored LatestVersion marks a first run. In that case an activation request with
	 * channel, device ids and game_id goes to config.ga.active.url, firstrun is set to 1, and the
	 * install time and current version are stored. Otherwise only a changed version name is
	 * written back.
	 */
	public void initQuadaNia(String gameId, String appName, boolean isLandScape,
			IZTListener listener) {
		mAppName = appName;
		mIsLandScape = isLandScape;
		mListener = listener;
		getUserInfo().set("game_id", gameId);
		
		
	    ZTDeviceUtil.initDeviceInfo(mActivity);
	    String versionName = ZTDeviceInfo.getInstance().getAppVersionName();
		
	   String latest_version = ZTSharedPrefs.getString(mActivity,"LatestVersion"); 
	   if(latest_version!=null && latest_version != "")
	   {
		   Log.e("GIANT",latest_version);
	   }
	   if(latest_version!=null && latest_version.equals(""))
	   {
		   SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");       
			Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
			 
			RequestParams params = new RequestParams();
			
			// channel is the subclass's getPlatform() number, sent as text.
			params.put("channel", String.valueOf( getPlatform() ));
			params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
			params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
			params.put("game_id", gameId);
			AsyncHttpClient httpClient=new AsyncHttpClient();
			Log.e("GIANT", getUserInfo().get("config.ga.active.url") + "?" + params.toString());
			
			httpClient.get(getUserInfo().get("config.ga.active.url"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					Log.e("GIANT", response);
				}
			});
			//设置全局参数  firstrun...
			 getUserInfo().set("firstrun", "1");
			  ZTSharedPrefs.putPair(mActivity, "firstInstallTime", formatter.format(curDate));
			  ZTSharedPrefs.putPair(mActivity, "LatestVersion", versionName);
	   }
	   else if(!ZTSharedPrefs.getString(mActivity, "LatestVersion").equals(versionName))
	   {
		   ZTSharedPrefs.putPair(mActivity, "LatestVersion", versionName);
	   }
		
	}

	/**
	 * Records only the zone; is_auto_login is not read here.
	 */
	public void loginQuadaNia(String zoneId, String zoneName, boolean is_auto_login) {
		getUserInfo().set("zoneId", zoneId);
		getUserInfo().set("zoneName", zoneName);
	}
	
	public void setZoneId(String zoneId)
	{
		getUserInfo().set("zoneId", zoneId);
	}

	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", roleLevel);
		getUserInfo().set("zoneId", zoneId);
		getUserInfo().set("zoneName", zoneName);

	}

	public void createRoleQuadaNia(String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", roleLevel);
		getUserInfo().set("zoneId", zoneId);
		getUserInfo().set("zoneName", zoneName);
	}

	/**
	 * roleLevel arrives as an int and is stored as its decimal string, e.g. 35 becomes "35".
	 */
	public void roleLevelUpQuadaNia(String roleId, String roleName,
			String zoneId, String zoneName, int roleLevel) {
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", String.valueOf(roleLevel));
		getUserInfo().set("zoneId", zoneId);
		getUserInfo().set("zoneName", zoneName);		
	}

	public void realNameRegisterQuadaNia() {

	}

	public void antiAddictionQueryQuadaNia() {

	}

	// 个人中心
	public void enterCenterQuadaNia() {
	}
	
	
	/**
	 * The config URL is built as gameid-version-channelid-android.json, e.g. game 12, version
	 * 1.0.3 and channel 7 give 12-1.0.3-7-android.json. The response's extra field holds JSON as a
	 * string, so it is parsed a second time. A forum address is built and opened with ACTION_VIEW
	 * only when that JSON has bbs_url.
	 */
	public void openBBSZTGame(final String gameid,String channelid ) {
		AsyncHttpClient client=new AsyncHttpClient();
		String bbs_json_url = "http://sdk.example/config/";
		
		bbs_json_url += gameid + "-" ;
		
		bbs_json_url += ZTDeviceInfo.getInstance().getAppVersionName() + "-";
		bbs_json_url += channelid + "-";
		bbs_json_url += "android.json";
		Log.d("bbs", bbs_json_url);
		
		client.get(bbs_json_url,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					String	extra_string = json.getString("extra");
					JSONObject extra_json = new JSONObject(extra_string);
					if(extra_json.has("bbs_url"))
					{
						String getBBSURL = extra_json.getString("bbs_url");
						
						String bbsURL = "https://bbs.example/wap"+gameid;
						
						// Stays empty when not logged in, so the forum receives an empty auth_code
						// instead of the stored one.
						String auth_code = "";
						if(IZTLibBase.this.isLogined())
						{
							auth_code =  ZTSharedPrefs.getString(IZTLibBase.this.mActivity, "auth_code");
			
						}
						
						bbsURL += "&auth_code=" + auth_code;
						
						bbsURL += "&url=" + getBBSURL;
						
						Log.d("bbs", getBBSURL);
						
						
						
						
						Intent bbs_intent = new Intent(Intent.ACTION_VIEW);
						bbs_intent.setData(Uri.parse(bbsURL));
						IZTLibBase.this.mActivity.startActivity(bbs_intent);

						
						
					}
					
				} catch (Exception e) {
					// Any parse or launch failure, such as a missing extra key or no app for the
					// intent, is only printed.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("bbs", content);
			}
		});
	}

	/**
	 * Login state comes only from whether accid has been set in the shared user info; nothing in
	 * this class sets it.
	 */
	public boolean isLogined() {
		if (getUserInfo().get("accid") == null) {
			return false;
		}

		return true;
	}

	public boolean isHasSwitchAccountQuadaNia() {
		return false;
	}

	public void toolBarQuadaNia() {
	}

	public void hideToolBar() {
	}

	public boolean isHasCenterQuadaNia() {
		return false;
	}

	public boolean isHasQuitDialog() {
		return false;
	}

	public void onPauseQuadaNia() {
	}

	public void onStopQuadaNia() {
	}

	public void onStartQuadaNia() {
	}

	public void onRestartQuadaNia() {
	}

	public void onResumeQuadaNia() {
	}

	/**
	 * Reports quit with errcode 0, so the listener receives it as a success through the
	 * main-thread handler.
	 */
	public void quitQuadaNia() {
		ZTMessage msg = new ZTMessage();
		msg.errcode = 0;
		msg.put("errmsg", "退出游戏");
		sendMessage(ZTConsts.QUADANIA_QUIT, msg);
	}
	
	public void enableDebugMode() {
	}

	/**
	 * Looks up a public method with a single JSONObject parameter on the singleton, not on this
	 * object, and invokes it. An unknown name or an exception inside the method is only printed.
	 */
	public void callMethodByName(String name, JSONObject param_json) {
		try {
			Method method = IZTLibBase.getInstance().getClass()
					.getMethod(name, JSONObject.class);
			method.invoke(IZTLibBase.getInstance(), param_json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResultQuadaNia(int requestCode, int resultCode,
			Intent data) {
	}

	public void onNewIntentQuadaNia(Intent data) {
	}

	public void switchAccountQuadaNia() {
	}
	
    //----------------------------------------Method------------------------------------------
	public abstract int getPlatform();
	public abstract void destroyQuadaNia();
	protected abstract void postPayQuadaNia();
	
	/**
	 * 功能：充值
	 */
	@SuppressWarnings("deprecation")
	public final synchronized boolean payQuadaNia(ZTPayInfo payInfo) {
		// Only one payment may be in flight. isPaying() sets the flag as it checks it, and only
		// the HTTP callbacks clear it, so a second call before the order reply gets a toast and
		// returns false. A true result means the request was sent, not that payment succeeded.
		boolean result = false;
		boolean isLoginOK = isLogined();

		if (!isLoginOK) {
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();

		} else if (this.isPaying()) {
			Toast.makeText(mActivity, "上一次付费请求还没完成", Toast.LENGTH_SHORT).show();
		} else {
			mInstancePayInfo = payInfo;

			RequestParams params = new RequestParams();
			params.put("product_id", payInfo.getProductId());
			params.put("channel", String.valueOf( getPlatform() ));
			params.put("zone_id", mInstanceUserInfo.get("zoneId"));
			params.put("uid", mInstanceUserInfo.get("accid"));
			// The account sent depends on the stored lastlogintype: network logins use
			// networkaccount, all others use account.
			if(ZTSharedPrefs.getString(mActivity, "lastlogintype").equals("network"))
			{
				params.put("account", ZTSharedPrefs.getString(mActivity, "networkaccount"));
			}
			else
			params.put("account", ZTSharedPrefs.getString(mActivity, "account"));
			// The amount is held in hundredths and sent in whole units: 600 becomes "6.0", and
			// float division keeps cents, so 599 becomes "5.99".
			params.put("amount", String.valueOf( mInstancePayInfo.getAmount()/(float)100 ));
			params.put("game_id", mInstanceUserInfo.get("game_id"));
			params.put("extra", mInstancePayInfo.getExtra());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			Log.e("GIANT", getUserInfo().get("config.gen_order_id.url") + "?" + params.toString());
			httpClient.get(getUserInfo().get("config.gen_order_id.url"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {

					Log.e("GIANT", response);
					// Cleared before parsing, so a malformed reply still frees the next payment.
					clearPaying();
					try {
						JSONObject json_obj = new JSONObject(response);
						String order_id = json_obj.getString("order_id");
						String time = json_obj.getString("time");
						
						// An optional extra.signature and extra.order are copied into user info
						// under their own keys, where later code can read them through
						// getUserInfo().
						if(!json_obj.isNull("extra"))
						{
							if(!json_obj.getJSONObject("extra").isNull("signature"))
							{
								 String signature = json_obj.getJSONObject("extra").getString("signature");
							     String vivoOrderID = json_obj.getJSONObject("extra").getString("order"); 
								
							     IZTLibBase.getUserInfo().set("vivo_signature", signature);
							     IZTLibBase.getUserInfo().set("vivo_orderid", vivoOrderID);
							}
						}
						
						// getString throws on missing keys, so this check mainly catches an empty
						// order_id. On success, postPayQuadaNia is posted to the main-looper
						// handler so it runs on the UI thread.
						if (order_id != null && order_id.length() != 0) {
							mInstancePayInfo.setOrderId(order_id);
							mInstancePayInfo.setTime(time);
							
							IZTLibBase.this.libBaseHandler.post(new Runnable(){
								@Override
								public void run() {
									IZTLibBase.this.postPayQuadaNia();
								}});
							
						} else {
							this.failure();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						this.failure();
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					clearPaying();
					this.failure();
				}

				// Reports failure as QUADANIA_PAY, with code 1 in the message body.
				private void failure() {
					ZTMessage msg = new ZTMessage();
					msg.put("code", "1");
					msg.put("errmsg", "获取订单号失败");
					IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_PAY, msg);
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * Each call replaces the user info with a fresh one and reloads the properties; a missing
	 * asset is printed and leaves the user info empty. The adapter object is built only once and
	 * reused afterwards, with its Activity fields rebound on every call. Returns false when the
	 * named class is missing, lacks a no-arg constructor or is not an IZTLibBase.
	 */
	public static synchronized boolean newInstance(Activity mActivity) {
		newUserInfoInstance();
		try {
			Properties pro = new Properties();// 属性集合对象

			InputStream inputStream = mActivity.getAssets().open("ztsdk_config.properties");

			// Loading properties resources from the assets
			pro.load(inputStream);
			inputStream.close();
			mInstanceUserInfo.putAll(pro);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mInstanceLib == null) {
			try {
				Constructor<?> ctor = Class.forName(mInstanceUserInfo.get("config.sdk.class"))
						.getDeclaredConstructor();
				ctor.setAccessible(true);
				Object object = ctor.newInstance();
				if (object instanceof IZTLibBase) {
					mInstanceLib = (IZTLibBase) object;
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(mInstanceLib!=null)
		{
			mInstanceLib.mActivity = mActivity;
			mInstanceLib.mGameActivity = mActivity;
		}
		
		return mInstanceLib != null;
	}

	/**
	 * Uses reflection with setAccessible so that a non-public constructor can be called; on
	 * failure the previous user info object is kept.
	 */
	private static void newUserInfoInstance() {
		try {
			Constructor<?> ctor = ZTUserInfo.class.getDeclaredConstructor();
			ctor.setAccessible(true);
			Object object = ctor.newInstance();
			if (object instanceof ZTUserInfo) {
				mInstanceUserInfo = (ZTUserInfo) object;

			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：删除所有变量
	 */
	public static synchronized void delInstance() {
		// After this, getInstance() and getUserInfo() return null until newInstance runs again,
		// which then builds a new adapter.
		mInstanceLib = null;
		mInstanceUserInfo = null;
		mInstancePayInfo = null;
	}

	public static IZTLibBase getInstance() {

		return mInstanceLib;
	}

	public static ZTUserInfo getUserInfo() {

		return mInstanceUserInfo;
	}

	protected static ZTPayInfo getPayInfo() {

		return mInstancePayInfo;
	}
	
	/**
	 * Switches only mActivity and mLoginActivity; mGameActivity keeps the Activity from
	 * newInstance.
	 */
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
		this.mLoginActivity=mActivity;
	}

	public final Context getContext() {
		return mActivity;
	}

	public final String getAppName() {
		return mAppName;
	}
	/**
	 * Set in initQuadaNia, so it is null before that call.
	 */
	protected String mAppName;
	protected boolean mIsLandScape;

	/**
	 * Can be called from any thread; the message is handled on the main looper.
	 */
	public final void sendMessage(int what, ZTMessage data) {
		Message msg = libBaseHandler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		libBaseHandler.sendMessage(msg);
	}

	 /**
	  * Set by isPaying and cleared by clearPaying, both synchronized on this object, which
	  * payQuadaNia also holds.
	  */
	 private boolean payIng = false;
	 /**
		 * 功能：获取支付状态
		 * 
		 * @return 返回支付状态
		 */
	private synchronized boolean isPaying() {
		// Test-and-set: returns the previous state and marks a payment as running if none was.
		boolean ret = payIng;
		if (!payIng) {
			payIng = true;
		}
		return ret;
	}
	/**
	 * 功能：清除支付状态
	 */
	private synchronized void clearPaying() {
		payIng = false;
	}
	/**
	 * 消息处理handler
	 */
	private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper. super.dispatchMessage first runs posted Runnables such as
		// postPayQuadaNia. Messages without a ZTMessage, or sent when no listener is set, reach
		// nothing else.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (mListener != null) {
				if (msg.obj instanceof ZTMessage) {
					ZTMessage data = (ZTMessage) msg.obj;
					if (data.errcode == 0) {
						// login results get device details attached
						if (ZTConsts.QUADANIA_LOGIN == msg.what) {
							try {
								data.put("mobile_type",URLEncoder.encode(ZTDeviceInfo.getInstance().getDeviceModel(), "UTF-8"));
								data.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
								data.put("ip", ZTDeviceInfo.getInstance().getAppIp());
								data.put("mac", ZTDeviceInfo.getInstance().getAppMac());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// errcode is passed as its own argument and the message's JSON as the third.
					mListener.onFinished(msg.what, data.errcode,data.getJson_obj());
				}
			}
		}
	};
}
