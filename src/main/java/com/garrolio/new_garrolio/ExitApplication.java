package com.garrolio.new_garrolio;

import android.app.Activity;

/**
 * Leaves the app: closes the task of the given activity. The process is left to the system.
 */
public class ExitApplication {

	public ExitApplication(Activity activity) {
		activity.finishAffinity();
	}
}
