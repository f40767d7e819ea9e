/*
 * Static input checks: a mobile number pattern and a weighted character count.
 */
package cn.belnono.jupiter.utils;

import java.util.regex.Pattern;

public class VerifyUtil {

	// 手机号码：11位，1开头，第二位3-9
	private static final Pattern MOBILE_NO = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * 是否是有效的手机号码
	 */
	public static boolean isValidMobileNo(String mobileNo) {
		// matches() requires the whole string to fit the pattern, so spaces or a country prefix
		// fail, and a null argument throws.
		return MOBILE_NO.matcher(mobileNo).matches();
	}

	/**
	 * 字数：中文等非ASCII字符计1，ASCII字符计0.5
	 */
	public static double getCharacterNum(String content) {
		double num = 0;
		for (int i = 0; i < content.length(); i++) {
			// For example, "ab中" counts 0.5 + 0.5 + 1 = 2.0.
			num += content.charAt(i) < 128 ? 0.5 : 1;
		}
		return num;
	}
}
