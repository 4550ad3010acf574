/*
 * Shows the page named by the "url" extra in a full-screen WebView with a close button and a
 * loading indicator. The indicator hides once a page finishes or any resource error is reported.
 * Clicked links load in the same view.
 */
package com.ralvavo.mapclient_android;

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

public class WebviewActivity extends Activity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        Log.d("_____", url);

        setContentView(R.layout.activity_webview);

        WebView myWebView = (WebView) findViewById(R.id.webView);

        //close button
        findViewById(R.id.btn_close).setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

        //progressbar
        progressBar = (ProgressBar) findViewById(R.id.loading_indicator);
        // The indicator is shown only here, so after it is hidden it stays hidden for later pages.
        progressBar.setVisibility(View.VISIBLE);

        // load url
        myWebView.loadUrl(url);

        // Enable Javascript
        WebSettings webSettings = myWebView.getSettings();
        // setJavaScriptCanOpenWindowsAutomatically lets scripts call window.open without a user
        // gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //Scrollbars overlay the content
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //Set WebView Client
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //remove progress bar when page finished
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                //remove progress bar when page error
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
                //load url in webview when link click
                view.loadUrl(url);
                return  true;
            }
        });
    }
}
