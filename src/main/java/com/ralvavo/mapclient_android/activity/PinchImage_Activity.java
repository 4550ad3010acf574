/*
 * Shows one remote image in a WebView with pinch zoom, built-in zoom controls and JavaScript
 * enabled, added to the main layout of the pinchimage screen. The address passes through
 * MapClient_Setting.serverURL before it is loaded.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavo.mapclient_android.DrawableManager;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class PinchImage_Activity extends Activity {
	@SuppressWarnings("unused")
	private DrawableManager drawableManager;
	
	/** LifeCycle onCreate */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.pinchimage);
        
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainlayout);
	    WebView webView = new WebView(this);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		
		// A plain WebViewClient keeps page loads inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MapClient_Setting.serverURL("http://images.example/postimage/AF/56/7D387F664BCE847213F254AE1FB7-1.jpg"));
		mainLayout.addView(webView);
	}
}
