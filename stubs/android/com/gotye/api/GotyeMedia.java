// Stand-in for the Gotye voice chat client: the voice recording a message carries.
package com.gotye.api;

public class GotyeMedia {
	String url;
	private final int duration;

	GotyeMedia(String url, int duration) {
		this.url = url;
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	/** Length of the recording in milliseconds. */
	public int getDuration() {
		return duration;
	}
}
