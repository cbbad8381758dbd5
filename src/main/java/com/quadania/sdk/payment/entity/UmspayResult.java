/*
 * Mutable bean for a card-plugin payment result, with all values kept as text. Transaction id,
 * merchant id and order amount are set only; the merchant order id, the response code and its
 * description can also be read back.
 */
package com.quadania.sdk.payment.entity;

/**
 * 银联插件支付结果
 */
public class UmspayResult {

	private String transId;
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderAmt;
	private String respCode;
	private String respDesc;

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
