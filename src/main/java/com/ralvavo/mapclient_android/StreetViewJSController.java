/*
 * Loads a page into the given WebView with JavaScript on, a cleared cache, a
 * StreetViewWebViewClient holding the stored lat/lng input, and the "streetView" bridge.
 * setLatLngInput must run before fetchHeading, because the client takes the value when it is
 * created.
 */
package com.ralvavo.mapclient_android;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StreetViewJSController {
	private WebView browser=null;
	private Handler viewHandler;
	private String latLngInput;
	
	public StreetViewJSController(WebView browser,Handler viewHandler){
		this.browser=browser;
		this.viewHandler=viewHandler;
	}
	
	public void setLatLngInput(String latLngInput){
		this.latLngInput=latLngInput;
	}
	
	public void fetchHeading(String gmUrl){
		WebViewClient webClient=new StreetViewWebViewClient(browser, latLngInput);
		browser.setWebViewClient(webClient);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.clearCache(true);
		browser.addJavascriptInterface(new StreetViewHandler(viewHandler), "streetView");
		browser.loadUrl(gmUrl);
	}
}
