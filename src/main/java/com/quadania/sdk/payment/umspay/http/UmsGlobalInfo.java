/*
 * Process-wide static network state shared by the umspay HTTP code: executor, last results and
 * timestamps, session ID, status flags and timeout.
 */
package com.quadania.sdk.payment.umspay.http;

public class UmsGlobalInfo {

	public  static TaskExecutor taskExecutor = null; //http线程队列存放的地方
	public  static String netResult;
	public  static String netResultForImg;
	public  static String netTimestamp = "";
	public  static String netTimestampForImg = "";
	public  static String sessionID = "";
	public  static int netStatus = 1;
	public  static byte netWorkClass = 0;
	public  static boolean isCancelThread = false;
	public  static HttpTask currentHttpTask = null;
	/**
	 * 20*1000 ms is 20 seconds.
	 */
	public  static int netTimeOut = 20*1000; //单位是ms

}
