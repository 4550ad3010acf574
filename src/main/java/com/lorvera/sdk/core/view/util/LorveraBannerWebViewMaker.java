/*
 * Builds a banner web view for a given banner view and attaches it to that banner's layout.
 * `create` reads the campaign type from the modal, then starts a new maker that is kept in the
 * static `instance`. That maker creates the web view and its two clients, and `setupBannerView`
 * installs them. Order matters: the web view must exist before either client is set up, and the
 * clients must exist before `setupBannerView` hands them to the banner. The previous maker's web
 * view is destroyed only when it sits in the same banner layout.
 */
package com.lorvera.sdk.core.view.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.core.view.LorveraBannerView;
import com.lorvera.sdk.core.view.LorveraBannerWebChromeClient;
import com.lorvera.sdk.core.view.LorveraBannerWebView;
import com.lorvera.sdk.core.view.LorveraBannerWebViewClient;
import com.lorvera.sdk.core.view.LorveraView;
import com.lorvera.sdk.utilities.LorveraConstant;
import com.lorvera.sdk.utilities.LorveraLogController;

import java.util.Random;

public class LorveraBannerWebViewMaker extends LorveraWebViewMaker {

    /**
     * Holds the maker from the latest `create` call. The next call checks its `bannerWebView`
     * against the target banner's layout to decide whether to destroy it.
     */
    private static LorveraBannerWebViewMaker instance = null;

    private static final String scrollableFlagKey = "isLorveraViewScrollable";
    private LorveraBannerWebView bannerWebView;
    private LinearLayout.LayoutParams bannerLayoutParams;
    private RelativeLayout.LayoutParams webLayoutParams;
    private LorveraBannerWebViewClient bannerWebViewClient;
    private LorveraBannerWebChromeClient bannerWebChromeClient;

    /**
     * If `bannerViewRef` is null, no web view or clients are built, and `setupBannerView` only
     * constructs a fresh `LorveraBannerView`. `lorveraController` must be non-null, because it is
     * dereferenced for logging and again in `setupWebViewClient`.
     */
    public static LorveraView create(
            final LorveraView bannerViewRef,
            final LorveraController lorveraController,
            final Activity activity,
            final String adCode,
            final LorveraModal modal,
            final int actTypeID,
            final LorveraBannerWebViewClient.LorveraBannerWebViewClientCallback callback) {

        LorveraLogController.debug("[LorveraBannerWebViewMaker] Start createBannerWebView from " + lorveraController.toString());

        LorveraConstant.LorveraBannerCampaignType bannerType;
        boolean isNotImage = false;

        if (modal != null) {
            // `bannerType` is a 1-based index into the enum: "1" maps to `values()[0]`. A
            // non-numeric string throws `NumberFormatException`, and an out-of-range number throws
            // `ArrayIndexOutOfBoundsException`.
            bannerType = LorveraConstant.LorveraBannerCampaignType.values()[Integer.parseInt(modal.bannerType) - 1];
            if (bannerType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE) {
                isNotImage = false;
            } else {
                isNotImage = true;
            }
        } else {
            bannerType = LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE;
        }

        LorveraBannerWebView previousWebView = null;
        if (instance != null) {
            // only the web view shown in this banner is replaced; other screens' banners keep theirs
            if (bannerViewRef != null && instance.bannerWebView != null && instance.bannerWebView.getParent() == ((LorveraBannerView) bannerViewRef).getBannerLayout()) {
                // Handing the old view to the new maker lets `createWebView` destroy it before the
                // replacement is built.
                previousWebView = instance.bannerWebView;
            }
            instance = null;
        }
        instance = new LorveraBannerWebViewMaker();
        instance.bannerWebView = previousWebView;

        if (bannerViewRef != null) {
            // Must run first: both client setups do nothing while `bannerWebView` is null.
            instance.createWebView(activity, isNotImage, modal);
            instance.setupWebViewClient(activity, adCode, bannerType, lorveraController, modal, callback);
            instance.setupWebChromeClient(activity, bannerType, modal);
        }

        return LorveraBannerWebViewMaker.setupBannerView((LorveraBannerView) bannerViewRef, instance, activity, modal, actTypeID);
    }

    private LorveraBannerWebViewMaker() {

    }

    private static LorveraView setupBannerView(
            LorveraBannerView lorveraBannerViewRef,
            LorveraBannerWebViewMaker bannerWebViewMaker,
            Activity activity,
            LorveraModal modal,
            int actTypeID) {

        // A null reference gets a newly constructed banner view with none of the web view wiring
        // below.
        if (lorveraBannerViewRef == null) {
            lorveraBannerViewRef = new LorveraBannerView(activity, modal, actTypeID);
        } else {
            lorveraBannerViewRef.setLorveraModal(modal);
            // Exposes the banner view to page JavaScript under the name "interface".
            bannerWebViewMaker.bannerWebView.addJavascriptInterface(lorveraBannerViewRef, "interface");

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

            // Starts the layout at the full screen width and 1 pixel high. For example, a
            // 1080-pixel-wide screen gives 1080 x 1.
            bannerWebViewMaker.bannerLayoutParams = new LinearLayout.LayoutParams(metrics.widthPixels, 1);
            bannerWebViewMaker.bannerLayoutParams.gravity = Gravity.BOTTOM;

            bannerWebViewMaker.webLayoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, 1);

            lorveraBannerViewRef.setWebView(bannerWebViewMaker.bannerWebView);
            lorveraBannerViewRef.setWebViewClient(bannerWebViewMaker.bannerWebViewClient);
            lorveraBannerViewRef.setWebChromeClient(bannerWebViewMaker.bannerWebChromeClient);
            lorveraBannerViewRef.setWebLayoutParams(bannerWebViewMaker.webLayoutParams);
            lorveraBannerViewRef.setBannerLayoutParams(bannerWebViewMaker.bannerLayoutParams);

            // `childCount` is read once, and any child whose class is exactly
            // `LorveraBannerWebView` is removed before the new web view is added.
            int childCount = lorveraBannerViewRef.getBannerLayout().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View compareView = lorveraBannerViewRef.getBannerLayout().getChildAt(i);
                Class cla = compareView.getClass();
                if (cla.equals(LorveraBannerWebView.class)) {
                    lorveraBannerViewRef.getBannerLayout().removeView(compareView);
                }
            }

            lorveraBannerViewRef.getBannerLayout().addView(bannerWebViewMaker.bannerWebView, bannerWebViewMaker.webLayoutParams);

            // A view can have only one parent, and adding one that already has a parent throws
            // `IllegalStateException`, so the layout is detached first.
            if (lorveraBannerViewRef.getBannerLayout().getParent() != null) {
                ((ViewGroup) lorveraBannerViewRef.getBannerLayout().getParent()).removeView(lorveraBannerViewRef.getBannerLayout());
            }
            lorveraBannerViewRef.addView(lorveraBannerViewRef.getBannerLayout(), bannerWebViewMaker.bannerLayoutParams);
        }
        return lorveraBannerViewRef;
    }

    /**
     * Destroys any web view handed over from the previous maker, then builds a new one. Zoom and
     * wide-viewport settings are enabled only for non-image campaigns.
     */
    private void createWebView(Activity activity, boolean isNotImageCampaign, LorveraModal modal) {
        try {
            if (bannerWebView != null) {
                bannerWebView.destroy();
            }
        } catch (Exception e) {
            LorveraLogController.error("Error: ", e);
        }

        bannerWebView = new LorveraBannerWebView(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        LorveraWebViewMaker.setupWebViewSetting(bannerWebView, activity, isNotImageCampaign);

        // Derives the campaign type again, with the same 1-based parsing as in `create`; a null
        // modal means image.
        LorveraConstant.LorveraBannerCampaignType currentCampaignType = modal != null
                ? LorveraConstant.LorveraBannerCampaignType.values()[Integer.parseInt(modal.bannerType) - 1]
                : LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE;

        // disable hardware acceleration for image and HTML banners on API 21
        if (android.os.Build.VERSION.SDK_INT == 21 &&
                (
                        currentCampaignType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_IMAGE ||
                                currentCampaignType == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_HTML
                )
                ) {
            LorveraLogController.debug("[LorveraBannerWebViewMaker] disable hardware acceleration......");
            bannerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        LorveraLogController.debug("[LorveraBannerWebViewMaker] This device is in Android " + android.os.Build.VERSION.SDK_INT + ". The hardware acceleration is " + (bannerWebView.getLayerType() == View.LAYER_TYPE_SOFTWARE ? "Disabled" : "Enabled") + "!");

        // Because the seed is fixed, the first `nextInt` is the same on every call, so every
        // banner web view gets the same id.
        Random rand = new Random(19890616);
        int show = rand.nextInt();
        bannerWebView.setId(show);
        // The view starts invisible; nothing in this file makes it visible.
        bannerWebView.setVisibility(View.INVISIBLE);

    }

    /**
     * Attaches a banner client that knows the web view, the ad code and the caller's callback. The
     * null check always passes after `createWebView`.
     */
    private void setupWebViewClient(Activity activity, String adCode, LorveraConstant.LorveraBannerCampaignType eType, LorveraController lorveraController, LorveraModal modal, LorveraBannerWebViewClient.LorveraBannerWebViewClientCallback callback) {

        if (bannerWebView != null) {
            bannerWebViewClient = new LorveraBannerWebViewClient(activity, eType, lorveraController, lorveraController.lorveraControllerListener, modal) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    LorveraLogController.debug("[LorveraBannerWebViewMaker] onPageFinished( url = [" + url + "] )");
                    super.onPageFinished(view, url);
                }
            };

            bannerWebViewClient.setWebView(bannerWebView);
            bannerWebViewClient.setAdCode(adCode);
            bannerWebViewClient.setCallback(callback);
            bannerWebView.setWebViewClient(bannerWebViewClient);
        }
    }

    /**
     * Creates a chrome client for the campaign type and links it to the current web view in both
     * directions.
     */
    private void setupWebChromeClient(Activity activity, LorveraConstant.LorveraBannerCampaignType eType, LorveraModal modal) {
        if (bannerWebView != null) {
            bannerWebChromeClient = new LorveraBannerWebChromeClient(activity, eType, modal);
            bannerWebChromeClient.setLorveraWebView(bannerWebView);
            bannerWebView.setWebChromeClient(bannerWebChromeClient);
        }
    }

    /**
     * Callback type that receives a created banner view.
     */
    public interface LorveraBannerWebViewMakerCallback {
        void didLorveraBannerViewCreated(LorveraBannerView lorveraBannerView);
    }
}
