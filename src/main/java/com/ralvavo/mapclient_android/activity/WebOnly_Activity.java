/*
 * Shows a URL passed in the launching intent inside a WebView with zoom and JavaScript enabled,
 * under a top bar whose optional title also comes from the intent. A loading spinner stays visible
 * until the page finishes loading.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;

public class WebOnly_Activity extends Activity {

	private ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webonly);

		ImageView leftbackbutton = (ImageView) findViewById(R.id.left_back);
		leftbackbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The top-bar back arrow acts the same as the system back key.
				onBackPressed();
			}
		});

		loadingProgressBar = (ProgressBar) findViewById(R.id.loading_indicator);
		loadingProgressBar.setVisibility(View.VISIBLE);

		// The launching intent must carry extras; a null bundle would throw on the next line.
		Bundle extras = getIntent().getExtras();

		String title = extras.getString("title");
		if (title != null) {
			TextView tv = (TextView) findViewById(R.id.topbarTextView1);
			tv.setText(title);
		}

		String url = extras.getString("url");

		// With no url nothing is loaded, and the spinner is never hidden.
		if (url != null) {
			WebView mWebView = (WebView) findViewById(R.id.webview1);

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled(true);

			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Hidden, not gone, so the layout keeps the spinner's space.
					loadingProgressBar.setVisibility(View.INVISIBLE);
				}
			});

			mWebView.loadUrl(url);
		}
	}

}
