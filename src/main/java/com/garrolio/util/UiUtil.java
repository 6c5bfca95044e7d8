/*
 * Both values come from the given context's display metrics, as they are at the time of the call.
 */
package com.garrolio.util;

import android.content.Context;

public class UiUtil {

	// 屏幕宽度（像素）
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getDisplayHight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
