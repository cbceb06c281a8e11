/*
 * Static string checks built on full-match regular expressions, together with a null-to-empty
 * helper and a query of the Easemob chat connection state.
 */
package com.renvovan.openportal.util;

import com.easemob.chat.EMChatManager;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 转为空串
	 */
	public static String isSp(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 手机号：1 开头 11 位
	 */
	public static boolean isMobile(String str) {
		// Pattern.matches throws NullPointerException for null input, here and in the checks
		// below, so callers test isEmpty first. The second digit must be 3 to 9, giving 11 digits
		// in all.
		return Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/**
	 * 固定电话：区号可带可不带
	 */
	public static boolean isPhone(String str) {
		// Accepts inputs such as 010-12345678, 075512345678 or 1234567; an area code is 0 followed
		// by 2 or 3 digits, with an optional hyphen.
		return Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", str);
	}

	/**
	 * 只含汉字、字母、数字
	 */
	public static boolean isChars(String str) {
		// The range covers the common CJK ideographs plus ASCII letters and digits; an empty
		// string fails because of the +.
		return Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$", str);
	}

	/**
	 * 纯数字
	 */
	public static boolean isNum(String str) {
		return Pattern.matches("^\\d+$", str);
	}

	public static boolean checkEmail(String str) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/**
	 * 环信是否已连接
	 */
	public static boolean isEmChatConnected() {
		return EMChatManager.getInstance().isConnected();
	}
}
