package com.garrolio.util;

import java.util.regex.Pattern;

/**
 * Plain checks on text entered or received by the app.
 */
public class ADUtil {

	// 空字符串或null
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	// 手机号：1开头的11位数字
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	// 电子邮箱
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
