// Stand-in for the Gotye voice chat client's message listener.
package com.gotye.api.listener;

import java.util.List;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;

public interface ChatListener extends GotyeListener {
	void onStartTalk(int code, boolean realtime, int whineMode, GotyeChatTarget target);

	void onStopTalk(int code, GotyeMessage message, boolean realtime);

	void onSendMessage(int code, GotyeMessage message);

	void onReceiveMessage(int code, GotyeMessage message);

	void onDownloadMessage(int code, GotyeMessage message);

	void onDecodeMessage(int code, GotyeMessage message);

	void onReleaseMessage(int code);

	void onReport(int code, GotyeMessage message);

	void onGetMessageList(int code, List<GotyeMessage> messages);
}
