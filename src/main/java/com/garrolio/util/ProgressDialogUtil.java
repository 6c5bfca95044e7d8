package com.garrolio.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole app: a new one closes the one before.
 */
public class ProgressDialogUtil {
	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String message) {
		dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public static void dismiss() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// 窗口已关闭
			}
			progressDialog = null;
		}
	}
}
