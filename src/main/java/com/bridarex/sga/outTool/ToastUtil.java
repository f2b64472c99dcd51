/*
 * Shows short toasts without needing the caller's context.
 */
package com.bridarex.sga.outTool;

import android.widget.Toast;

/**
 * Short toasts on the application context that BaseApplication.init gives Global.
 */
public class ToastUtil {

	public static void show(String text) {
		// Works only once Global holds the application context.
		Toast.makeText(Global.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
