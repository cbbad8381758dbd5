// Stand-in for the Gotye voice chat client's user.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
	final String name;

	public GotyeUser(String name) {
		this.name = name;
	}
}
