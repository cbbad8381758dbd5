// Stand-in for the Gotye voice chat client's room listener.
package com.gotye.api.listener;

import java.util.List;

import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

public interface RoomListener extends GotyeListener {
	void onEnterRoom(int code, long lastMessageId, GotyeRoom room);

	void onLeaveRoom(int code, GotyeRoom room);

	void onGetRoomList(int code, List<GotyeRoom> rooms);

	void onGetRoomMemberList(int code, GotyeRoom room, List<GotyeUser> totalMembers, List<GotyeUser> pageMembers, int pageIndex);

	void onRequestRoomInfo(int code, GotyeRoom room);
}
