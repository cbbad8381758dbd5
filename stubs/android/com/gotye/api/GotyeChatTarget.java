// Stand-in for the Gotye voice chat client: whom a talk is addressed to, a user or a room.
package com.gotye.api;

public abstract class GotyeChatTarget {
}
