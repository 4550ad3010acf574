package com.ralvavo.mapclient_android.util;

import android.content.Context;

public class DisplayUtil {
	/**
	 * Converts dp to pixels for the device density, rounded to the nearest pixel. For example,
	 * 20 dp at density 1.5 gives 30 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
