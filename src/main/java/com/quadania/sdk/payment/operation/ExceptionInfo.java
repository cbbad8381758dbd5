/*
 * Translates the error codes that the server returns in its msg field into Chinese messages;
 * SDKLibPlatform's handler uses it before showing a toast. Codes it does not know are returned
 * unchanged.
 */
package com.quadania.sdk.payment.operation;

public class ExceptionInfo {
	/**
	 * Compares result with each known code in turn by calling equals on the literal, so a null
	 * result matches nothing; matching is exact and case-sensitive, for example "sign_error" is
	 * translated but "SIGN_ERROR" comes back as is.
	 */
	public static String handleErrorInfo(String result) {
		String resMsg = null;
		// All codes in the chain are distinct, so their order does not change the result, and a
		// new code can be added as one more branch.
		if ("not_found_need_argments".equals(result)) {
			resMsg = "缺少参数";
		} else if ("time_distance_6_mins".equals(result)) {
			resMsg = "操作超时或者手机时间设置有问题";
		} else if ("not_found_app".equals(result)) {
			resMsg = "app配置错误";
		} else if ("sign_error".equals(result)) {
			resMsg = "签名失败";
		} else if ("not_found_pay_item".equals(result)) {
			resMsg = "没有找到支付道具";
		} else if ("add_log_failed_pls_reopen".equals(result)) {
			resMsg = "接入失败,可能订单重复";
		} else if ("not_found_app_log_info".equals(result)) {
			resMsg = "没有找到接入app信息";
		} else if ("applog_appid_error".equals(result)) {
			resMsg = "appid匹配错误";
		} else if ("not_found_sub_item".equals(result)) {
			resMsg = "没有找到支付道具子道具";
		} else if ("use_card_failed".equals(result)) {
			resMsg = "使用一卡通失败";
		} else if ("update_orderresult1001_failed".equals(result)) {
			resMsg = "更新订单状态失败";
		} else if ("notify_failed".equals(result)) {
			resMsg = "通知游戏失败，稍候补发通知";
		} else if ("check_fail".equals(result)) {
			resMsg = "验证失败";
		} else if ("fill_fail".equals(result)) {
			resMsg = "充值失败";
		} else if ("system_error".equals(result)) {
			resMsg = "系统错误";
		} else if ("order_timeout".equals(result)) {
			resMsg = "订单超时";
		} else if ("system_protected".equals(result)) {
			resMsg = "系统维护";
		} else if ("notvalid_merchant".equals(result)) {
			resMsg = "无效商户";
		} else if ("not_enough_fee".equals(result)) {
			resMsg = "余额不足";
		} else if ("over_than_maxfee_limit".equals(result)) {
			resMsg = "超过支付限额";
		} else if ("cardno_cardpwd_error".equals(result)) {
			resMsg = "卡号或者密码错误";
		} else if ("not_valid_ip".equals(result)) {
			resMsg = "不合法的ip地址";
		} else if ("repeat_order".equals(result)) {
			resMsg = "重复订单金额不符";
		} else if ("card_has_used".equals(result)) {
			resMsg = "卡已经被使用";
		} else if ("not_valid_fee".equals(result)) {
			resMsg = "订单金额错误";
		} else if ("not_valid_cardtype".equals(result)) {
			resMsg = "卡类型错误";
		} else if ("not_valid_paytype".equals(result)) {
			resMsg = "支付类型错误";
		} else if ("cardinfo_disabled".equals(result)) {
			resMsg = "卡信息不完整";
		} else if ("not_valid_order".equals(result)) {
			resMsg = "无效订单";
		} else if ("not_valid_card".equals(result)) {
			resMsg = "无效卡";
		} else if ("disable_trade_by_card".equals(result)) {
			resMsg = "不能继续次卡继续交易";
		} else if ("cardinfo_error".equals(result)) {
			resMsg = "卡信息错误";
		} else if ("not_found_pay_log_info".equals(result)) {
			resMsg = "没有找到app接入信息";
		} else if ("not_found_pay_config_info".equals(result)) {
			resMsg = "没有找到支付配置信息";
		} else if ("generate_order_failed".equals(result)) {
			resMsg = "生成订单失败，请从源头重新发起";
		} else if ("quanminfugenorderfailed".equals(result)) {
			resMsg = "全民付下单失败";
		} else if ("pay19waycheckfailed".equals(result)) {
			resMsg = "19pay支付渠道错误";
		} else if ("success_submit".equals(result)) {
			resMsg = "提交成功,最终以19pay返回结果为准";
		}

		// Fallback for unmatched input: the original string is returned, and a null input returns
		// null.
		if (resMsg == null) {
			resMsg = result;
		}
		return resMsg;
	}

}
