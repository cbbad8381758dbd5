/*
 * Mutable bean for one card type; only its id can be read back, while the name, info and code are
 * set but have no getter here.
 */
package com.quadania.sdk.payment.entity;

/**
 * 19充值卡类型
 */
public class OneNinePay {

	private String id;
	private String name;
	private String info;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
