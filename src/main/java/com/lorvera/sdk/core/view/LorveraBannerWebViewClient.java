/*
 * Routes navigation inside a banner WebView and reports page lifecycle events to a callback and to
 * the banner view. shouldOverrideUrlLoading classifies each URL through LorveraClickHandler and
 * then either lets the WebView load it or hands it to the browser callback, the banner view's
 * MRAID and command handlers, or an outside app. Two flags tie the methods together: a banner
 * click or a load error stops onPageFinished from reporting a finished display. setBannerView must
 * run before page or link events, since most paths call into the banner view without a null check.
 */
package com.lorvera.sdk.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.controller.LorveraControllerListener;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.utilities.LorveraClickHandler;
import com.lorvera.sdk.utilities.LorveraConstant;
import com.lorvera.sdk.utilities.LorveraLogController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressWarnings("deprecation")
public class LorveraBannerWebViewClient extends LorveraWebViewClient {

    private LorveraBannerView bannerView;
    public LorveraBannerWebViewClientCallback bannerWebViewClientCallback;
    /**
     * userClicked and loadFailed are set but never cleared in this class, so once either is true,
     * later page finishes go unreported.
     */
    private boolean userClicked = false;
    private boolean loadFailed = false;
    private boolean bannerShown = false;

    /**
     * Adds the display-success event to the base callback; the other callback methods used here
     * come from WebViewClientCallback.
     */
    public interface LorveraBannerWebViewClientCallback extends WebViewClientCallback {
        public void bannerWebViewDidPageFinished();
    }

    public LorveraBannerWebViewClient(Activity activity, LorveraConstant.LorveraBannerCampaignType campaignType, LorveraController controller, LorveraControllerListener controllerListener, LorveraModal mLorveraModal) {
        super(activity, campaignType, controller, controllerListener, mLorveraModal);
    }

    public void setBannerView(LorveraBannerView bannerView) {
        this.bannerView = bannerView;
    }
    public void setBannerShown(boolean flag) {
        this.bannerShown = flag;
    }

    public void setCallback(LorveraBannerWebViewClientCallback bannerWebViewClientCallback) {
        this.bannerWebViewClientCallback = bannerWebViewClientCallback;
    }


    /**
     * Returning false lets the WebView load the URL itself; returning true means the URL was
     * handled here and the WebView stays on its current page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LorveraLogController.debug("[LorveraBannerWebViewClient] shouldOverrideUrlLoading url : " + url);

        // let the creative's own html page load in the WebView
        if (!TextUtils.isEmpty(lorveraModal.html) && url.startsWith(lorveraModal.html)) {
            return false;
        }

        LorveraConstant.LorveraWebRequestActionType actionType = LorveraClickHandler.getLorveraWebRequestActionType(url);
        switch (actionType) {
            case LORVERA_WEB_REQUEST_ACTION_TYPE_NORMAL_HTTP_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_NORMAL_HTTP_LINK] " + url);

                // The link is consumed even when no callback is set, so without one an ordinary
                // http link does nothing.
                if (bannerWebViewClientCallback != null) {
                    bannerWebViewClientCallback.createLorveraBrowserActivity(url);
                }
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_LORVERA_ACTION:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_LORVERA_ACTION] " + url);
                handleLorveraUrl(url);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_MRAID_ACCTION:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_MRAID_ACCTION] " + url);
                handleMraidUrl(url);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_INTERNAL_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_INTERNAL_LINK] " + url);

                if (bannerWebViewClientCallback != null) {
                    bannerWebViewClientCallback.openInternalCallBack(LorveraClickHandler.cropInternalPrefix(url));
                }
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_BANNER_ACTION_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_BANNER_ACTION_LINK] " + url);

                if (bannerWebViewClientCallback != null) {
                    bannerWebViewClientCallback.webViewDidClick();
                }
                // Unlike the other handled links, this one returns false so the WebView still
                // follows it; the click flag keeps the following onPageFinished from counting as a
                // display.
                userClicked = true;
                return false;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_EMAIL_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_EMAIL_LINK] " + url);
                // Auto reload stops before control leaves for another app; this line dereferences
                // bannerView, so bannerView must already be set.
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                LorveraClickHandler.openEmailRequest(url, rootActivity, lorveraModal);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_SMS_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_SMS_LINK] " + url);
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                LorveraClickHandler.openSMSRequest(url, rootActivity, lorveraModal);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_TELL_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_TELL_LINK] " + url);
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                LorveraClickHandler.openDialRequest(url, rootActivity, lorveraModal);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_EXTERNAL_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_EXTERNAL_LINK] " + url);
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                LorveraClickHandler.openExternalBrowser(url, rootActivity);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_VIDEO_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_VIDEO_LINK] " + url);
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                // The controller's video player receiver is created before the player activity
                // starts.
                lorveraController.createVideoPlayerBroadcastReceiver();
                LorveraClickHandler.openVideoPlayer(url, rootActivity);
                return true;
            case LORVERA_WEB_REQUEST_ACTION_TYPE_YOUTUBE_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_YOUTUBE_LINK] " + url);
                // YouTube links load inside the banner WebView.
                return false;

            case LORVERA_WEB_REQUEST_ACTION_TYPE_MARKET_LINK:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_MARKET_LINK] " + url);
                bannerView.lorveraController.stopLorveraBannerAutoReload();
                LorveraClickHandler.openGooglePlay(url, rootActivity, lorveraModal);
                return true;
            // The error case falls through to default, and the WebView loads the URL.
            case LORVERA_WEB_REQUEST_ACTION_TYPE_ERROR:
                LorveraLogController.debug("[[LorveraBannerWebViewClient] shouldOverrideUrlLoading: LORVERA_WEB_REQUEST_ACTION_TYPE_ERROR] " + url);
            default:
                return false;
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        LorveraLogController.debug("[LorveraBannerWebViewClient] onPageFinished(), url = " + url);
        super.onPageFinished(view, url);

        // Click and focus are switched off each time a page finishes; webView is the field
        // inherited from the base class.
        webView.setClickable(false);
        webView.setFocusable(false);

        // do not send banner display success if user clicked or loading failed
        if (bannerWebViewClientCallback != null && !userClicked && !this.loadFailed) {
            bannerWebViewClientCallback.bannerWebViewDidPageFinished();
        }


        // Resizing and server settings run on every finish, including after a failed load or a
        // click, and the MRAID step below comes after the resize.
        bannerView.resizeHeight();
        bannerView.applyServerSetting();

        if (bannerView.bannerCampaignType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_MRAID) {
            LorveraLogController.debug("[LorveraBannerWebViewClient] handleMRAIDBanner ");
            bannerView.handleMRAIDBanner();
        }


    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Without a callback, an error is neither recorded nor hides the banner. With a callback,
        // loadFailed suppresses the later finished report and the banner is set to GONE.
        if (bannerWebViewClientCallback != null) {
            this.loadFailed = true;
            bannerWebViewClientCallback.webViewLoadFailed();
            bannerView.setVisibility(View.GONE);
        }
    }


    //handle mraid url
    private void handleMraidUrl(String url) {
        LorveraLogController.debug("[LorveraBannerWebViewClient] parseCommandUrl url :" + url);
        bannerView.handleMRAIDBannerEvent(url);
    }

    //handle lorvera url
    private void handleLorveraUrl(String url) {
        LorveraLogController.debug("[LorveraBannerWebViewClient] parseLorveraCommandUrl url :" + url);
        bannerView.handleLorveraBannerEvent(url);
    }


    /**
     * Expects a percent-encoded URL; for example, "tel%3A123" decodes to "tel:123" and takes the
     * dial branch.
     */
    public void openUrl(String url) {

        LorveraLogController.debug("[LorveraBannerWebViewClient] openUrl()");

        try {

            url = URLDecoder.decode(url, "UTF-8");
            LorveraLogController.debug("[LorveraBannerWebViewClient] openUrl() Url :" + url);

            // Prefix checks are case-sensitive, and "smsto:" also matches sms. After an SMS or
            // dial intent, the banner is sent an MRAID close.
            if (url.startsWith("sms")) {
                LorveraLogController.debug("[LorveraBannerWebViewClient] openUrl() should open sms request :" + url);
                LorveraClickHandler.openSMSRequest(url, rootActivity, lorveraModal);
                bannerView.handleMRAIDBannerEvent("mraid://close");
            } else if (url.startsWith("tel")) {
                LorveraLogController.debug("[LorveraBannerWebViewClient] openUrl() should open tel request :" + url);
                LorveraClickHandler.openDialRequest(url, rootActivity, lorveraModal);
                bannerView.handleMRAIDBannerEvent("mraid://close");
            } else {
                LorveraLogController.debug("[LorveraBannerWebViewClient] openUrl() should open in-app browser request :" + url);
                if (bannerWebViewClientCallback != null) {
                    bannerWebViewClientCallback.createLorveraBrowserActivity(url);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the script against the inherited webView field.
     */
    public void injectJavaScript(String js) {
        LorveraBannerWebViewClient.this.evaluateJavaScript(webView, js);
    }


    /**
     * NewApi is suppressed because the version check below guards the API 19 call.
     */
    @SuppressLint("NewApi")
    private void evaluateJavaScript(WebView view, String js) {
        // Null or empty scripts are ignored.
        if (!TextUtils.isEmpty(js)) {
            int currentVersion;
            currentVersion = android.os.Build.VERSION.SDK_INT;
            // evaluateJavascript exists from API 19 on; the value it returns is received and
            // discarded.
            if (currentVersion >= 19) {
                // In KitKat or newer, so we can just use the native code.
                LorveraLogController.debug("[LorveraBannerWebViewClient] injectJavaScript js :" + js);
                view.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleValue(value);
                    }

                    public void handleValue(String value) {
                    }
                });
            } else {
                // In older than KitKat, so we have to use the hacky method.
                LorveraLogController.debug("[LorveraBannerWebViewClient] injectJavaScript js :" + js);
                // Before API 19, the script runs by loading a javascript: URL, which returns no
                // result.
                view.loadUrl("javascript:" + js);
            }
        }
    }


}
