// Stand-in for the Umeng analytics SDK, which no registry serves: the app only reports that it is
// closing, and this stand-in records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onKillProcess(Context context) {
	}
}
