/*
 * Applies the shared `WebView` configuration used by both the banner and popup makers. A popup web
 * view reads its cache, scroll bar and debugging flags from the "LorveraSettings" preferences
 * under the "InAppBrowserWebViewSetting_" keys; any other web view uses the
 * "BannerWebViewSetting_" keys. Each flag counts as on only when stored as the int 1, and a
 * missing key reads as 0, so it is off. Settings that do not depend on preferences are applied
 * afterwards to every web view.
 */
package com.lorvera.sdk.core.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvera.sdk.core.view.LorveraPopupWebView;

public abstract class LorveraWebViewMaker {
    public static void setupWebViewSetting(WebView webView, Activity activity, boolean isNotImageCampaign) {

        // Limits the plugin setting to API 9 through 17, since `JELLY_BEAN_MR2` itself is
        // excluded.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // `MODE_PRIVATE` restricts the preferences file to this app.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LorveraSettings", Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            // The runtime type picks the key prefix. Any `WebView` that is not a
            // `LorveraPopupWebView` is configured with the banner keys.
            if (webView instanceof LorveraPopupWebView) {
                if (sharedPreferences.getInt("InAppBrowserWebViewSetting_ClearCache", 0) == 1) {
                    // `clearCache(true)` also deletes disk cache files, while `clearCache(false)`
                    // clears only the in-memory cache.
                    webView.clearCache(true);
                } else {
                    webView.clearCache(false);
                }

                if (sharedPreferences.getInt("InAppBrowserWebViewSetting_SetCacheEnable", 0) == 1) {
                    webView.getSettings().setAppCacheEnabled(true);
                } else {
                    webView.getSettings().setAppCacheEnabled(false);
                }

                // read but not applied; the vertical scroll bar is always disabled below
                sharedPreferences.getInt("InAppBrowserWebViewSetting_VerticalScrollBarEnabled", 0);

                if (sharedPreferences.getInt("InAppBrowserWebViewSetting_HorizontalScrollBarEnabled", 0) == 1) {
                    webView.setHorizontalScrollBarEnabled(true);
                } else {
                    webView.setHorizontalScrollBarEnabled(false);
                }

                if (sharedPreferences.getInt("InAppBrowserWebViewSetting_EnableChromeDebug", 0) == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // `setWebContentsDebuggingEnabled` is static and applies to every web view
                        // in the process, so the last web view configured decides it for all.
                        // Below KitKat it is not called.
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebView.setWebContentsDebuggingEnabled(false);
                    }
                }
            } else {
                if (sharedPreferences.getInt("BannerWebViewSetting_ClearCache", 0) == 1) {
                    webView.clearCache(true);
                } else {
                    webView.clearCache(false);
                }

                if (sharedPreferences.getInt("BannerWebViewSetting_SetCacheEnable", 0) == 1) {
                    webView.getSettings().setAppCacheEnabled(true);
                } else {
                    webView.getSettings().setAppCacheEnabled(false);
                }

                // read but not applied; the vertical scroll bar is always disabled below
                sharedPreferences.getInt("BannerWebViewSetting_VerticalScrollBarEnabled", 0);

                if (sharedPreferences.getInt("BannerWebViewSetting_HorizontalScrollBarEnabled", 0) == 1) {
                    webView.setHorizontalScrollBarEnabled(true);
                } else {
                    webView.setHorizontalScrollBarEnabled(false);
                }

                if (sharedPreferences.getInt("BannerWebViewSetting_EnableChromeDebug", 0) == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebView.setWebContentsDebuggingEnabled(false);
                    }
                }
            }
        } else {
            // Without preferences: clears the full cache, turns the app cache off, hides the
            // horizontal scroll bar and turns debugging off.
            webView.clearCache(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

        // From here every web view gets the same settings, whatever its type or preferences.
        // JavaScript and DOM storage are on, the vertical scroll bar is always off, and built-in
        // zoom controls are always hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        // Zoom support and wide viewport follow the caller's flag, so image campaigns get neither.
        webView.getSettings().setSupportZoom(isNotImageCampaign);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(isNotImageCampaign);
        webView.setVerticalScrollBarEnabled(false);
        // `LOAD_NO_CACHE` makes loads skip the cache whatever the cache preferences above say.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.getSettings().setDomStorageEnabled(true);
    }
}
