/*
 * Holds fixed string constants for the Alipay client: a partner identifier, a seller account, a
 * merchant private key and an Alipay public key, all public static finals.
 */
package com.quadania.sdk.payment.alipay;

public final class Keys {

	// 合作者身份ID
	public static final String DEFAULT_PARTNER = "";

	// 卖家支付宝账户
	public static final String DEFAULT_SELLER = "";

	// 商户（RSA）私钥
	public static final String PRIVATE = "";

	// 支付宝（RSA）公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCn7be3ZakuFx+Ve/MyiPUE7hdJ13Fz8xaZPbwJetkr116L2SPpwM5tuna/xIs6iF2FbThZcT9mtmZkkgRVspe9GIz6qMVDdqgwoor6QXn3ZnMlwQw/XcNIgw8TcGPe5cDtVs2WC8oderOHUbIAbKS1jCxJDBaAavhbuAbNDYXp9wIDAQAB";

}
