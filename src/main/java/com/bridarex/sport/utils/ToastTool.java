package com.bridarex.sport.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * All methods share one static Toast, so a new message replaces the text of the current one
 * instead of queuing another. Context and duration are used only when that Toast is first created.
 * Later calls, including showLong, keep the first duration.
 */
public class ToastTool {

	/**
	 * Shared Toast instance, reused between calls.
	 */
	private static Toast toast;

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            show text(CharSequence)
	 */
	public static void show(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param resId
	 *            show text(R.String)
	 */
	public static void show(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            show text(CharSequence)
	 */
	public static void showLong(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param resId
	 *            show text(R.String)
	 */
	public static void showLong(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            show text(CharSequence)
	 * @param duration
	 */
	public static void show(Context context, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 *            Context
	 * @param resId
	 *            show text(R.String)
	 */
	public static void show(Context context, int resId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, duration);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * Quit toast
	 */
	public static void cancel() {
		// Does nothing if no toast has been shown yet. The instance is kept afterwards, so later
		// calls reuse it.
		if (toast != null) {
			toast.cancel();
		}
	}

}
