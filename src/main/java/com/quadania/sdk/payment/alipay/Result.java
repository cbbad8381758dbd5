/*
 * Parses the text a payment client returns, shaped as in the class comment. parseResult must run
 * before resultStatus, memo and isSignOk are read: it maps the status code to a message, takes the
 * memo, and verifies the result part's signature with Keys.PUBLIC decoded from Base64 as an X.509
 * RSA key.
 */
package com.quadania.sdk.payment.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝客户端返回结果：resultStatus={...};memo={...};result={...}
 */
public class Result {

	private static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		STATUS.put("9000", "操作成功");
		STATUS.put("4000", "系统异常");
		STATUS.put("4001", "数据格式不正确");
		STATUS.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		STATUS.put("4004", "该用户已解除绑定");
		STATUS.put("4005", "绑定失败或没有绑定");
		STATUS.put("4006", "订单支付失败");
		STATUS.put("4010", "重新绑定账户");
		STATUS.put("6000", "支付服务正在进行升级操作");
		STATUS.put("6001", "用户中途取消支付操作");
		STATUS.put("7001", "网页支付失败");
	}

	private String mResult;

	String resultStatus = null;
	String memo = null;
	boolean isSignOk = false;

	public Result(String result) {
		this.mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void parseResult() {
		String status = getContent(mResult, "resultStatus={", "}");
		// A known code becomes its message followed by the code, so "9000" gives the 9000 message
		// plus "(9000)"; an unknown code stays as it is, and a missing one stays null.
		resultStatus = STATUS.containsKey(status) ? STATUS.get(status) + "(" + status + ")" : status;
		memo = getContent(mResult, "memo={", "}");
		// With a null end the result runs to the last "}" of the whole text.
		String result = getContent(mResult, "result={", null);
		isSignOk = checkSign(result);
	}

	/**
	 * 用支付宝公钥验证result中的sign，签名内容为sign_type之前的部分
	 */
	private boolean checkSign(String result) {
		// A null result, or one without &sign_type=, fails the check at once.
		int end = result == null ? -1 : result.indexOf("&sign_type=");
		String sign = end < 0 ? null : getContent(result, "&sign=\"", "\"");
		if (sign == null) {
			return false;
		}
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
					Base64.decode(Keys.PUBLIC, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			// The signed bytes are the UTF-8 text before &sign_type=: for
			// a="1"&sign_type="RSA"&sign="S" that is a="1", checked against S decoded from Base64.
			signature.update(result.substring(0, end).getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// A bad key, bad Base64 or any other failure counts as an unverified signature.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 取start之后到end之间的内容，end为null时取到最后一个"}"
	 */
	private String getContent(String src, String start, String end) {
		int from = src.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		int to = end != null ? src.indexOf(end, from) : src.lastIndexOf("}");
		// Also covers an end that is not found, since indexOf then gives -1. For example, start
		// "resultStatus={" in "resultStatus={9000}" gives from 14 and to 18, so the result is
		// "9000".
		if (to < from) {
			return null;
		}
		return src.substring(from, to);
	}
}
