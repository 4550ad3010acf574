package com.ralvavo.mapclient_android;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that logs touches, and logs zoom calls instead of handling them.
 */
public class Custom_WebView extends WebView {

    private boolean lastZoomInResult = true;
    private boolean lastZoomOutResult = false;

    private Custsom_WebView_Interface custsom_WebView_Interface = null;

    public Custom_WebView(Context context, Custsom_WebView_Interface _custsom_WebView_Interface) {
        super(context);

        custsom_WebView_Interface = _custsom_WebView_Interface;

    }

    /**
     * Logs the pointer count, then passes the touch on to the WebView's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("Webview onTouchEvent", String.format("event.getPointerCount(): %d", event.getPointerCount()));
        return super.onTouchEvent(event);
    }

    /**
     * Logs and reports no zoom without zooming.
     */
    @Override
    public boolean zoomIn() {
        Log.i("Custom_WebView", String.format("zoomIn"));
        return false;
    }

    /**
     * Logs and reports a zoom without zooming.
     */
    @Override
    public boolean zoomOut() {
        Log.i("Custom_WebView", String.format("zoomOut"));
        return true;
    }
}
