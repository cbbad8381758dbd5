/*
 * Posts delayed notifications. onStart reads commands from intent extras and edits a shared table
 * of pending messages keyed by id. A thread started in onCreate checks that table every five
 * seconds, posts each entry that is due and removes it. The id is also the notification id, so
 * cancel and clear withdraw both pending and shown messages.
 */
package org.libsdl.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.drariren.R;
import com.jaldetix.dzz.dzzActivity;

import java.util.Enumeration;
import java.util.Hashtable;

//定时推送通知服务
public class MessageService extends Service{

	private MessageService mMessageService = null;
	private MessageThread messageThread = null;
	private class MessageInfo
	{
		public String  content = null;  //推送通知的内容
		public long    time = 0;        //推送通知闹钟的时间
	}
	
	/**
	 * Shared by onStart and the polling thread; Hashtable synchronizes each single call.
	 */
	private Hashtable<Integer, MessageInfo> messageInfo = null;
	private NotificationManager mNotificationManager = null;
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
    @Override
	public void onCreate()
	{
    	mMessageService = this;
    	mNotificationManager = (NotificationManager)this.getSystemService
			    (NOTIFICATION_SERVICE);
    	messageInfo = new Hashtable<Integer, MessageInfo>();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}
    
    @Override
	public void onStart(Intent intent, int id)
	{
    	if(intent != null)
    	{
    		Bundle bundle = intent.getExtras();
        	String op = bundle.getString("op");
        	if(op.equals("create"))
        	{
        		MessageInfo info = new MessageInfo();
        		info.content = bundle.getString("content");
        		// The delay extra is in seconds: with "time" = 60 the due time is now + 60000 ms,
        		// and the message is posted on the first poll at or after that moment.
        		info.time = System.currentTimeMillis() + bundle.getInt("time") * 1000L;
        		// Reusing an id replaces the pending message stored under it.
        		messageInfo.put(bundle.getInt("id"), info);
        	}
        	else if(op.equals("cancel"))
        	{
        		int cid = bundle.getInt("id");
        		messageInfo.remove(cid);
        		mNotificationManager.cancel(cid);
        	}
        	else if(op.equals("clear"))
        	{
        		messageInfo.clear();
        		mNotificationManager.cancelAll();
        	}
    	}
	}
    
    @Override
	public void onDestroy()
	{
		messageThread.isRunning = false;
		super.onDestroy();
	}
    
    class MessageThread extends Thread
    {
    	/**
    	 * Volatile so the stop flag set by onDestroy on another thread is seen by this loop.
    	 */
    	public volatile boolean isRunning = true;
    	public void run()
    	{	
    		Notification notification = null;
    		while(isRunning)
    		{
    			try {
					// A stop request takes effect only after the current sleep ends, so up to five
					// seconds later.
					Thread.sleep(5000);
					long currtime = System.currentTimeMillis();
					
					Enumeration<Integer> keys = messageInfo.keys();
					while( keys.hasMoreElements() )
					{
						Integer key = keys.nextElement();
						MessageInfo info = messageInfo.get(key);
						// A cancel or clear may remove the entry after its key was read, leaving
						// the lookup empty.
						if (info == null) continue;
						if (currtime >= info.time)
						{
							//到了推送通知的时间
							Intent i = new Intent(mMessageService, dzzActivity.class);
							i.setAction(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_LAUNCHER);
							PendingIntent pi = PendingIntent.getActivity
							(
								mMessageService, 
								0,
								i,
								PendingIntent.FLAG_UPDATE_CURRENT
							);
								
							notification = new Notification.Builder(mMessageService).setSmallIcon(R.drawable.icon)
									.setTicker(info.content).setWhen(currtime).setContentTitle(info.content).setContentText("")
									.setContentIntent(pi).setDefaults(Notification.DEFAULT_ALL).build();
							if (notification != null)
							{
								mNotificationManager.notify(key, notification);
							}
							// Removed after posting so each message fires only once.
							messageInfo.remove(key);
						}
					}
				}
    			catch (InterruptedException e)
    			{
					// An interrupt does not end the loop; it keeps running while isRunning is
					// true.
					e.printStackTrace();
				}
    		}
    	}
    }
}
