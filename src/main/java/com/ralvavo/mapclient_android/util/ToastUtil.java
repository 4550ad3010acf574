package com.ralvavo.mapclient_android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Shows the string resource as a short toast. Must be called on the UI thread.
	 */
	public static void showToast(Context context, int resId) {
		if (context == null)
			return;
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
