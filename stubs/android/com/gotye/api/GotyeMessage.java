// Stand-in for the Gotye voice chat client's voice message.
package com.gotye.api;

public class GotyeMessage {
	private final long id;
	private final GotyeMedia media;

	GotyeMessage(long id, GotyeMedia media) {
		this.id = id;
		this.media = media;
	}

	public long getId() {
		return id;
	}

	public GotyeMedia getMedia() {
		return media;
	}
}
