package com.bridarex.kika.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One waiting dialog at a time for the account screens: shown while a cloud call runs, dismissed
 * in its callback.
 */
public class DialogUtil {
	private static ProgressDialog dialog;

	public static void showLoadingDialog(Activity activity, String message) {
		dismissLoadingDialog();
		dialog = ProgressDialog.show(activity, null, message, true, false);
	}

	public static void dismissLoadingDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	public static void showProgressDialog(Activity activity, String message) {
		showLoadingDialog(activity, message);
	}

	public static void dismissProgressDialog() {
		dismissLoadingDialog();
	}
}
