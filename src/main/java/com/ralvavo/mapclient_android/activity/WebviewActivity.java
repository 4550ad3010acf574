/*
 * Loads a URL from the "url" extra in a full-screen WebView with JavaScript and popups enabled,
 * and a close button that finishes the activity. The WebViewClient hides the spinner once a page
 * finishes or a request fails, and it keeps every link the page follows inside this same WebView.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvavo.mapclient_android.R;

public class WebviewActivity extends Activity {

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("url");

		// Log.d throws on a null message, so a missing "url" extra fails here.
		Log.d("_____", url);

		setContentView(R.layout.activity_webview);

		WebView webView = (WebView) findViewById(R.id.webView);

		View btnClose = findViewById(R.id.btn_close);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		progressBar = (ProgressBar) findViewById(R.id.loading_indicator);
		progressBar.setVisibility(View.VISIBLE);

		// Loading starts before the settings and client are applied; they take effect on the same
		// view as soon as they are set.
		webView.loadUrl(url);


		WebSettings webSettings = webView.getSettings();

		// Enable Javascript
		webSettings.setJavaScriptEnabled(true);
		// Enable popups
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				// The spinner is removed on any failing request, including a subresource, even if
				// the main page is still loading.
				if (progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Each link is loaded in place and true is returned, so no external browser is
				// opened.
				view.loadUrl(url);

				return true;
			}
		});

	}
}
