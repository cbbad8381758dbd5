// Stand-in for the Gotye voice chat client's chat room.
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
	long roomId;

	public void setRoomID(long roomId) {
		this.roomId = roomId;
	}
}
