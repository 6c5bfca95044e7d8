package com.garrolio.new_garrolio;

/**
 * Tells a quick second press from a slow one.
 */
public class FastClickTime {
	private static long lastBackTime;
	private static long lastHomeTime;

	// 两次返回键间隔小于2秒
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastBackTime < 2000;
		lastBackTime = time;
		return fast;
	}

	// 0.5秒内重复点击链接
	public static boolean isFastHomeClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastHomeTime < 500;
		lastHomeTime = time;
		return fast;
	}
}
