/*
 * A Task whose doTask yields a String; it adds nothing else.
 */
package com.quadania.sdk.payment.umspay.http;

/**
 * 银联插件的网络任务
 */
public abstract class HttpTask extends Task<String> {

	public HttpTask(TaskListener listener) {
		super(listener);
	}
}
