/*
 * Mutable holder of four strings, spid, image, count and payFee, set together by the constructor
 * and one at a time by setters; none is parsed or validated.
 */
package com.quadania.sdk.payment.entity;

public class Payment {

	private String spid;
	private String image;
	private String count;
	private String payFee;

	public Payment(String spid,String image,String count,String payFee){
		this.spid = spid;
		this.image=image;
		this.count=count;
		this.payFee=payFee;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

}
