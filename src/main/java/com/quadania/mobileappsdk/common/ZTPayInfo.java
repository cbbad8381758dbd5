/*
 * Mutable bean for one payment request, filled through setters; only the product id, extra data,
 * amount and order id have getters, so the other fields can be written but not read back here.
 */
package com.quadania.mobileappsdk.common;

/**
 * One payment request of the game. The amount is in fen (price times 100).
 */
public class ZTPayInfo {
	private String productId;
	private String productName;
	private String extra;
	private int exchangeRatio;
	private String moneyName;
	/**
	 * An int in fen: a price of 6.00 is stored as 600, and no range is checked.
	 */
	private int amount;
	private String orderId;
	private String time;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setExchangeRatio(int exchangeRatio) {
		this.exchangeRatio = exchangeRatio;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
