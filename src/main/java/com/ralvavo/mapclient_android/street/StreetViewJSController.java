/*
 * Prepares a WebView for a street view page. It installs a client that passes the stored
 * coordinate string to the page's startup function, and it registers a StreetViewHandler as
 * "streetView" so the page can report back.
 */
package com.ralvavo.mapclient_android.street;

import android.os.Handler;
import android.webkit.WebView;

/**
 * JavaScript Controller for StreetView
 *
 */
public class StreetViewJSController {

	private WebView browser = null;
	private String latLngInput;
	private Handler viewHandler;

	/**
	 * Constructor.
	 */
	public StreetViewJSController(WebView browser, Handler h) {
		this.browser = browser;
		viewHandler = h;
	}

	public void setLatLngInput(String data) {
		latLngInput = data;
	}

	/**
	 * Call JavaScript function to fetch pano Info
	 */
	public void fetchHeading(String url)
	{
		StreetViewWebViewClient webViewClient;
		// The client copies latLngInput at this point, so setLatLngInput must run before this
		// call.
		webViewClient = new StreetViewWebViewClient(this.browser,latLngInput);

		this.browser.setWebViewClient(webViewClient);

		this.browser.getSettings().setJavaScriptEnabled(true);
		this.browser.clearCache(true);
		this.browser.addJavascriptInterface(new StreetViewHandler(viewHandler), "streetView");
	    this.browser.loadUrl(url);
	}

}
