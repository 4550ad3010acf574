/*
 * A WebView that logs how many pointers each touch has and overrides zoomIn and zoomOut so that
 * they only log and return fixed results. A Custsom_WebView_Interface is supplied through the
 * constructor and stored.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class Custom_WebView extends WebView {

	private boolean lastZoomInResult = true;
	private boolean lastZoomOutResult = false;

	private Custsom_WebView_Interface custsom_WebView_Interface = null;

	public Custom_WebView(Context context,
			Custsom_WebView_Interface ch) {
		super(context);

		custsom_WebView_Interface = ch;
	}

	/**
	 * The pointer count is logged, then the touch is passed on to the WebView's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pcount = event.getPointerCount();

		Log.i("Webview onTouchEvent", String.format("event.getPointerCount(): %d", pcount));

		return super.onTouchEvent(event);
	}

	@Override
	public boolean zoomIn() {

		Log.i("Custom_WebView", String.format("zoomIn"));

		// super is not called, so the zoom level stays the same; it always reports false.
		return false;

	}

	@Override
	public boolean zoomOut() {

		Log.i("Custom_WebView", String.format("zoomOut"));

		// Also leaves the zoom level unchanged, yet always reports true.
		return true;
	}
}
