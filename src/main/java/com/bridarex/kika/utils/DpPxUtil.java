package com.bridarex.kika.utils;

import android.content.Context;

public class DpPxUtil {
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
