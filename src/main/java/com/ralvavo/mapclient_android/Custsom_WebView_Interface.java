/*
 * Callback that receives a WebView and a boolean zoom direction.
 */
package com.ralvavo.mapclient_android;

import android.webkit.WebView;

public interface Custsom_WebView_Interface {
    public void webview_zoom(WebView webView, boolean zoomInOut);
}
