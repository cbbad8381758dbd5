// Stand-in for the Gotye voice chat client, its server and the microphone: voice messages are kept
// in memory, talks and plays are timed with the clock, and listeners are called on the main thread.
package com.gotye.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.GotyeListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.PlayListener;
import com.gotye.api.listener.RoomListener;

public class GotyeAPI {
	private static final String TAG = "GotyeAPI";
	private static final int CODE_OK = 0;
	/** A talk shorter than MIN_TALK_MS. */
	private static final int CODE_TOO_SHORT = 809;
	/** A download of a URL under which no message is kept. */
	private static final int CODE_NOT_FOUND = 404;
	/** A send while the voice server cannot be reached. */
	private static final int CODE_UNREACHABLE = 300;
	private static final long MIN_TALK_MS = 1000;

	private static GotyeAPI instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<GotyeListener> listeners = new CopyOnWriteArrayList<GotyeListener>();
	private final Map<String, GotyeMessage> kept = new HashMap<String, GotyeMessage>();
	private String appKey;
	private boolean reachable = true;
	private long lastMessageId;
	/** SystemClock.elapsedRealtime() when the current talk began, -1 when no talk is on. */
	private long talkStart = -1;
	private boolean talkRealtime;
	/** SystemClock.elapsedRealtime() when the current play stops. */
	private long playEnd;

	private final Runnable autoStopTalk = new Runnable() {
		@Override
		public void run() {
			stopTalk();
		}
	};

	private final Runnable playStop = new Runnable() {
		@Override
		public void run() {
			for (GotyeListener l : listeners) {
				if (l instanceof PlayListener) {
					((PlayListener) l).onPlayStop(CODE_OK);
				}
			}
		}
	};

	/** Runs deliver for each listener on the main thread. */
	private abstract class Event implements Runnable {
		@Override
		public void run() {
			for (GotyeListener l : listeners) {
				deliver(l);
			}
		}

		abstract void deliver(GotyeListener l);
	}

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	public synchronized void init(Context context, String appKey, String packageName) {
		this.appKey = appKey;
		Log.i(TAG, "init " + appKey + " for " + packageName);
	}

	public void addListener(GotyeListener listener) {
		listeners.add(listener);
	}

	public synchronized void login(String name, String password) {
		final GotyeUser user = new GotyeUser(name);
		Log.i(TAG, "login " + user.name);
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof LoginListener) {
					((LoginListener) l).onLogin(CODE_OK, user);
				}
			}
		});
	}

	public synchronized void logout() {
		Log.i(TAG, "logout");
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof LoginListener) {
					((LoginListener) l).onLogout(CODE_OK);
				}
			}
		});
	}

	public synchronized void enterRoom(final GotyeRoom room) {
		Log.i(TAG, "enter room " + room.roomId);
		final long lastId = lastMessageId;
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof RoomListener) {
					((RoomListener) l).onEnterRoom(CODE_OK, lastId, room);
				}
			}
		});
	}

	/** Starts timing a talk; it stops by itself after maxDurationMs. */
	public synchronized void startTalk(final GotyeChatTarget target, final WhineMode mode, final boolean realtime, int maxDurationMs) {
		talkStart = SystemClock.elapsedRealtime();
		talkRealtime = realtime;
		mainHandler.postDelayed(autoStopTalk, maxDurationMs);
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onStartTalk(CODE_OK, realtime, mode.ordinal(), target);
				}
			}
		});
	}

	/** Ends the current talk with a voice message as long as the time talked. */
	public synchronized void stopTalk() {
		if (talkStart < 0) {
			return;
		}
		mainHandler.removeCallbacks(autoStopTalk);
		long talked = SystemClock.elapsedRealtime() - talkStart;
		talkStart = -1;
		final GotyeMessage message = new GotyeMessage(++lastMessageId, new GotyeMedia(null, (int) talked));
		final int code = talked < MIN_TALK_MS ? CODE_TOO_SHORT : CODE_OK;
		final boolean realtime = talkRealtime;
		Log.i(TAG, "talked " + talked + " ms");
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onStopTalk(code, message, realtime);
				}
			}
		});
	}

	/** For tests only: whether the voice server can be reached; while it cannot, sends fail. */
	public synchronized void setReachable(boolean reachable) {
		this.reachable = reachable;
	}

	/** Keeps the message under a new URL; a failed send leaves it without one. */
	public synchronized void sendMessage(final GotyeMessage message) {
		final int code = reachable ? CODE_OK : CODE_UNREACHABLE;
		if (reachable) {
			message.getMedia().url = "gotye://" + appKey + "/voice/" + message.getId();
			kept.put(message.getMedia().getUrl(), message);
		}
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onSendMessage(code, message);
				}
			}
		});
	}

	public synchronized void downloadAudio(String url) {
		GotyeMessage found = kept.get(url);
		final int code = found != null ? CODE_OK : CODE_NOT_FOUND;
		final GotyeMessage message = found != null ? found : new GotyeMessage(0, new GotyeMedia(url, 0));
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onDownloadMessage(code, message);
				}
			}
		});
	}

	/** A play still going is stopped first; this one stops once its duration has passed. */
	public synchronized void playMessage(final GotyeMessage message) {
		long now = SystemClock.elapsedRealtime();
		if (now < playEnd) {
			mainHandler.removeCallbacks(playStop);
			mainHandler.post(playStop);
		}
		playEnd = now + message.getMedia().getDuration();
		mainHandler.post(new Event() {
			@Override
			void deliver(GotyeListener l) {
				if (l instanceof PlayListener) {
					((PlayListener) l).onPlayStart(CODE_OK, message);
					((PlayListener) l).onPlaying(CODE_OK, 0);
				}
			}
		});
		mainHandler.postDelayed(playStop, message.getMedia().getDuration());
	}

	/** The stand-in keeps no local copy of its own, so there is nothing to clear: the server keeps what was sent. */
	public void clearCache() {
	}

	/** Drops the talk, the plays and the listeners. */
	public synchronized void exit() {
		talkStart = -1;
		playEnd = 0;
		mainHandler.removeCallbacksAndMessages(null);
		listeners.clear();
	}
}
