/*
 * Immutable description of one payment method, fixed in the constructor; showstatus is stored but
 * has no getter here, and paymethod, not the row id, identifies the method.
 */
package com.quadania.sdk.payment.entity;

/**
 * 支付方式
 */
public class PaymentList {

	private String id;
	private String payname;
	/**图标地址**/
	private String paycoin;
	private String showstatus;
	/**支付方式标识**/
	private String paymethod;

	public PaymentList(String id, String payname, String paycoin, String showstatus, String paymethod) {
		this.id = id;
		this.payname = payname;
		this.paycoin = paycoin;
		this.showstatus = showstatus;
		this.paymethod = paymethod;
	}

	public String getId() {
		return id;
	}

	public String getPayname() {
		return payname;
	}

	public String getPaycoin() {
		return paycoin;
	}

	public String getPaymethod() {
		return paymethod;
	}
}
