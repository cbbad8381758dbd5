/*
 * Formats money amounts as two-decimal strings with half-up rounding. When parsing or formatting
 * throws, the exception is caught and "0.00" comes back.
 */
package com.quadania.sdk.payment.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 方法说明：数字类型相关操作类
 */
public class NumberUtil {

	/**
	 * 方法说明：格式化数字
	 * @param fee
	 * @return
	 */
	public static String formatFee(float fee){
		
		// Zero and negative floats skip formatting and return "0.00".
		if (fee>0) {
			
			try {
				// new BigDecimal(float) uses the exact binary value of the float. For example,
				// 1.005f is just below 1.005, so it rounds to 1.00.
				float newfee = new BigDecimal(fee)
				                  .setScale(2, BigDecimal.ROUND_HALF_UP)
				                  .floatValue();
				// "##0.00" gives at least one integer digit and exactly two decimals, so 3.5
				// becomes "3.50" and 0.25 becomes "0.25".
				DecimalFormat decimalFormat=new DecimalFormat("##0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
				return decimalFormat.format(newfee); //format 返回的是字符串
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "0.00";
		
	}
	
	/**
	 * 方法说明：格式化数字
	 * @param freeValue
	 * @return
	 */
	public static String formatFee(String freeValue){
		
		if (freeValue!=null) {
			
			try {
				// Unlike the float overload, negative strings are kept: "-1.5" becomes "-1.50". An
				// unparseable string such as "abc" throws NumberFormatException, which is caught,
				// and "0.00" is returned.
				float newfee = new BigDecimal(freeValue.trim())
				                  .setScale(2, BigDecimal.ROUND_HALF_UP)
				                  .floatValue();
				DecimalFormat decimalFormat=new DecimalFormat("##0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
				return decimalFormat.format(newfee); //format 返回的是字符串
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "0.00";
	}
	
}
