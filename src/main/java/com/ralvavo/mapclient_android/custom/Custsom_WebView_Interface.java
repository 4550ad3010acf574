/*
 * Callback interface receiving a WebView and a zoom flag.
 */
package com.ralvavo.mapclient_android.custom;

import android.webkit.WebView;

public interface Custsom_WebView_Interface {
	void webview_zoom(WebView wv, boolean bZoom);
}
