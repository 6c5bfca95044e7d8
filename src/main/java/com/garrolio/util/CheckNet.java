/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and reports itself connected; a missing service gives false.
 */
package com.garrolio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNet {

	// 检查网络是否可用
	public static boolean checkNetWorkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
