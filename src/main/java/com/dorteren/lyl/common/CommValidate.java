/*
 * Static checks for mobile numbers, e-mail addresses and passwords against precompiled patterns;
 * each check rejects a null input.
 */
package com.dorteren.lyl.common;

import java.util.regex.Pattern;

public class CommValidate {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 8到30个字符，只含字母与数字，且两者都有
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{8,30}$");

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 密码：8到30个字符的数字与字母组合
	 */
	public static boolean checkPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}
}
