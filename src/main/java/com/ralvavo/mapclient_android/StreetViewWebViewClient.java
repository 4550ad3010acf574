/*
 * After a page finishes loading, calls the page's JavaScript startup function with the stored
 * coordinate string as its arguments.
 */
package com.ralvavo.mapclient_android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StreetViewWebViewClient extends WebViewClient {

	private WebView webView = null;
	private String latLng;

	public StreetViewWebViewClient(WebView webView, String latLng) {
		super();
		this.webView = webView;
		this.latLng = latLng;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// latLng goes into the script unquoted, so it must already be valid argument text, such as
		// two numbers joined by a comma.
		webView.loadUrl("javascript:startup(" + latLng + ")");
	}
}
