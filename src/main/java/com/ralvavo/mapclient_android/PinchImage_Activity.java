/*
 * Shows one fixed remote image in a WebView with zoom and built-in zoom controls. The WebView is
 * created in code and added to the mainlayout container of the pinchimage layout.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PinchImage_Activity extends Activity  {

	private DrawableManager drawableManager = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.pinchimage);

            ViewGroup layout = (ViewGroup) this
                            .findViewById(R.id.mainlayout);

            WebView tempWebView = new WebView(this);
            
            WebSettings settings = tempWebView.getSettings();

			// Enable zoom controls
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);
            
  			// Setting a WebViewClient keeps any page navigation inside this WebView instead of
  			// handing the URL to another app.
  			tempWebView.setWebViewClient(new WebViewClient());
            
            tempWebView.loadUrl("http://images.example/postimage/AF/56/7D387F664BCE847213F254AE1FB7-1.jpg");
            
            layout.addView(tempWebView);
    }

}
