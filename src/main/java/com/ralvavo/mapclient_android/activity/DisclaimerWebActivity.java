/*
 * Shows a web page in a WebView on a white background. The page address is built by
 * MapClient_Setting.serverURL from the "targetURL" extra, and a true "hideTitleBar" extra makes
 * the window fullscreen without a title.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

/**
 * disclaimer view.
 *
 */
public class DisclaimerWebActivity extends Activity {
	private WebView webView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		String targetURL = i.getStringExtra("targetURL");
		boolean hideTitleBar = i.getBooleanExtra("hideTitleBar", false);
		// requestWindowFeature only takes effect before setContentView, so this block has to stay
		// above the layout call.
		if (hideTitleBar) {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.disclaimer_web);
		
		webView = (WebView)findViewById(R.id.webView);
		webView.setBackgroundColor(Color.WHITE);
		// serverURL receives the raw extra, which is null when the caller did not set "targetURL".
		webView.loadUrl(MapClient_Setting.serverURL(targetURL));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
}
