/*
 * Pairs a public result code with a response string fixed at construction.
 */
package com.valrovo.ztactiveplugin;

/**
 * One result of the activation plug-in for its listener.
 */
public class MZTMessage {
	public int mWhat;
	private String mResponse;

	public MZTMessage(int what, String response) {
		mWhat = what;
		mResponse = response;
	}

	public String getResponse() {
		return mResponse;
	}
}
