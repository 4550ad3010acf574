package com.ralvavo.mapclient_android.street;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * StreetView WebView Client
 *
 */
public class StreetViewWebViewClient extends WebViewClient{

	private String latLng;
	private WebView webView = null;

    /** Constructor of this class */
    public StreetViewWebViewClient(WebView wv,String s) {
        super();
        this.webView = wv;
        this.latLng=s;
    }

    /** Calls the page's startup function with the coordinates once loading is finished */
    @Override
    public void onPageFinished(WebView view, String url) {
        // latLng goes into the call unquoted, so it must already be valid argument text, for
        // example "22.3,114.1".
        webView.loadUrl("javascript:startup("+latLng+")");
    }

}
