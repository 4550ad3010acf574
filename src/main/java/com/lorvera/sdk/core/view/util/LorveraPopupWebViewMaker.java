/*
 * Creates, configures and loads the single popup web view, which is kept with its two clients in
 * public static fields shared across the process. `createPopupWebView` works out the campaign type
 * and replaces any earlier web view. It then attaches a client and a chrome client, and loads
 * either generated image HTML or the modal's `html` value as a URL. The page-loaded callback fires
 * from the client only when no load error was reported. `destroy` releases the web view and clears
 * all three fields.
 */
package com.lorvera.sdk.core.view.util;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.core.view.LorveraPopupWebChromeClient;
import com.lorvera.sdk.core.view.LorveraPopupWebView;
import com.lorvera.sdk.core.view.LorveraPopupWebViewClient;
import com.lorvera.sdk.utilities.LorveraConstant;
import com.lorvera.sdk.utilities.LorveraLogController;
import com.lorvera.sdk.utilities.LorveraUtil;

public class LorveraPopupWebViewMaker extends LorveraWebViewMaker {
    public static LorveraPopupWebView lorveraPopupWebView;
    public static LorveraPopupWebViewClient lorveraPopupWebViewClient;
    public static LorveraPopupWebChromeClient lorveraPopupWebChromeClient;

    public static void createPopupWebView(
            final LorveraController lorveraController,
            final Activity activity,
            final String adCode,
            final LorveraModal modal,
            final int width,
            final int height,
            final LorveraPopupWebViewMakerCallback lorveraPopupWebViewMakerCallback,
            LorveraPopupWebViewClient.LorveraPopupWebViewClientCallback callback,
            final boolean isNotImageCampaign
    ) {
        LorveraLogController.debug("[LorveraPopupWebViewMaker] Start createPopupWebView from " + lorveraController.toString());

        LorveraConstant.LorveraBannerCampaignType bannerType;
        // Passed to the web view settings as the zoom and wide-viewport flag. It is true for HTML
        // and MRAID campaigns, including other types that fall back to HTML.
        boolean isZoom = false;

        if (modal != null) {
            // `bannerType` is parsed as a 1-based enum index ("1" gives `values()[0]`). A
            // non-numeric or out-of-range value throws.
            bannerType = LorveraConstant.LorveraBannerCampaignType.values()[Integer.parseInt(modal.bannerType) - 1];

            if (bannerType != LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE) {
                if (bannerType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_HTML || bannerType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_MRAID) {
                    isZoom = true;
                } else {
                    // other types fall back to HTML when html content is present, otherwise to image
                    if (modal.html != null && modal.html.trim().length() != 0) {
                        bannerType = LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_HTML;
                        isZoom = true;
                    } else {
                        bannerType = LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE;
                    }
                }
            }
        } else {
            bannerType = LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE;
        }

        // The web view is created before the clients because both setup methods skip work while
        // `lorveraPopupWebView` is null. Loading comes last so the clients are in place for the
        // page's callbacks.
        createWebView(activity, isZoom);
        setupWebViewClient(activity, adCode, bannerType, lorveraController, modal, lorveraPopupWebViewMakerCallback, callback);
        setupWebChromeClient(activity, bannerType, modal);

        // After the fallback above, `bannerType` is always image, HTML or MRAID, so exactly one
        // load branch runs. HTML and MRAID share the same loader.
        if (bannerType.equals(LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE)) { // img
            loadImageCampaign(modal, width, height, lorveraController);

        } else if (bannerType.equals(LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_HTML)) { // html
            loadHTMLCampaign(modal, lorveraController);
        } else if (bannerType.equals(LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_MRAID)) { // mraid
            loadHTMLCampaign(modal, lorveraController);
        }
    }

    /**
     * Destroys the web view and clears the static fields so a later create starts fresh. If
     * `WebView.destroy` throws, the exception is swallowed and the fields after it keep their
     * values.
     */
    public static void destroy() {
        try {
            if (lorveraPopupWebView != null) {
                lorveraPopupWebView.destroy();
                lorveraPopupWebView = null;
            }

            if (lorveraPopupWebViewClient != null) {
                lorveraPopupWebViewClient = null;
            }

            if (lorveraPopupWebChromeClient != null) {
                lorveraPopupWebChromeClient = null;
            }
        } catch (Exception ignore) {

        }
    }

    // create webview
    private static void createWebView(Activity activity, boolean isNotImageCampaign) {

        // Destroys the previous popup web view before the static field is overwritten, so the old
        // instance is not just dropped. Errors from `destroy` are ignored.
        try {
            if (lorveraPopupWebView != null) {
                lorveraPopupWebView.destroy();
            }
        } catch (Exception ignore) {
        }

        lorveraPopupWebView = new LorveraPopupWebView(activity);
        LorveraWebViewMaker.setupWebViewSetting(lorveraPopupWebView, activity, isNotImageCampaign);
    }

    //config webviewclient
    private static void setupWebViewClient(
            Activity activity,
            String adCode,
            LorveraConstant.LorveraBannerCampaignType bannerType,
            LorveraController lorveraController,
            LorveraModal modal,
            final LorveraPopupWebViewMakerCallback lorveraPopupWebViewMakerCallback,
            LorveraPopupWebViewClient.LorveraPopupWebViewClientCallback callback) {

        if (lorveraPopupWebView != null) {
            // A fresh anonymous client is made on every create call, so `pageError` starts false
            // for each new popup load.
            lorveraPopupWebViewClient = new LorveraPopupWebViewClient(activity, bannerType, lorveraController, lorveraController.lorveraControllerListener, modal) {

                // Set by `onReceivedError` and never reset, so one reported error blocks the
                // created callback for this client.
                private boolean pageError = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    LorveraLogController.debug("[LorveraPopupWebViewMaker] onPageFinished( url = [" + url + "] )");

                    // notify only when the page loaded without error
                    if (lorveraPopupWebViewMakerCallback != null && !pageError) {
                        LorveraLogController.debug("[LorveraPopupWebViewMaker] lorveraPopupWebViewMakerCallback.onLorveraPopupLoadPageFinished from " + lorveraController.toString());
                        lorveraPopupWebViewMakerCallback.didLorveraPopupWebViewCreated();
                        // Marks the popup as active on the controller, only on the successful path
                        // together with the callback.
                        lorveraController.setPopupActivityActive(true);
                    }

                    // The superclass handler runs after the created callback and the active flag.
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    pageError = true;
                }
            };

            // The client keeps the web view, the ad code and the caller's callback. It is then
            // attached to the web view.
            lorveraPopupWebViewClient.setWebView(lorveraPopupWebView);
            lorveraPopupWebViewClient.setAdCode(adCode);
            lorveraPopupWebViewClient.setCallback(callback);
            lorveraPopupWebView.setWebViewClient(lorveraPopupWebViewClient);
        }
    }

    // config webview web chrome client
    private static void setupWebChromeClient(Activity activity, LorveraConstant.LorveraBannerCampaignType bannerType, LorveraModal modal) {

        if (lorveraPopupWebView != null) {
            // Gives the chrome client the resolved campaign type, so fallbacks such as
            // HTML-for-other-types reach it too.
            lorveraPopupWebChromeClient = new LorveraPopupWebChromeClient(activity, bannerType, modal);
            lorveraPopupWebChromeClient.setLorveraWebView(lorveraPopupWebView);
            lorveraPopupWebView.setWebChromeClient(lorveraPopupWebChromeClient);
        }
    }

    // load image campaign
    private static void loadImageCampaign(LorveraModal modal, int width, int height, LorveraController lorveraController) {
        LorveraLogController.debug("[LorveraPopupWebViewMaker] loadImageCampaign from " + lorveraController.toString());

        if (lorveraPopupWebViewClient != null && lorveraPopupWebView != null) {
            // Builds an HTML page from the modal's image and link plus the requested width and
            // height. It is loaded with no base URL, as UTF-8 `text/html`.
            String html = LorveraUtil.makePopup(modal.img, modal.url, width, height);
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                lorveraPopupWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                lorveraPopupWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }
    }

    // load html campaign
    private static void loadHTMLCampaign(LorveraModal modal, LorveraController lorveraController) {
        LorveraLogController.debug("[LorveraPopupWebViewMaker] loadHTMLCampaign from " + lorveraController.toString());

        if (lorveraPopupWebView != null && lorveraPopupWebViewClient != null) {
            // The modal's `html` field is passed to `loadUrl`, so it is treated as a URL to load.
            lorveraPopupWebView.loadUrl(modal.html);
        }
    }

    public interface LorveraPopupWebViewMakerCallback {
        void didLorveraPopupWebViewCreated();
    }
}
