/*
 * Decides where each link clicked in an ad web view should go, and reports SSL failures and load
 * errors. The owner builds the client with an activity, a campaign type and optionally a
 * controller, listener and modal, then supplies its web view, ad code, callback and prompt texts
 * through setters. openNewWebViewIntent routes a URL in a fixed order: phone, SMS or store
 * protocols first (usually behind a confirmation dialog), then in-app links sent to the listener,
 * then video links sent to the player activity, then everything else to a system view intent.
 * isLoadInNewIntent uses the same prefix and suffix tables to choose between loading in place and
 * handing off.
 */
package com.lorvera.sdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.controller.LorveraControllerListener;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.utilities.LorveraConstant;
import com.lorvera.sdk.utilities.LorveraLogController;
import com.lorvera.sdk.video.activity.LorveraVideoPlayerActivity;

public class LorveraWebViewClient extends WebViewClient {

    protected Activity rootActivity;
    protected LorveraConstant.LorveraBannerCampaignType campaignType;

    protected String adCode;
    protected LorveraController lorveraController;
    protected LorveraWebView webView;

    // URL handle
    /*
     * directLoadList -> loaded in the web view itself, no new intent.
     * newIntentLoadList -> URLs ending with these are played in the video player.
     * externalURLprefixList -> prefix is stripped and the URL is opened with a view intent.
     * externalURLSuffixList -> suffix is stripped and the URL is opened with a view intent.
     * internalURLprefixList -> prefix is stripped and the URL is passed to "openInAppCallback".
     */
    private String[] directLoadPrefixes = LorveraConstant.directLoadList;
    /**
     * URLs ending with one of these go to the video player unless they also end with an external
     * suffix.
     */
    private String[] newIntentLoadPrefixes = LorveraConstant.newIntentLoadList;
    private String[] externalUrlPrefixes = LorveraConstant.externalURLprefixList;
    /**
     * A URL starting with one of these has that text removed and is passed to the listener's
     * openInAppCallback instead of opening an intent.
     */
    private String[] internalUrlPrefixes = LorveraConstant.internalURLprefixList;
    private String[] externalUrlSuffixes = LorveraConstant.externalURLSuffixList;

    // Popup message
    private String marketMessage, telMessage, smsMessage;

    // Popup button text
    private String positiveButtonText, negativeButtonText;

    // Popup message (from the modal)
    private String alertMessage, alertConfirmText, alertCancelText;

    /**
     * Receives in-app link callbacks and the hide notification. When it is null, in-app links are
     * recognised but nothing is opened.
     */
    protected LorveraControllerListener lorveraControllerListener;

    protected LorveraModal lorveraModal;
    /**
     * Of the callback's methods, only webViewLoadFailed is called in this class.
     */
    protected WebViewClientCallback webViewClientCallback;


    public LorveraWebViewClient() {

    }

    /**
     * The modal's content, cancel and confirm texts are copied once here. A non-null modal content
     * later outranks both setPromptMessage texts and manifest meta-data when building protocol
     * dialogs.
     */
    public LorveraWebViewClient(Activity activity, LorveraConstant.LorveraBannerCampaignType campaignType, LorveraController lorveraController, LorveraControllerListener lorveraControllerListener, LorveraModal lorveraModal) {
        rootActivity = activity;
        this.campaignType = campaignType;
        this.lorveraControllerListener = lorveraControllerListener;
        this.lorveraModal = lorveraModal;
        this.lorveraController = lorveraController;

        if (lorveraModal != null) {
            this.alertMessage = lorveraModal.content;
            this.alertCancelText = lorveraModal.cancel;
            this.alertConfirmText = lorveraModal.confirm;
        }
    }

    /**
     * Leaves the listener, modal and controller null. The controller can be set later with
     * setLorveraController, but the listener cannot, so in-app links from this client open
     * nothing.
     */
    public LorveraWebViewClient(Activity activity, LorveraConstant.LorveraBannerCampaignType campaignType) {
        rootActivity = activity;
        this.campaignType = campaignType;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setWebView(LorveraWebView webView) {
        this.webView = webView;
    }

    public void setCallback(WebViewClientCallback webViewClientCallback) {
        this.webViewClientCallback = webViewClientCallback;
    }

    public void setLorveraController(LorveraController lorveraController) {
        this.lorveraController = lorveraController;
    }

    public LorveraConstant.LorveraBannerCampaignType getCampaignType() {
        return campaignType;
    }

    /**
     * These texts are used only when no modal message was given and all three of market, tel and
     * SMS are non-null. If any one is null, the manifest meta-data and built-in defaults are used
     * instead.
     */
    public void setPromptMessage(String marketMessage, String telMessage, String smsMessage, String negativeButtonText, String positiveButtonText) {
        this.marketMessage = marketMessage;
        this.telMessage = telMessage;
        this.smsMessage = smsMessage;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonText = positiveButtonText;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * Never calls proceed: both buttons cancel the handler, so the page with the bad certificate
     * stays unloaded whichever button is pressed. The handler is final so the anonymous listeners
     * can reach it.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity);
        String message = "Certificate error.";

        LorveraLogController.error("[LorveraWebViewClient] onReceivedSslError\n error.toString(): " + error.toString());

        // The certificate can be absent from the error, so its details are logged only when
        // present.
        if (error.getCertificate() != null) {
            LorveraLogController.error(
                    "[LorveraWebViewClient] onReceivedSslError \n" +
                            " getCertificate().toString(): " + error.getCertificate().toString() +
                            "\n getCertificate().getValidNotAfterDate(): " + error.getCertificate().getValidNotAfterDate().toString() +
                            "\n getCertificate().getValidNotBeforeDate(): " + error.getCertificate().getValidNotBeforeDate().toString());
        }

        // Primary error codes not listed here keep the generic "Certificate error." text before
        // the suffix is added.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "Certificate is untrusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "Certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "Certificate ID is mismatched.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "Certificate is not yet valid.";
                break;
        }
        message += " The page will not be loaded.";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }

        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (webViewClientCallback != null) {
            webViewClientCallback.webViewLoadFailed();
        }
    }

    /**
     * Every failure, including a missing package entry or a rejected intent, is caught and logged,
     * so callers never see an exception. A null URL does nothing.
     */
    protected void openNewWebViewIntent(final String url) {
        LorveraLogController.debug("[LorveraWebViewClient] newWebViewIntent( url = [" + url + "]" + ", context = [" + rootActivity + "]");

        try {
            // Reads the app's manifest meta-data, which can hold the dialog texts. The bundle is
            // null when the manifest declares no meta-data, and each lookup below checks for that.
            ApplicationInfo app = rootActivity.getPackageManager().getApplicationInfo(rootActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            if (url != null) {
                String tempMessage = null, tempCancelText = null, tempPostiveText = null, message, negativeText, positiveText, newUrl = url;

                boolean isInAppOpen = false, isVideo = false, isDetectProtocol = false;
                int j = 0;

                // Detection uses the trimmed URL, but the rewrite and the intent use the URL as
                // given. j keeps the matched index, so it lines up with getPromptMessage and
                // getAlertMessage (0 tel, 1 SMS, 2 market).
                for (int i = 0; i < LorveraConstant.androidHandleList.length; i++) {
                    if (url.trim().startsWith(LorveraConstant.androidHandleList[i])) {
                        isDetectProtocol = true;
                        j = i;
                        break;
                    }
                }

                if (isDetectProtocol) {

                    switch (j) {
                        case 0:
                            tempMessage = "lorvera_alert_tel_message";
                            newUrl = url.replace("//", "");
                            break;
                        case 1:
                            tempMessage = "lorvera_alert_sms_message";
                            newUrl = url.replace("//", "");
                            break;
                        case 2:
                            tempMessage = "lorvera_alert_market_message";
                            break;
                    }

                    // Texts are chosen in this order: modal, then setPromptMessage, then manifest
                    // meta-data, then built-in defaults. A modal message that is non-null but
                    // blank leaves message null, so the URL opens without a dialog. The other
                    // branches always end with a non-null message.
                    if (alertMessage != null) {
                        if (alertMessage.trim().length() > 0) {
                            message = alertMessage;
                            if (alertConfirmText != null && alertConfirmText.trim().length() > 0) {
                                positiveText = alertConfirmText;
                            } else {
                                // A blank modal button text falls back first to the manifest
                                // meta-data and then to "Confirm" or "Cancel".
                                positiveText = bundle != null ? bundle.getString("lorvera_alert_positive_button_text") : null;
                                if (positiveText == null || positiveText.trim().length() == 0) {
                                    positiveText = getConfirmText();
                                }
                            }
                            if (alertCancelText != null && alertCancelText.trim().length() > 0) {
                                negativeText = alertCancelText;
                            } else {
                                negativeText = bundle != null ? bundle.getString("lorvera_alert_negative_button_text") : null;
                                if (negativeText == null || negativeText.trim().length() == 0) {
                                    negativeText = getCancelText();
                                }
                            }
                        } else {
                            message = null;
                            positiveText = null;
                            negativeText = null;
                        }
                    } else {
                        if (telMessage != null && marketMessage != null && smsMessage != null) {
                            message = getPromptMessage(j);
                            positiveText = positiveButtonText;
                            if (positiveText == null || positiveText.trim().length() == 0) {
                                positiveText = getConfirmText();
                            }
                            negativeText = negativeButtonText;
                            if (negativeText == null || negativeText.trim().length() == 0) {
                                negativeText = getCancelText();
                            }
                        } else {
                            // tempMessage is null when j is beyond the three known indices, and
                            // then every text comes from the defaults below.
                            if (tempMessage != null && bundle != null) {
                                message = bundle.getString(tempMessage);
                                positiveText = bundle.getString("lorvera_alert_positive_button_text");
                                negativeText = bundle.getString("lorvera_alert_negative_button_text");
                            } else {
                                message = null;
                                positiveText = null;
                                negativeText = null;
                            }
                            // A missing or whitespace-only meta-data message is replaced by the
                            // built-in prompt for index j. For example, j = 1 gives "Confirm to
                            // open SMS Box?".
                            if (message != null) {
                                if (message.trim().length() == 0) {
                                    message = getAlertMessage(j);
                                }
                            } else {
                                message = getAlertMessage(j);
                            }
                            if (positiveText != null) {
                                if (positiveText.trim().length() == 0) {
                                    positiveText = getConfirmText();
                                }
                            } else {
                                positiveText = getConfirmText();
                            }
                            if (negativeText != null) {
                                if (negativeText.trim().length() == 0) {
                                    negativeText = getCancelText();
                                }
                            } else {
                                negativeText = getCancelText();
                            }
                        }
                    }
                    tempCancelText = negativeText;
                    tempPostiveText = positiveText;

                    if (message != null) {

                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity);
                            builder.setMessage(message);
                            // The listener needs an effectively final copy, because newUrl is
                            // reassigned above.
                            final String finalUrl = newUrl;

                            builder.setPositiveButton(tempPostiveText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Uri webpage = Uri.parse(finalUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                        rootActivity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        LorveraLogController.error("[LorveraWebViewClient] newWebViewIntent()", e);
                                    }
                                }
                            });
                            // A null listener makes Cancel only dismiss the dialog, so no intent
                            // is started.
                            builder.setNegativeButton(tempCancelText, null);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } catch (Exception e) {
                            LorveraLogController.error("[LorveraWebViewClient] newWebViewIntent()", e);
                        }
                    } else {
                        try {
                            Uri webpage = Uri.parse(newUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            rootActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LorveraLogController.error("[LorveraWebViewClient] newWebViewIntent()", e);
                        }
                    }
                    // A matched protocol stops here, so protocol URLs never reach the in-app,
                    // video or external handling below.
                    return;
                }

                // Only the first matching prefix is used. replace removes every occurrence of that
                // prefix text from the URL, not only the leading one. isInAppOpen is set even when
                // there is no listener, which still skips the later steps.
                for (String element : internalUrlPrefixes) {
                    if (url.startsWith(element)) {
                        isInAppOpen = true;

                        if (lorveraControllerListener != null) {
                            final String internalUrl = url.replace(element, "");
                            if (rootActivity instanceof Activity) {
                                // Posts the callback to the activity's UI thread, so the listener
                                // always runs there, whatever thread this method is called from.
                                rootActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LorveraLogController.debug("[LorveraWebViewClient] newWebViewIntent --> openInAppCallback( internalUrl = [" + internalUrl + "]");
                                        lorveraControllerListener.openInAppCallback(lorveraController, internalUrl);
                                    }
                                });
                            }
                        }
                        break;
                    }
                }

                if (!isInAppOpen) {
                    // URLs with an external suffix skip the video player check
                    boolean isExternalSuffix = false;
                    // No break is needed: this loop only sets a flag. A URL ending with an
                    // external suffix skips the video check even if it also ends with a video
                    // suffix.
                    for (String element : externalUrlSuffixes) {
                        if (url.endsWith(element)) {
                            isExternalSuffix = true;
                        }
                    }
                    if (!isExternalSuffix) {
                        for (String element : newIntentLoadPrefixes) {
                            if (url.endsWith(element)) {
                                isVideo = true;
                                // The player activity gets the untouched URL in the "videoURL"
                                // extra.
                                Intent intent = new Intent(rootActivity, LorveraVideoPlayerActivity.class);
                                intent.putExtra("videoURL", url);
                                rootActivity.startActivity(intent);

                                // Popup subclasses also close their hosting activity once the
                                // player starts.
                                if (this instanceof LorveraPopupWebViewClient) {
                                    rootActivity.finish();
                                }
                                break;
                            }
                        }
                    }

                    // Every URL not handled so far ends here, including one that matched no table
                    // at all, which opens unchanged.
                    if (!isVideo) {
                        String internalUrl = url;

                        for (String element : externalUrlPrefixes) {
                            if (url.startsWith(element)) {
                                internalUrl = url.replace(element, "");
                                LorveraLogController.debug("[LorveraWebViewClient] match external perfix, resultUrl = [" + internalUrl + "]");
                                break;
                            }
                        }

                        // Both the prefix and suffix loops start from the original URL. When both
                        // match, the suffix result replaces the prefix-stripped value. For
                        // example, with prefix "P" and suffix "S", "PxS" ends as "Px".
                        for (String element : externalUrlSuffixes) {
                            if (url.endsWith(element)) {
                                internalUrl = url.replace(element, "");
                                LorveraLogController.debug("[LorveraWebViewClient] match external postfix, resultUrl = [" + internalUrl + "]");
                                break;
                            }
                        }

                        try {
                            Uri webpage = Uri.parse(internalUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            rootActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LorveraLogController.error("[LorveraWebViewClient] newWebViewIntent()", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LorveraLogController.error("[LorveraWebViewClient] newWebViewIntent()", e);
        }
    }

    /**
     * Returns false only when the URL matches none of the external, internal or video tables and
     * starts with a direct-load prefix. Any URL matching no table at all also returns true. The
     * direct-load check runs last, so a URL that starts with a direct-load prefix but ends with a
     * video suffix still returns true.
     */
    protected boolean isLoadInNewIntent(String url) {
        for (String element : externalUrlPrefixes) {
            if (url.startsWith(element)) {
                return true;
            }
        }

        for (String element : externalUrlSuffixes) {
            if (url.endsWith(element)) {
                return true;
            }
        }

        for (String element : internalUrlPrefixes) {
            if (url.startsWith(element)) {
                return true;
            }
        }

        for (String element : newIntentLoadPrefixes) {
            if (url.endsWith(element)) {
                return true;
            }
        }

        for (String element : directLoadPrefixes) {
            if (url.startsWith(element)) {
                return false;
            }
        }

        return true;
    }

    /**
     * indexOf must be greater than zero, so a URL that starts with the path itself returns false.
     * A URL with the path anywhere after its first character returns true.
     */
    protected boolean isLorveraApi(String url) {
        if (url.indexOf("/hmapi/api/") > 0) {
            return true;
        }

        return false;
    }

    /**
     * The indices follow the protocol order set in openNewWebViewIntent. Any other index falls
     * back to the tel text.
     */
    private String getPromptMessage(int handleIndex) {
        switch (handleIndex) {
            case 2:
                return marketMessage;
            case 1:
                return smsMessage;
            case 0:
                return telMessage;
            default:
                return telMessage;
        }
    }

    /**
     * Clears the controller's popup-pending flag before notifying the listener. Nothing happens
     * when there is no listener.
     */
    protected void didHide() {
        if (lorveraControllerListener != null) {
            lorveraController.setPopupNeedToShown(false);
            lorveraControllerListener.didHideBanner(lorveraController);
        }
    }

    private String getConfirmText() {
        return "Confirm";
    }

    /**
     * Built-in prompt used when no modal, setPromptMessage or meta-data text is available. Indices
     * match the protocol order 0 tel, 1 SMS, 2 market.
     */
    private String getAlertMessage(int index) {
        switch (index) {
            case 2:
                return "Confirm to open Play Store?";
            case 1:
                return "Confirm to open SMS Box?";
            case 0:
                return "Confirm to open Dial Box?";
            default:
                return "Confirm to open Dial Box?.";
        }
    }

    private String getCancelText() {
        return "Cancel";
    }

    /**
     * Implemented by the owner of the web view and registered with setCallback.
     */
    interface WebViewClientCallback {
        void createLorveraBrowserActivity(String url);
        void openInternalCallBack(String url);
        void webViewDidClick();
        void webViewLoadFailed();
    }
}
