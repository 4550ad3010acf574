/*
 * Shows the page named by the "targetURL" extra in a white WebView, hiding the title bar and going
 * full screen when "hideTitleBar" is true.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class DisclaimerWebActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent aIntent = getIntent();
        String targetURL = aIntent.getStringExtra("targetURL");

        boolean hideTitleBar = aIntent.getBooleanExtra("hideTitleBar", false);
        if (hideTitleBar) {
            // Must run before setContentView, because window features cannot be requested once
            // content has been set.
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
        }

        this.setContentView(R.layout.disclaimer_web);

        webView = (WebView) this.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);
        webView.loadUrl(targetURL);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

    }
}
