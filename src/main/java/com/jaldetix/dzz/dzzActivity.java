/*
 * Hosts native code in an Android NativeActivity and gives it static Java entry points for account
 * login, payment, voice chat, sharing, web pages, clipboard, audio output, notifications and
 * device queries. onCreate sets everything up: it records the activity in mSingleton, creates the
 * IZTLibBase instance and registers mListener, starts the voice API and share SDK with their
 * listeners, and builds the main-thread handler. Requests for login, payment, web pages and text
 * input are first parked in static fields or task objects, then posted to handler or
 * commandHandler so they run on the main thread. Results go back to native code through the static
 * native methods. Account data gathered at login lives in UserInfo and is read back through small
 * getters.
 */
package com.jaldetix.dzz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ga.MyApplication;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.WhineMode;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.DownloadListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.PlayListener;
import com.gotye.api.listener.RoomListener;
import com.drariren.R;
import com.valrovo.QuadaNiaActive;
import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.jaldetix.utils.LibWebViewActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class dzzActivity extends NativeActivity {
	private static final String TAG = "SDL";
	/**
	 * Web page request set by openUrl and read by gotoWebView once the HANDLER_GOTO_URL message
	 * reaches the main thread.
	 */
	private static String GUrl ;
	/**
	 * Page geometry shared by gotoWebView and luntan. enterLunTan does not set it, so the forum
	 * page reuses whatever the last openUrl call stored.
	 */
	private static int szX ;
	private static int szY ;
	private static int szWidth ;
	private static int szHeight;
	/**
	 * Zone chosen by setZone. giantPay applies it again before each payment.
	 */
	private static String GszZoneId;
	private static String GszZoneName ;
	/**
	 * Price as passed by native code. giantPay multiplies it by 100 before giving it to the
	 * payment object.
	 */
	private static int Gprice ;
	private static int Gamount ;
	private static String extraString;
	private static String GproductId; //产品ID
	private static String GproductName;  //产品名称
	private static String Gdescription; //产品描述
	private static String GPushToken ;
	private static String luntanUrl;
	/**
	 * Loading spinner created by showIndicator in onCreate and dismissed by the first audioInit
	 * call.
	 */
	private static ProgressDialog m_pDialog;
    protected static dzzActivity mSingleton = null;
	
	/**
	 * Values for msg.what on handler. HANDLER_GOTO_CREATE_ROOM has no case there, so it falls to
	 * default and is ignored.
	 */
	private static final int HANDLER_GOTO_INIT = 4;
	private static final int HANDLER_GOTO_LOGIN = 5;
	private static final int HANDLER_GOTO_PAY = 6;
	private static final int HANDLER_GOTO_URL = 7;
	private static final int HANDLER_GOTO_PUSHTOKEN = 8;
	private static final int HANDLER_GOTO_CREATE_ROOM = 9;
	private static final int HANDLER_GOTO_QUIT = 10;
	private static final int HANDLER_GOTO_LUNTAN = 11;
    protected static ViewGroup mLayout = null;
    /**
     * One shared output track. audioInit creates it only while it is null, and audioQuit clears it
     * so the next audioInit builds a new one.
     */
    protected static AudioTrack mAudioTrack;
    protected static NotificationManager mNotificationManager;
    protected static Intent mServiceIntent;
    
    protected Context mContext;
	/**
	 * Set by msc_StopListen for a cancelled recording. onStopTalk checks it to discard the result,
	 * then resets it to false.
	 */
	private static boolean isCancel;
	
	private static GotyeAPI api;
	/**
	 * Room that onLogin enters after the voice login succeeds. enterChatRoom has to run before
	 * that callback, or the room is not entered.
	 */
	private static GotyeRoom chatRoom;
	private static boolean isPlaying = false;
	/** Whether the download that msc_DownLoadMedia asked for has been asked for again. */
	private static boolean isRetried;
	/**
	 * Voice-chat identity used by msc_StartListen. It is created from UserInfo.uid in both the
	 * IZTLibBase login callback and the voice onLogin callback.
	 */
	private static GotyeUser user;

	public static final String APP_KEY = "YOUR_GOTYE_APP_KEY";
	
	 /**
	  * Assigned in onCreate. Static senders such as loginSDK, sdkPay and openUrl dereference it,
	  * so calling them before onCreate throws a NullPointerException.
	  */
	 private static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so that UserInfo.freeMem is filled in before native code can ask for it.
		getAvailMemory();
		// The IZTLibBase instance must exist before any getInstance() call below, including the
		// platform read and initGiantSDK.
		IZTLibBase.newInstance(dzzActivity.this);
		mContext = this;
        // Must be set before api.init below, because getContext() simply returns mSingleton. It must
        // also be set before the static helpers that go through mSingleton are called.
        mSingleton = this;
        // The spinner stays up until native code first calls audioInit.
        showIndicator();
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mServiceIntent = new Intent();
		mServiceIntent.setAction("com.amazing.ageofmagic");
		mServiceIntent.setPackage(getPackageName());
        // Platform code kept as text. The login callback compares it with "20" to decide whether
        // to report a quit dialog.
        UserInfo.platform = String.valueOf(IZTLibBase.getInstance().getPlatform());

		getWindow().setFlags(
			   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);		        
		mLayout = new AbsoluteLayout(this);
		setContentView(mLayout);		
		// mListener is an instance field, so it is already built by the time this registers it.
		initGiantSDK();
		api = GotyeAPI.getInstance();
		api.init(this.getApplicationContext(), APP_KEY, this.getContext().getPackageName());
	    
	    ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
	    // openShare reads this static callback, so sharing works only after onCreate has reached
	    // this point.
	    mShareCallback = new OneKeyShareCallback();
	    
	    api.addListener(new LoginListener() {
			
			@Override
			public void onReconnecting(int arg0, GotyeUser arg1) {
				
			}
			
			@Override
			public void onLogout(int code) {
				
			}
			
			@Override
			public void onLogin(int code, GotyeUser currentLoginUser) {
				 // Creates the voice user from the account id that the IZTLibBase login callback
				 // stored before it called api.login.
				 user = new GotyeUser(UserInfo.uid);
				if (chatRoom != null) {
		    		api.enterRoom(chatRoom);
				} else {
					Log.d(TAG, "语音进入房间失败") ;
				}
			}
		});
	   
	    api.addListener(new PlayListener() {
			
			@Override
			public void onPlaying(int code, int position) {
					isPlaying = true;
			}
			
			@Override
			public void onPlayStop(int code) {
				Log.e(TAG, "播放结束");
				playEnd();
				isPlaying = false;
			}
			
			@Override
			public void onPlayStartReal(int code, long time, String str) {
				
			}
			
			@Override
			public void onPlayStart(int code, GotyeMessage message) {
				
			}
		});
	    api.addListener(new RoomListener() {
			
			@Override
			public void onRequestRoomInfo(int arg0, GotyeRoom arg1) {
				
			}
			
			@Override
			public void onLeaveRoom(int arg0, GotyeRoom arg1) {
				
			}
			
			@Override
			public void onGetRoomMemberList(int arg0, GotyeRoom arg1,
					List<GotyeUser> arg2, List<GotyeUser> arg3, int arg4) {
				
			}
			
			@Override
			public void onGetRoomList(int arg0, List<GotyeRoom> arg1) {
				
			}
			
			@Override
			public void onEnterRoom(int arg0, long arg1, GotyeRoom arg2) {
				
			}
		});
	    api.addListener(new ChatListener() {
			
			@Override
			public void onStopTalk(int code, GotyeMessage message, boolean arg2) {
				// A normal stop with code 0 sends the clip. Code 809 is reported to native code
				// through shortTalk. Any other outcome, including a cancelled recording, takes the
				// last branch, where isCancel is reset for the next recording.
				if (!isCancel && code == 0) {
					Log.e(TAG, "录制成功");
					api.sendMessage(message);
				}
				else if(!isCancel && code == 809){
						shortTalk();
				} else {
					Log.e(TAG, "录制失败");
					isCancel = false;
				}
				// Native code is told the recording ended whatever the outcome.
				talkEnd();
			}
			
			@Override
			public void onStartTalk(int code, boolean arg1, int arg2, GotyeChatTarget arg3) {
				Log.e(TAG, "startTalk" + code);
				startTalk();
			}
			
			@Override
			public void onSendMessage(int code, GotyeMessage message) {
				// A failed send has no address: native code is told only of a sent message.
				if (code != 0) {
					Log.e(TAG, "发送失败" + code);
					return;
				}
				Log.e(TAG, message.getMedia().getUrl());
				UserInfo.gotyeUrl = message.getMedia().getUrl();
				// The media duration is in milliseconds and is stored as whole seconds with
				// integer division, so 4500 becomes "4". Both values must be set before
				// sendTalkUrl, because native code reads them back through getGotyeUrl and
				// getDuration.
				UserInfo.duration = String.valueOf(message.getMedia().getDuration() / 1000);
				sendTalkUrl();
			}
			
			@Override
			public void onReport(int code, GotyeMessage arg1) {
				
			}
			
			@Override
			public void onReleaseMessage(int code) {
				
			}
			
			@Override
			public void onReceiveMessage(int code, GotyeMessage arg1) {
				
			}
			
			@Override
			public void onDownloadMessage(int code, GotyeMessage message) {
				Log.e(TAG, "onDownLoadMessage" + message.getId());
				if(0 == code){
					// Native code is notified before playback starts. onPlayStop later reports the
					// end through playEnd.
					startPlay();
		    		Log.e(TAG, "开始播放");
					api.playMessage(message);
				}else{
					Log.e(TAG, "下载异常");
					// The failed message is asked for once more, not again after that.
					if (!isRetried) {
						isRetried = true;
						api.downloadAudio(message.getMedia().getUrl());
					}
				}
			}
			
			@Override
			public void onDecodeMessage(int code, GotyeMessage arg1) {
				
			}

			@Override
			public void onGetMessageList(int arg0, List<GotyeMessage> message) {
			}
		});
	    api.addListener(new DownloadListener() {
		
		@Override
		public void onDownloadMedia(int arg0, String arg1, String arg2) {
			
		}
	});
	    // The no-argument Handler binds to the looper of the thread that runs onCreate, the main
	    // thread, so every case below runs there.
	    handler = new Handler()
	    {
	    	public void handleMessage(Message msg)
	    	{
	    		switch (msg.what) {
	    		// Init needs no work here, because onCreate already called initGiantSDK.
	    		case HANDLER_GOTO_INIT:

	    			break;
	    		case HANDLER_GOTO_LOGIN:
	    			giantLogin();
	    			break;
	    		case HANDLER_GOTO_PAY:	    			
	    			giantPay();
	    			break;
	    		case HANDLER_GOTO_URL:
	    			gotoWebView();
	    			break;
	    		case HANDLER_GOTO_PUSHTOKEN:
	    			setJpushToken();
	    			break;	    			
	    		case HANDLER_GOTO_QUIT:
	    			quitGame();
	    			break;	    			
	    		case HANDLER_GOTO_LUNTAN:
	    			luntan();
	    			break;	    			
	    		default:
	    			break;
	    		}
	        }
	    };
	    // Analytics and the Facebook SDK are set up last, after the handler exists.
	    MyApplication.getInstance().trackScreenView("AHCM Screen");
	    // Set the Active app ID here
	    FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
	    FacebookSdk.sdkInitialize(getApplicationContext());
	    AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}
	private void luntan()
	{
        	// Same view activity as gotoWebView, but it is flagged as the forum page and reads
        	// luntanUrl instead of GUrl.
        	Intent intent = new Intent();        
    		intent.putExtra("url", luntanUrl);
    		intent.putExtra("x", szX);
    		intent.putExtra("y", szY);
    		intent.putExtra("width", szWidth);
    		intent.putExtra("height", szHeight);
    		intent.putExtra("isLunTan", true);
    		intent.setClass(dzzActivity.this, LibWebViewActivity.class);
    		startActivity(intent);
	}
	private void quitGame()
	{
		// Runs the SDK quit on the UI thread. When it comes through handler it is already on that
		// thread, so the Runnable just waits in the queue.
		dzzActivity.this.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
								
				IZTLibBase.getInstance().quitQuadaNia();				
				
			}
		});	      
	}
	@Override
	protected void onPause() {
		super.onPause();
		IZTLibBase.getInstance().onPauseQuadaNia();
	}
	@Override
	protected void onStop() {
		super.onStop();
		IZTLibBase.getInstance().onStopQuadaNia();
		MyApplication.getInstance().GA().reportActivityStop(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		IZTLibBase.getInstance().onResumeQuadaNia();
	}
	@Override
	protected void onStart() {
		super.onStart();
		IZTLibBase.getInstance().onStartQuadaNia();
		MyApplication.getInstance().GA().reportActivityStart(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		IZTLibBase.getInstance().onRestartQuadaNia();
	}
	private void jpushInit()
	{
		Log.e(TAG, "initJpush");
		
	}
    public static boolean setActivityTitle(String title) {
        // Posted to the command handler, which changes the title on the UI thread
        return mSingleton.sendCommand(COMMAND_CHANGE_TITLE, title);
    }

	public static void enterLunTan(String url)
	{
		// The URL is stored before the message is posted, so luntan reads it on the main thread.
		luntanUrl = url;
        Message msg = new Message();
        msg.what = HANDLER_GOTO_LUNTAN ;
        handler.sendMessage(msg);		
	}
	private void setJpushToken()
	{
		// Only logs the token. Nothing is registered here.
		if(UserInfo.pushToken != null)
		{	
			Log.e(" init Jpush with Uid", UserInfo.pushToken);		
		}
	} 	
    @Override
    protected void onDestroy() {
		// Shuts down the SDK instance and the notification service, then ends the whole process.
		IZTLibBase.getInstance().destroyQuadaNia();
		IZTLibBase.delInstance();
		if(mServiceIntent != null)
		{
			stopService( mServiceIntent );   
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
    }
	
	protected boolean onUnhandledMessage(int command, Object param) {
        return false;
    }
    
    static final int COMMAND_CHANGE_TITLE = 1;
    static final int COMMAND_UNUSED = 2;
	static final int COMMAND_TEXTEDIT_HIDE = 3;
    
    /**
     * Puts the command code in arg1 and the payload in obj for SDLCommandHandler. It returns false
     * when the message could not be queued.
     */
    boolean sendCommand(int command, Object data) {
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.obj = data;
        return commandHandler.sendMessage(msg);
    }
    
    protected static class SDLCommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Returns without acting when mSingleton has not been set yet.
            Context context = dzzActivity.getContext();
            if (context == null) {
                return;
            }
            switch (msg.arg1) {
            case COMMAND_CHANGE_TITLE:
                if (context instanceof Activity) {
                    ((Activity) context).setTitle((String) msg.obj);
                }
                break;
			case COMMAND_TEXTEDIT_HIDE:
				if (mTextEdit != null) {
	                mTextEdit.setVisibility(View.GONE);

	                // The keyboard is hidden using the edit view's window token, so this only has
	                // an effect after ShowTextInputTask has created mTextEdit.
	                InputMethodManager imm = (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(mTextEdit.getWindowToken(), 0);
				}
				break;

            // Any other command is handed to onUnhandledMessage, which here returns false and does
            // nothing.
            default:
                if (context instanceof dzzActivity) {
                    ((dzzActivity) context).onUnhandledMessage(msg.arg1, msg.obj);
                }
            }
        }
    }

    // Load the .so
    static {
	// Runs when the class is first initialised, before any native method below can be resolved.
	System.loadLibrary("gotye");
	System.loadLibrary("gotyeapi");
	System.loadLibrary("main");
    }
	
	public void initGiantSDK()
	{
		String userid = "1000";
		String username = "大主宰";
        // Passes mListener, so the outcome of init, login, logout and quit arrives in its
        // onFinished.
        IZTLibBase.getInstance().initQuadaNia(userid,username, true,mListener);
	}
	public void gotoWebView()
	{
		Intent intent = new Intent();        
		intent.putExtra("url", GUrl);
		intent.putExtra("x", szX);
		intent.putExtra("y", szY);
		intent.putExtra("width", szWidth);
		intent.putExtra("height", szHeight);
		intent.putExtra("isLunTan", false);
		intent.setClass(dzzActivity.this, LibWebViewActivity.class);
		startActivity(intent);        		
	}
	public void giantLogin()
	{
		//调用SDK的login方法，这里调用SDK登陆，并设置是否自动跳转到主界面
		String userid = "1";
		String username = "大主宰";
		// The result comes back asynchronously in mListener under QUADANIA_LOGIN.
		IZTLibBase.getInstance().loginQuadaNia(userid,username, true);
	}
	public void giantPay()
	{
		// When no one is logged in, nothing is charged. The user is sent to login, and native code
		// has to call sdkPay again afterwards.
		boolean bLogined = IZTLibBase.getInstance().isLogined();
		if(bLogined)
		{
			IZTLibBase.getInstance().setZoneId(GszZoneId);
			ZTPayInfo payInfo = new ZTPayInfo();
			payInfo.setProductId(GproductId);//产品id
			payInfo.setProductName(GproductName);//请传入你在游戏中对此计费点的命名
			payInfo.setExtra(extraString);
			payInfo.setExchangeRatio(1);
			payInfo.setMoneyName("元宝");
			// Example: a price of 6 sets an amount of 600.
			payInfo.setAmount(Gprice*100);//产品售价
			IZTLibBase.getInstance().payQuadaNia(payInfo);
		} else {
		
			giantLogin();
		}
		
	}
    public static void initSDK() {
        Message msg = new Message();
        msg.what = HANDLER_GOTO_INIT;
        handler.sendMessage(msg);
    }
	public static void loginSDK() {
        Message msg = new Message();
        msg.what = HANDLER_GOTO_LOGIN;
        handler.sendMessage(msg);
    }
	/**
	 * Unlike most setters here, this one calls the SDK right away on the caller's thread instead
	 * of posting to handler.
	 */
	public static void setZone(String zoneId,String zoneName)
	{
		GszZoneId = zoneId;
		GszZoneName = zoneName;
		IZTLibBase.getInstance().setZoneId(GszZoneId);
	}
	public static void enterUserCenter()
	{
		IZTLibBase.getInstance().enterCenterQuadaNia();
	}
	public static void enterChatRoom(String szRoomId)
	{
        // A null or empty id falls back to room 300020. Any id that is not a number makes
        // Long.parseLong throw NumberFormatException. The room is only recorded here: it is
        // entered later, in onLogin.
        if(szRoomId != null && !szRoomId.equals(""))
        {
        	chatRoom = new GotyeRoom();
            chatRoom.setRoomID(Long.parseLong(szRoomId));
        } else {
        	chatRoom = new GotyeRoom();
            chatRoom.setRoomID(Long.parseLong("300020"));
        }
	}
	/**
	 * Stores every argument in static fields before posting, because giantPay takes no parameters
	 * and reads those fields on the main thread.
	 */
	public static void sdkPay(String productId, String productName, String desc, String extras,int price,int num){
		GproductId = productId;//产品id
		GproductName = productName;
		Gdescription = desc;
		extraString = extras;
		Gprice = price;
		Gamount = num;
		
        Message msg = new Message();
        msg.what = HANDLER_GOTO_PAY;
        handler.sendMessage(msg);
	}
   	public static void openUrl(String szUrl,int x,int y,int width,int height){
		
   		GUrl = szUrl;
   		szX = x;
   		szY = y;
   		szWidth = width;
   		szHeight = height;
   		Message msg = new Message();
        msg.what = HANDLER_GOTO_URL;
        handler.sendMessage(msg);
	}
   	/**
   	 * Stores the available memory in whole megabytes as text, which getFreeMemMega() returns.
   	 */
   	private String getAvailMemory() {
	       ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	       ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	       am.getMemoryInfo(mi);         
	       Log.d(TAG,mi.availMem +"OS FREE MEM");
	       // Integer division truncates to whole megabytes. For example, 3,221,225,472 bytes gives
	       // "3072".
	       UserInfo.freeMem = String.valueOf(mi.availMem / (1024 * 1024));
	       return Formatter.formatFileSize(getBaseContext(), mi.availMem);
	   }

   	@SuppressWarnings("unused")
	private String getTotalMemory() {
   		String memInfoPath = "/proc/meminfo";
   		String firstLine="";        
   		String[] fields;
   		long initial_memory = 0;
   		try
   		{
   			FileReader fileReader = new FileReader(memInfoPath);
   			BufferedReader bufferedReader = new BufferedReader(
   			fileReader, 8192);
   			firstLine = bufferedReader.readLine();//读取meminfo第一行，系统总内存大小
       
   			// Splits the first /proc/meminfo line on whitespace. For "MemTotal: 2048000 kB",
   			// fields[1] is 2048000, which becomes 2,097,152,000 bytes. If an IOException occurs, 0
   			// is formatted instead.
   			fields = firstLine.split("\\s+");
   			for (String num : fields) {
   				Log.i(firstLine, num + "\t");        
   			}
   			//系统内存大小
   			initial_memory = Integer.parseInt(fields[1]) * 1024L;//获得系统总内存，单位是KB，乘以1024转换为Byte
   			bufferedReader.close();
       
   		} catch (IOException e) {
   		}
   		return Formatter.formatFileSize(getBaseContext(), initial_memory);//Byte转换为KB或者MB，内存大小规格化
   	}

	/**
	 * Shuts down voice chat and the SDK, then kills the process. sdkExit does the same two calls
	 * without ending the process.
	 */
	public static void exitGame(){
		Log.e(TAG, "exitGame");
		api.exit();
		IZTLibBase.getInstance().quitQuadaNia();
	    android.os.Process.killProcess(android.os.Process.myPid());   
	}
	
	public static void sdkExit(){
		api.exit();
		IZTLibBase.getInstance().quitQuadaNia();
	}
	
	public static void setJpushToken(String szToken)
	{
	}
	/**
	 * Returns "-1" when no account id has been stored yet, whether it is null or empty.
	 */
	public static String getUserId_2(){	
		if(UserInfo.uid != null && !UserInfo.uid.equals(""))
			return UserInfo.uid;
		return "-1";
	}
	public static String getToken(){
		return UserInfo.token;
	}
	//Copies the bundled icon asset to the given path
	private void copyBigDataToSD(String strOutFileName) throws IOException 
	{
        InputStream myInput;
         OutputStream myOutput = new FileOutputStream(strOutFileName);
        myInput = this.getAssets().open("icon.png");
        byte[] buffer = new byte[1024];
        // Copies in 1 KB chunks and stops at the first read that returns no bytes, which includes
        // -1 at end of stream.
        int length = myInput.read(buffer);
        while(length > 0)
        {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }

        myOutput.flush();
        myInput.close();
        myOutput.close();

     }
	/**
	 * Needs mSingleton and mShareCallback from onCreate. The dialog hides two platforms, and the
	 * result reaches native code through OneKeyShareCallback.
	 */
	public static void openShare(String title,String desc,String url)
	{
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon, dzzActivity.getContext().getString(R.string.app_name));
        oks.setTitle(title);
        oks.setText(desc);
        oks.setUrl("");
        oks.setSilent(false);
        oks.setDialogMode();
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setCallback(mShareCallback);     
        
        oks.show(dzzActivity.getContext());		
	}
	public static String getAccountName(){
		if(UserInfo.accountName != null && !UserInfo.accountName.equals("")){
			return UserInfo.accountName;
		}
		return "-1";
	}
   	public static String getGotyeUrl(){
		// An empty URL is returned as is. Only null becomes "-1".
		if(UserInfo.gotyeUrl != null ){
			return UserInfo.gotyeUrl;
		}
		return "-1";
	}
   	public static String getDuration(){
		// "0" is returned until a voice message has been sent.
		if(UserInfo.duration != null){
			return UserInfo.duration;
		}
		return "0";
	}
	public static String getPlatformId(){
		if(UserInfo.platform != null && !UserInfo.platform.equals("")){
			return UserInfo.platform;
		}
		return "-1";
	}
	public static String getModelName(){
		return UserInfo.MODEL;
	}
	public static String getOsName(){
		return UserInfo.osName;
	}
	public static String getChannelId(){
		return UserInfo.channelId;
	}
	public static String getMac(){
		return UserInfo.mac;
	}
	public static String getFreeMemMega(){
		return UserInfo.freeMem;
	}
	/**
	 * Callbacks into native code, resolved from the libraries loaded in the static block.
	 */
	public static native void onLogOut();
	public static native void onNativeKeyboardFocusLost();
	public static native void startTalk();
	public static native void talkEnd();
	public static native void shortTalk();
	public static native void sendTalkUrl() ;
	public static native void startPlay();
	public static native void playEnd() ;
	public static native void loginSuccess();
	public static native void onShareFail();
	public static native void onShareSuccess();
	public static native void onShareCancel();
	public static native void hasUserCenter();
	public static native void hasSwitchAccount();
	public static native void hasQuitDialog();
	public static native void closeWebView();
	
	public static void msc_Init()
	{
	
	}
	
	public static void msc_Exit()
	{
		Log.e(TAG, "msc_exit");
		// Leaves the voice service. msc_Logout does the same without the log line.
		api.logout();
	}
	
	public static void msc_Login(String uid)
	{
		// Logs in with the uid stored by the IZTLibBase login callback. The uid argument plays no
		// part.
		api.login(UserInfo.uid, null);
	}
	
	public static void msc_DownLoadMedia(String szUrl)
	{
		// Clears the retry flag, so each new download gets exactly one retry in onDownloadMessage.
		isRetried = false;
		api.downloadAudio(szUrl);
	}
	
	public static void msc_RegisterDelegate()
	{
	}
	
	public static void msc_RemoveDelegate()
	{
	}
	
	public static void msc_ClearCache()
	{
		api.clearCache();
	}
	
	public static void msc_Logout()
	{
		api.logout();
	}
	
	public static void msc_StartListen()
	{
		Log.e(TAG, "startListener");
		// Needs user, which only exists after a successful login. The clip is reported later
		// through onStartTalk and onStopTalk.
		api.startTalk(user ,WhineMode.DEFAULT, false, 60000);
	}
	
	public static void msc_StopListen(int flag)
	{
		// Flag 1 stops and keeps the recording. Any other value marks it cancelled first, so
		// onStopTalk does not send it.
		if(flag == 1)
			api.stopTalk();
		else {
			    isCancel = true;
			    api.stopTalk();
		}
		
	}
	
	public static void msc_Cancel()
	{
			
	}
	
	public static void setClipboardText(String strText)
	{
		 // API level 11 and above use android.content.ClipboardManager. Older releases fall back
		 // to the text-only android.text.ClipboardManager.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    ClipboardManager clipboard = (ClipboardManager)
			        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData.newPlainText("label", strText);
			    clipboard.setPrimaryClip(clip);
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
				getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			    clipboard.setText(strText);
			}
	}
	public static String getClipboardText()
	{
		String strPaste = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    ClipboardManager clipboard = (ClipboardManager) mSingleton
			        .getSystemService(Context.CLIPBOARD_SERVICE);
			    // Only the first clip item is read, coerced to text. With no primary clip, the
			    // empty initial value is returned.
			    if (clipboard.hasPrimaryClip()) {
		            android.content.ClipData.Item item = clipboard
		            .getPrimaryClip().getItemAt(0);
		    		// 获取item中的内容，并转成字符串
		            CharSequence str = item.coerceToText(mSingleton);
		            strPaste = str.toString();
			    }
			} else {
				
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mSingleton
				        .getSystemService(Context.CLIPBOARD_SERVICE);
				strPaste = clipboard.getText().toString();
				
			    
			}
		 return strPaste;
	}
	public static String getDeviceName()
	{
		Log.d(TAG, android.os.Build.BRAND + " " + android.os.Build.MODEL );
		return android.os.Build.BRAND + " " + android.os.Build.MODEL ;
	}
	public static String getDeviceVersion()
	{
		Log.d( TAG, "android " + android.os.Build.VERSION.RELEASE );
		return "android " + android.os.Build.VERSION.RELEASE ; 
	}
	public static String getNetworkOperator()
	{
		// Returns the literal "null" when there is no telephony service, otherwise the SIM
		// operator name.
		TelephonyManager tm = (TelephonyManager)dzzActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null){
			return "null";
		}
		Log.d( TAG, tm.getSimOperatorName() );
		return tm.getSimOperatorName() ;
	}
	
	public static String getNetworkType()
	{
		TelephonyManager tm = (TelephonyManager)dzzActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		Log.e("SDL", "the net type"+tm.getNetworkType());
		// Sorts the radio type into "2G", "3G" or "4G". Every unlisted type, including unknown,
		// falls to the default branch and returns "Wifi" without checking connectivity.
		if(tm != null){
			int type = tm.getNetworkType();
			switch(type)
			{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:		
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";	
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";		
			default:
				return "Wifi";
			}
		}else{
			return "Wifi";
		}
	}
	public static String httpPostRequest(String pathUrl, String requestString) 
    {
		HttpURLConnection httpConn = null;
        try 
        {	     
            URL url = new URL(pathUrl);      
            //打开连接      
            httpConn = (HttpURLConnection)url.openConnection();      
            //允许输出      
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            //请求方式      
            httpConn.setRequestMethod("POST");
            // Connect and read each time out after 5000 ms. A timeout lands in the catch block and
            // ends with "failed".
            httpConn.setReadTimeout(5000);
            httpConn.setConnectTimeout(5000);
            
    	    //获取输出流 
            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestString.getBytes());
            outputStream.flush();
            outputStream.close();
            // A response other than HTTP 200 skips parsing and also returns "failed".
            int responseCode = httpConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) // 连接成功
            {
	                // 当正确响应时处理数据
	                String readLine;
	                BufferedReader responseReader;
	                // 处理响应流，必须与服务器响应流输出的编码一致
	                responseReader = new BufferedReader(new InputStreamReader(
	                httpConn.getInputStream(), "utf-8"));
	                String returnString = "";
	                while ((readLine = responseReader.readLine()) != null) 
	                {
	                    // Lines are joined without newline separators before the JSON is parsed.
	                    returnString += readLine;
	                }
	                responseReader.close();
	                httpConn.disconnect();
	                JSONTokener tokener = new JSONTokener(returnString);
	                JSONObject joResult = new JSONObject(tokener);
	                // Returns "true" when "success" is true, otherwise the "msg" text. Example:
	                // {"success":false,"msg":"busy"} gives "busy". A missing key throws
	                // JSONException, which returns "failed".
	                boolean ret =  joResult.getBoolean("success");
	                if(ret)
	                {
	                	returnString = "true";
	                }
	                else
	                {
	                	returnString = joResult.getString("msg");	                	
	                }
	                return returnString;
            }
           
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (httpConn != null) httpConn.disconnect();
        }
        return "failed";
        
    }
	public static void setUserInfo(String roleId,String roleName,String roleLevel,String zoneId,String zoneName)
	{
		// Reports the same role and zone twice, once as a completed login and once as a created
		// role.
		IZTLibBase.getInstance().loginOkQuadaNia(roleId,roleName,roleLevel,zoneId,zoneName);
		IZTLibBase.getInstance().createRoleQuadaNia(roleId,roleName,roleLevel,zoneId,zoneName);
	}
	//加载提示
	private void showIndicator(){
		
		// Not cancelable, so the user cannot dismiss it while native code is still loading.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage(getResources().getString(R.string.game_load) + "...");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		if(!m_pDialog.isShowing()){
			m_pDialog.show();
		}
	}
	@SuppressWarnings("unused")
	private void hideIndicator(){
		if(m_pDialog.isShowing()){
			m_pDialog.cancel();
			m_pDialog.dismiss();
		}
	}

    public static boolean sendMessage(int command, int param) {
        // Boxes the int so it fits in msg.obj.
        return mSingleton.sendCommand(command, Integer.valueOf(param));
    }

    /**
     * Must run on the main thread because it changes views, so the task is posted instead of run
     * directly.
     */
    public static boolean showTextInput(int x, int y, int w, int h) {
        // Transfer the task to the main thread as a Runnable
        return mSingleton.commandHandler.post(new ShowTextInputTask(x, y, w, h));
    }

    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame. Example: stereo 16-bit gives 2 × 2 = 4.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
        
        // The first audio init marks the end of loading, so the spinner from onCreate is closed
        // here.
        if (m_pDialog != null && m_pDialog.isShowing()){
			m_pDialog.dismiss();
			m_pDialog.cancel();
		}

        // Use at least the minimum buffer size the platform requires
        desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);
        
        // When a track already exists, the new parameters are ignored and 0 is returned.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);
            
            // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                mAudioTrack = null;
                return -1;
            }

            mAudioTrack.play();
        }
        
        return 0;
    }

    public static void audioWriteShortBuffer(short[] buffer) {
        // Requires a track from a successful audioInit. Partial writes move i forward, a
        // zero-length write sleeps 1 ms and retries, and a negative result logs and drops the rest
        // of the buffer.
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                Log.w("SDL", "SDL audio: error return from write(short)");
                return;
            }
        }
    }
    
    public static void audioWriteByteBuffer(byte[] buffer) {
        // Same loop as audioWriteShortBuffer, for 8-bit data.
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                Log.w("SDL", "SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    public static void audioQuit() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack = null;
        } 
    }

    /**
     * Returns null until onCreate has set mSingleton.
     */
    public static Context getContext() {
        return mSingleton;
    }
    
    /**
     * Free space of the data directory (internal storage) in bytes. For example, 1000 available
     * blocks of 4096 bytes give 4,096,000. Both factors are long, so the product does not overflow int.
     */
    public static long getInternalStorageFreeSpace()
    {
    	File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    static class ShowTextInputTask implements Runnable {
        /*
         * This is used to regulate the pan&scan method to have some offset from
         * the bottom edge of the input region and the top edge of an input
         * method (soft keyboard)
         */
        static final int HEIGHT_PADDING = 15;

        /**
         * Position and size of the text region in layout pixels. The layout height adds
         * HEIGHT_PADDING, so h = 40 becomes 55.
         */
        public int x, y, w, h;

        public ShowTextInputTask(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        @Override
        public void run() {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    w, h + HEIGHT_PADDING, x, y);

            // The edit view is created once and added to mLayout. Later calls only move it, which
            // keeps a single view for SDLCommandHandler to hide.
            if (mTextEdit == null) {
                mTextEdit = new DummyEdit(dzzActivity.getContext());
                mLayout.addView(mTextEdit, params);
            } else {
                mTextEdit.setLayoutParams(params);
            }
            
            mTextEdit.setVisibility(View.VISIBLE);
            mTextEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager) dzzActivity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextEdit, 0);
        }
    }
    
    /**
     * Created while the activity is constructed, on the main thread, so its messages are handled
     * there.
     */
    Handler commandHandler = new SDLCommandHandler();
    protected static View mTextEdit;
    private static OneKeyShareCallback mShareCallback;
    
    public static int isWifiConnection()
    {
    	// Returns 1 only when the active network is Wi-Fi, and 0 when there is no active network
    	// or a different type.
    	ConnectivityManager connectivityManager = (ConnectivityManager)mSingleton.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo wifiNetworkInfo = null;
        if(connectivityManager != null)
        {
        	wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        	if (wifiNetworkInfo != null && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
        	{
        		return 1;
        	}
        }
    	return 0;
    }
    
    /**
     * Every notification request reuses the static mServiceIntent built in onCreate. The "op"
     * extra tells the service to create, cancel or clear.
     */
    public static void createNotification(int id, String content, int second)
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("op", "create");
    	bundle.putInt("id", id);
    	bundle.putString("content", content);
    	bundle.putInt("time", second);
    	mServiceIntent.putExtras(bundle);
    	mSingleton.startService(mServiceIntent);
    }
    
    public static void cancelNotification(int id)
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("op", "cancel");
    	bundle.putInt("id", id);
    	mServiceIntent.putExtras(bundle);
    	mSingleton.startService(mServiceIntent);
    }

    public static void cancelAllNotification()
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("op", "clear");
    	mServiceIntent.putExtras(bundle);
    	mSingleton.startService(mServiceIntent);
    }
    
    public static void openHomepage(String url)
    {
    	Intent intent = new Intent();
    	intent.setAction("android.intent.action.VIEW");    
    	Uri content_url = Uri.parse(url);   
    	intent.setData(content_url);
    	mSingleton.startActivity(intent);  
    }
    
    public static void installAPK(String url)
    {
    	File apkfile = new File(url);
    	if (!apkfile.exists()) {
    		Log.w("SDL", "installAPK file not found");
    	}else {

    		Intent i = new Intent(Intent.ACTION_VIEW);

    		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
    		      "application/vnd.android.package-archive");
        
    		mSingleton.startActivity(i);
    	}
    }
    /**
     * Non-static inner class, so onCreate creates it from the activity. Each outcome is passed
     * straight to the matching native callback.
     */
    public class OneKeyShareCallback implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int action) {
        	Log.e(TAG, "shareCancel");
        	onShareCancel();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        	Log.e(TAG, "completeShare");
        	onShareSuccess();
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
        	Log.e(TAG, "errorShare" + action + "and" + platform.toString());
        	onShareFail();
        }
    }
    
    /**
     * Receives every result from IZTLibBase, keyed by flag: login fills UserInfo and starts the
     * voice login, quit finishes the activity, logout tells native code, and a failed init is
     * tried again.
     */
    private IZTListener mListener = new IZTListener()
    {

		@Override
		public void onFinished(int flag, int ret, JSONObject json_obj) {
			switch (flag) {
			case ZTConsts.QUADANIA_LOGIN: {
				// login result
				if (ret == 0) { // success
					Log.e("login_json",json_obj.toString());
					// Each field is optional. Missing keys leave the earlier UserInfo value in
					// place, and a bad value is only logged.
					if (json_obj != null && json_obj.has("mobile_type")) {
						try {
							UserInfo.MODEL = json_obj.getString("mobile_type");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	                if(json_obj.has("token")) {
	                    try {
	                        UserInfo.token = json_obj.getString("token");
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
					if (json_obj != null && json_obj.has("accid")) {
						try {
							UserInfo.accountName = "Đổi tài khoản";
							UserInfo.uid = json_obj.getString("accid") ;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(json_obj != null && json_obj.has("imei"))
					{
						try {
							UserInfo.imei = json_obj.getString("imei");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(json_obj != null && json_obj.has("mac")) {
						try {
							UserInfo.mac = json_obj.getString("mac");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(json_obj != null && json_obj.has("channel")) {
						try {
							UserInfo.channelId = String.valueOf(json_obj.getInt("channel"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(json_obj != null && json_obj.has("ip")) {
						try {
							UserInfo.ip = json_obj.getString("ip");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Native code is told of the login before the voice login starts. The voice
					// onLogin callback then enters chatRoom.
					loginSuccess();
					user = new GotyeUser(UserInfo.uid);
					api.login(UserInfo.uid, null);
					// Platform "20" reports a quit dialog whatever the SDK itself says, so
					// hasQuitDialog can be called twice.
					if(UserInfo.platform.equalsIgnoreCase("20")) {
						hasQuitDialog();
					}
					if (IZTLibBase.getInstance().isHasCenterQuadaNia()) {
						hasUserCenter();
					}
					if (IZTLibBase.getInstance().isHasQuitDialog()) {
						hasQuitDialog();
					}
					if(IZTLibBase.getInstance().isHasSwitchAccountQuadaNia()) {
						hasSwitchAccount();
					}
				} else // fail  
				{
					// On failure, login is tried again only while the SDK reports that no one is
					// logged in.
					if(!IZTLibBase.getInstance().isLogined())
					{
						giantLogin();
					}
				}
			}
				break;
			case ZTConsts.QUADANIA_QUIT:{
				// quit
				finish();
			}
				break;	        
			case ZTConsts.QUADANIA_LOGOUT:{
				// logout
				Log.e("SDL", "logout");
				onLogOut();
			}
				break;
			case ZTConsts.QUADANIA_INIT:
			{
				if(ret != 0)
				{
					// Retries initialisation for every non-zero result, with no limit on the
					// number of attempts.
					initGiantSDK();
				}
	
			}
				break;
			default:
				break;
			}
		}
    };
    /**
     * Logs a message for each activation result, then always logs the end.
     */
    private IMZTActiveTListener mImztListener =new IMZTActiveTListener(){

		@Override
		public void onFinished(int what, String extra) {
			switch (what) {
			case QuadaNiaActive.QUADANIA_ACTIVE_SUCCESS:
				Log.e(TAG, "Kích hoạt thành công");
				break;
			case QuadaNiaActive.QUADANIA_ACTIVE_FAILED:
				Log.e(TAG, "Kích hoạt thất bại");
				break;
			case QuadaNiaActive.QUADANIA_QUERY_CODEURL:
				Log.e(TAG, "Mã kích hoạt không chính xác");
				break;
			case QuadaNiaActive.QUADANIA_NONEED_ACTIVE:
				Log.e(TAG, "Không cần kích hoạt");
				break;
			}
			Log.e(TAG, "finish Active");
		}
    	
    };
}
