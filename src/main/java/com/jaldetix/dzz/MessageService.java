/*
 * Schedules plain text notifications. A caller starts the service with an intent whose extras hold
 * an "op" of create, cancel or clear, plus an id. onStart adds or removes entries in a Hashtable
 * that it shares with a background thread. That thread wakes every 5 s, posts each entry that is
 * due under its own id and then drops it. onCreate must run before any onStart, because it builds
 * the table, gets the notification manager and starts the thread; onDestroy only sets the flag
 * that ends the loop.
 */
package com.jaldetix.dzz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.drariren.R;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageService extends Service {
	private MessageService mMessageService = null;
	private MessageThread messageThread = null;
	/**
	 * Pending messages keyed by the caller's id. The same id is used as the notification id, so
	 * cancel and clear can remove both a pending entry and a notification already shown.
	 */
	private Hashtable<Integer, MessageInfo> messageInfo;
	private NotificationManager mNotificationManager = null;
	
	/**
	 * One pending message: its title text and its due time as an absolute epoch time in
	 * milliseconds.
	 */
	private class MessageInfo {
		public String content;
		public long time;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mMessageService = this;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageInfo = new Hashtable<Integer, MessageInfo>();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String op = bundle.getString("op");
			if (op.equals("create")) {
				MessageInfo info = new MessageInfo();
				info.content = bundle.getString("content");
				// "time" is a delay in seconds. The 1000L makes the product a long, so a large
				// delay cannot overflow int; for example, time 60 at now T gives T + 60000. A
				// create that reuses an id replaces the earlier entry.
				info.time = System.currentTimeMillis() + bundle.getInt("time") * 1000L;
				messageInfo.put(bundle.getInt("id"), info);
			} else if (op.equals("cancel")) {
				int id = bundle.getInt("id");
				messageInfo.remove(id);
				mNotificationManager.cancel(id);	
			} else if (op.equals("clear")) {
				messageInfo.clear();
				mNotificationManager.cancelAll();	
			}
		}
	}

	@Override
	public void onDestroy() {
		// The loop reads this flag only between passes, so the thread can finish its current sleep
		// and one more pass before it exits.
		messageThread.isRunning = false;
		super.onDestroy();
	}
	
	// Polls every 5 seconds and posts the scheduled messages that are due
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;
		public void run() {
			while(isRunning) {
				try {
					Thread.sleep(5000);
					long currentTime = System.currentTimeMillis();
					for (Enumeration<Integer> e = messageInfo.keys(); e.hasMoreElements();) {
						Integer key = e.nextElement();
						MessageInfo info = messageInfo.get(key);
						if (info != null) {
							// Entries are checked once per 5 s pass, so a notification can appear
							// up to about 5 s after its due time.
							if (currentTime >= info.time) {	
					       		Intent appIntent = new Intent(mMessageService, dzzActivity.class);
					       		appIntent.setAction(Intent.ACTION_MAIN);
					       		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					       		PendingIntent pendingIntent = PendingIntent.getActivity(mMessageService, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					       		Notification notification = new Notification.Builder(mMessageService).setSmallIcon(R.drawable.icon)
					       				.setTicker(info.content).setWhen(currentTime).setContentTitle(info.content).setContentText("")
					       				.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).build();
					       		if (notification != null) {
					       			mNotificationManager.notify(key, notification);
								}
					       		// The entry is removed right after it is posted, so each scheduled
					       		// message fires only once.
					       		messageInfo.remove(key);	
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
