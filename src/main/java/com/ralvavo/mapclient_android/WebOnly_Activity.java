/*
 * Shows an optional title and an optional URL, both read from intent extras, in a zoomable WebView
 * with JavaScript enabled.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebOnly_Activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webonly);

		Bundle extras = getIntent().getExtras();
		String Title = extras.getString("title");
		// Without a title extra, the layout's own text stays in the top bar.
		if (Title != null) {
			TextView headTextview = (TextView) findViewById(R.id.topbarTextView1);
			headTextview.setText(Title);
		}

		String Url = extras.getString("url");
		// Without a url extra, the WebView is left unconfigured and empty.
		if (Url != null) {
			WebView webview = (WebView) findViewById(R.id.webview1);

			WebSettings webSettings = webview.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled(true);

			// A default WebViewClient keeps link navigation inside this WebView instead of opening
			// another app.
			webview.setWebViewClient(new WebViewClient());
			webview.loadUrl(Url);
		}

	}

}
