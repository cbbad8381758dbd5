/*
 * Central constants: payment type codes, server URLs picked once by debug mode, and the parameter
 * key names used in request maps.
 */
package com.quadania.sdk.payment.util;

import com.quadania.sdk.payment.util.GammPayFactory;

public class ConstantsUtil {

	/**支付宝快捷支付**/
	public static final String ALIPAY_FAST_PAYMENTS = "alipaydut";
	
	/**支付宝直接帐号支付**/
	public static final String ALIPAY_ACCOUNT_PAYMENTS = "alipaydirect";
	
	/**GAMM服务地址**/
	public static class URL{
		/**
		 * Assigned in the static block below, which runs once when URL is first initialized.
		 * isDebug() is read only then, so changing debug mode later does not move the URLs.
		 */
		public static String BASIC_URL  = "";
		/**根据调试模式选择服务地址**/
		static{
			
			if (GammPayFactory.getInstance().isDebug()) {
				BASIC_URL = "http://203.0.113.10:91/";
			}else {
				BASIC_URL = "http://sdk.payment.example/s/";
			}
			
		}
		
		/**
		 * Static initializers run in textual order, so these finals see the base that the static
		 * block chose. For example, APP_MONEY_LIST is that base followed by app/paylist.
		 */
		public static final String APP_SHIP_URL 		= BASIC_URL+"app";
		/**金额列表**/
		public static final String APP_MONEY_LIST 		= BASIC_URL+"app/paylist";
		/**支付**/
		public static final String APP_PAY 		  		= BASIC_URL+"pay";
		/**19充值卡**/
		public static final String PAY_19CHANLE 		= BASIC_URL+"pay/pay19chanle";
		
	}
	
	/**键值参数**/
	public static class KEY {
		
		/**
		 * These are map keys and response field names, not values.
		 */
		public static final String RESULTINFO  = "resultinfo";
		public static final String PAYMENTLISTS= "paymentlists";
		/**应用ID**/
		public static final String APPID		= "appid";
		/**订单ID**/
		public static final String ORDER3RD		= "order3rd";
		/**计费点**/
		public static final String PAYID		= "payid";
		/**用户ID**/
		public static final String UID			= "uid";
		public static final String PID			= "pid";
		public static final String NOTIFY		= "notify";
		/**时间**/
		public static final String TIMESTAMP	= "timestamp";
		/**签名**/
		public static final String SIGN			= "sign";
		
		public static final String MISHORIZONTALSCREEN = "mIsHorizontalScreen";
		/**金额**/
		public static final String FEE				= "fee";
		/**道具名称**/
		public static final String SHIPNAME 		= "shipname";
		/**道具价格**/
		public static final String SHIPPRICE		= "shipprice";
		public static final String BTNMONEY 		= "btnmoney";
		/**显示金额**/
		public static final String SHOWMONEY		= "showmoney";
	}
	
}
