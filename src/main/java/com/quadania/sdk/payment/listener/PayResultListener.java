package com.quadania.sdk.payment.listener;

/**
 * 支付结果回调接口
 * 
*/
public interface PayResultListener{
	
	/**
	 * 本接口将结果通过方法参数回传
	 * @param result :返回支付结果的详细信息
	 */
	public abstract void getResult(Object result);
}
