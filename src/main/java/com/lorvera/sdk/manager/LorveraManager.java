package com.lorvera.sdk.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.controller.LorveraControllerListener;
import com.lorvera.sdk.core.view.LorveraBannerView;
import com.lorvera.sdk.core.view.LorveraVideoView;
import com.lorvera.sdk.core.view.LorveraView;
import com.lorvera.sdk.inapp.activity.LorveraBrowserActivity;
import com.lorvera.sdk.utilities.Helper.LorveraHTTPManager;
import com.lorvera.sdk.utilities.LorveraConstant;
import com.lorvera.sdk.utilities.LorveraDeviceIdGetter;
import com.lorvera.sdk.utilities.LorveraDeviceIdGetterCallback;
import com.lorvera.sdk.utilities.LorveraGPSTracker;
import com.lorvera.sdk.utilities.LorveraLogController;
import com.lorvera.sdk.utilities.LorveraUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the device id callback: fetchDeviceId hands this instance to LorveraDeviceIdGetter, and
 * didDeviceIDReceived turns the id into the settings request.
 */
public class LorveraManager implements LorveraDeviceIdGetterCallback {

    /**
     * Keys accepted by set(key, value, view). The auto-refresh and fadeout delay keys are cast to
     * Integer, so they need the int overload; the two direction keys need the matching enum and
     * the fade-in animation key needs a Boolean, otherwise the cast throws ClassCastException.
     */
    public static final String LorveraBannerSetAutoRefreshDelay = "kLorveraBannerSetAutoRefreshDelay";

    public static final String LorveraBannerSetFadeoutDelay = "kLorveraBannerSetFadeoutDelay";
    public static final String LorveraBannerSetFadeoutDirection = "kLorveraBannerSetFadeoutDirection";
    public static final String LorveraBannerSetFadeinDirection = "kLorveraBannerSetFadeinDirection";
    public static final String LorveraBannerSetEnableFadeinAnimation = "kLorveraBannerSetEnableFadeinAnimation";

    /**
     * Prompt text keys: set applies them only when the value's class is exactly String and skips
     * any other value without a message.
     */
    public static final String LorveraBannerSetExternalMessagePrompt = "kLorveraBannerSetExternalMessagePrompt";
    public static final String LorveraBannerSetDialMessagePrompt = "kLorveraBannerSetDialMessagePrompt";
    public static final String LorveraBannerSetSMSMessagePrompt = "kLorveraBannerSetSMSMessagePrompt";
    public static final String LorveraBannerSetEmailMessagePrompt = "kLorveraBannerSetEmailMessagePrompt";
    public static final String LorveraBannerSetiCalMessagePrompt = "kLorveraBannerSetiCalMessagePrompt";
    public static final String LorveraBannerSetMessageConfirmPrompt = "kLorveraBannerSetMessageConfirmPrompt";
    public static final String LorveraBannerSetMessageCancelPrompt = "kLorveraBannerSetMessageCancelPrompt";


    public static final String LorveraVideoPlayerMuteNotification = "mLorveraVideoPlayerMuteNotification";
    public static final String LorveraVideoPlayerUnmuteNotification = "mLorveraVideoPlayerUnmuteNotification";
    public static final String LorveraVideoPlayerBannerPositionNotification = "mLorveraVideoPlayerBannerPositionNotification";
    public static final String LorveraVideoPlayerExpandFullscreenNotification = "mLorveraVideoPlayerExpandFullscreenNotification";
    public static final String LorveraVideoPlayerCollapseFullscreenNotification = "mLorveraVideoPlayerCollapseFullscreenNotification";


    /* Debug Mode */
    private static boolean remoteDebug;
    /**
     * Public debug switch read by the logging guards in this class. setDebug ORs it with
     * remoteDebug, so the server's DebugMode setting can turn it on even when the app passes
     * false.
     */
    public static boolean debug;

    /**
     * Single instance reached by every static method through getInstance, which creates it on
     * first use.
     */
    private static LorveraManager instance;


    /**
     * Set by registerBroadcastReceiver so the receiver is added once; the constructor sets it to
     * false, which only happens when the instance is first created.
     */
    private static boolean receiverRegistered = false;


    /**
     * Application context captured by start; readSettings2, writeSettings2, updateSettings2,
     * registerBroadcastReceiver and the fallback in getCurrentActivityClass all read it, so start
     * must be called before any of them run.
     */
    private Context context;
    /**
     * Activity passed to start; it feeds the device id lookup, the screen size parameters and the
     * HTTP manager of the settings request.
     */
    private Activity initialActivity;
    /**
     * Activity set through setCurrentActivity or derived in setCurrentFragment;
     * getCurrentActivityClass prefers it over ActivityManager. createBanner2 sets it back to null
     * before returning, so the fallback is used after every banner creation until the app sets it
     * again.
     */
    private Activity currentActivity;
    /**
     * Kept as Object because it may hold either a support Fragment or a framework
     * android.app.Fragment; fragment banners are only reused, reloaded or repositioned when their
     * root fragment equals this value.
     */
    private Object currentFragment;

    /**
     * Counter used by updateBannerPosition to act on every tenth call only.
     */
    private int bannerUpdateCount = 0;

    /**
     * MANAGER CLASS VARIABLES
     */

    // =========================== FLAGS
    private boolean mAffiliateHandleRefresh;

    /**
     * Loaded from the EnableLocation setting; when true, handleBecomeActive takes a location
     * reading on every activation.
     */
    private boolean mEnableLocation;
    /**
     * False until handleBecomeActive first runs and again after handleResignActive; the
     * false-to-true transition is what triggers the resume popup reload.
     */
    private boolean mAppBecameActive = false;
    /**
     * Loaded from the LaunchAppPopup setting; while true, newly created banners are not loaded at
     * creation, unless the app handles refresh, and wait in the list for reloadBanner2.
     */
    private boolean mIsNeedToWaitPopup;
    /**
     * True while a launch popup (a controller with mShouldShowWhenResume) is on screen, as
     * reported by controllerListener; it stops handleBecomeActive and createPopup2 from showing
     * that popup again.
     */
    private boolean mLaunchPopupShown = false;


    /**
     * SETTINGS Handling Variables
     **/
    private Map<String, Object> mSettings;

    /**
     * Last coordinates from handleLocationRefresh, returned by getmLatitude and getmLongitude;
     * they stay 0 until a reading succeeds and keep their previous values when a later reading is
     * unavailable.
     */
    private double latitude = 0;
    private double longitude = 0;


    // ========================= Arrays
    /**
     * ARRAY / VIEW LIST
     */
    private ArrayList<LorveraController> mBannerControllersArray = new ArrayList<>();

    /**
     * Popup controllers; unlike banners, a launch popup in this list is matched by identifier
     * alone, whatever activity it was created in.
     */
    private ArrayList<LorveraController> mPopupControllersArray = new ArrayList<>();


    /**
     * One listener shared by every controller this class creates. Each callback first runs the
     * base implementation, then forwards the event with the controller's view to the
     * LorveraManagerListener stored on that controller, which createBanner2 and createPopup2 set
     * on every controller they return or create.
     */
    private LorveraControllerListener controllerListener = new LorveraControllerListener() {
        @Override
        public void didLoadBanner(LorveraController controller) {
            super.didLoadBanner(controller);
            controller.getLorveraManagerListener().didLoadBanner(controller.lorveraView);

        }

        @Override
        public void willShowBanner(LorveraController controller) {
            super.willShowBanner(controller);
            controller.getLorveraManagerListener().willShowBanner(controller.lorveraView);

        }

        @Override
        public void didShowBanner(LorveraController controller) {
            super.didShowBanner(controller);
            // Only a launch popup (popup type with mShouldShowWhenResume) drives
            // mLaunchPopupShown; regular popups and banners leave it unchanged.
            if (controller.bannerType == LorveraConstant.LorveraBannerType.LORVERA_BANNER_TYPE_POPUP && controller.mShouldShowWhenResume) {
                mLaunchPopupShown = true;
            }
            controller.getLorveraManagerListener().didShowBanner(controller.lorveraView);
        }

        @Override
        public void willHideBanner(LorveraController controller) {
            super.willHideBanner(controller);
            controller.getLorveraManagerListener().willHideBanner(controller.lorveraView);
        }

        @Override
        public void didHideBanner(LorveraController controller) {
            super.didHideBanner(controller);
            // Clearing the flag when the launch popup hides lets the next handleBecomeActive load
            // it again.
            if (controller.bannerType == LorveraConstant.LorveraBannerType.LORVERA_BANNER_TYPE_POPUP && controller.mShouldShowWhenResume) {
                mLaunchPopupShown = false;
            }
            controller.getLorveraManagerListener().didHideBanner(controller.lorveraView);
        }

        @Override
        public void openNoAdCallback(LorveraController controller) {
            super.openNoAdCallback(controller);
            // A launch popup that has no ad or fails to load is marked as no longer needing to be
            // shown, so isPopupNeedToShow stops blocking, and reloadBanner2 then loads the banners
            // that were held back while it was pending.
            if (controller.bannerType == LorveraConstant.LorveraBannerType.LORVERA_BANNER_TYPE_POPUP && controller.mShouldShowWhenResume) {
                mLaunchPopupShown = false;
                controller.setPopupNeedToShown(false);
                reloadBanner2();
            }
            controller.getLorveraManagerListener().openNoAdCallback(controller.lorveraView);
        }

        @Override
        public void didLoadFailed(LorveraController controller) {
            super.didLoadFailed(controller);
            if (controller.bannerType == LorveraConstant.LorveraBannerType.LORVERA_BANNER_TYPE_POPUP && controller.mShouldShowWhenResume) {
                mLaunchPopupShown = false;
                controller.setPopupNeedToShown(false);
                reloadBanner2();
            }
            controller.getLorveraManagerListener().didLoadFailed(controller.lorveraView);
        }

        @Override
        public void didClick(LorveraController controller, String destination) {
            super.didClick(controller, destination);
            controller.getLorveraManagerListener().didClick(controller.lorveraView);
        }

        @Override
        public void willShowInAppBrowser(LorveraController controller, String target) {
            super.willShowInAppBrowser(controller, target);
            controller.getLorveraManagerListener().willShowInAppBrowser(controller.lorveraView);
        }

        @Override
        public void didShowInAppBrowser(LorveraController controller, String target) {
            super.didShowInAppBrowser(controller, target);
            controller.getLorveraManagerListener().didShowInAppBrowser(controller.lorveraView);
        }

        @Override
        public void willCloseInAppBrowser(LorveraController controller, String target) {
            super.willCloseInAppBrowser(controller, target);
            controller.getLorveraManagerListener().wilLCloseInAppBrowser(controller.lorveraView);
        }

        @Override
        public void didCloseInAppBrowser(LorveraController controller, String target) {
            super.didCloseInAppBrowser(controller, target);
            controller.getLorveraManagerListener().didCloseInAppBrowser(controller.lorveraView);
        }

        @Override
        public void openInAppCallback(LorveraController controller, String content) {
            super.openInAppCallback(controller, content);
            controller.getLorveraManagerListener().openInternalCallback(controller.lorveraView, content);
        }

        @Override
        public void onResizeBanner(LorveraController controller) {
            super.onResizeBanner(controller);
            controller.getLorveraManagerListener().onResizeBanner(controller.lorveraView);
        }

        @Override
        public void didVideoPlayerMuteStatusChanged(LorveraController controller, boolean isMuted) {
            LorveraLogController.debug("[LorveraManager] didVideoPlayerMuteStatusChanged: "+isMuted);
            super.didVideoPlayerMuteStatusChanged(controller, isMuted);
            // The manager listener receives whether sound is on, which is the inverse of the muted
            // flag: isMuted true is reported as false.
            controller.getLorveraManagerListener().lorveraBannerIsReadyChangeSoundSettings(!isMuted);
        }
        @Override
        public void willShowingTheFullScreenLayout(LorveraController controller, boolean isFullscreen){
            super.willShowingTheFullScreenLayout(controller,isFullscreen);
            // Tracks whether an expanded full-screen layout is up; isLorveraNeedOverrideBackPress,
            // handleBackButtonPress and both pause checks read this flag.
            mIsShowingOverlayView  = isFullscreen;
        }

        @Override
        public void lorveraBannerIsChangeToFullscreenMode(LorveraController controller, boolean isFullscreen) {
            super.lorveraBannerIsChangeToFullscreenMode(controller,isFullscreen);
            controller.getLorveraManagerListener().lorveraBannerIsChangeToFullscreenMode(isFullscreen);
        }
    };

    // =========================== FLAGS
    private boolean mIsAppActive = true;
    /**
     * Set and cleared by the show and close in-app browser notifications; hideAllBanners runs when
     * it turns on, and manual refreshes, reused-banner refreshes and reloads are skipped while it
     * is true.
     */
    private boolean mIsShowingInAppBrowser = false;
    /**
     * Set and cleared by the video player notifications; while true, new banners are not loaded at
     * creation, reloadBanner2 loads nothing and auto-play is blocked.
     */
    private boolean mIsShowingVideoPlayer;
    private boolean mBannerReloadEnabled = true;
    private boolean mIsShowingOverlayView;

    /**
     * In portrait this returns LorveraUtil's width; in any other orientation it returns the height.
     */
    public static int getScreenWidth(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return LorveraUtil.getScreenWidth(activity);
        }
        return LorveraUtil.getScreenHeight(activity);
    }

    /**
     * Private so instances come only from getInstance; it resets the receiver guard and the
     * overlay flag.
     */
    private LorveraManager() {
        receiverRegistered = false;
        mIsShowingOverlayView = false;
    }


    public static void setDebug(boolean mDebug) {
        // Example: after readSettings2 sets remoteDebug true, setDebug(false) still leaves debug
        // true; with remoteDebug false the argument alone decides.
        LorveraManager.debug = remoteDebug || mDebug;
    }

    public enum LorveraBannerFadeinDirection {
        LorveraBannerFadeinDirectionNone,
        LorveraBannerFadeinDirectionFromTop,
        LorveraBannerFadeinDirectionFromBottom,
    }

    public enum LorveraBannerFadeoutDirection {
        LorveraBannerFadeoutDirectionNone,
        LorveraBannerFadeoutDirectionToTop,
        LorveraBannerFadeoutDirectionToBottom,
    }

    /**
     * Starts the manager
     */
    public static void start(Activity aInitialActivity) {
        // The order matters: the context is stored before anything that uses it; resetManager2
        // destroys controllers left from an earlier start; fetchDeviceId starts the asynchronous
        // settings request; readSettings2 applies settings cached by an earlier run so the flags
        // are set before that request returns; the receiver is added last and only once.
        getInstance().context = aInitialActivity.getApplicationContext();
        getInstance().initialActivity = aInitialActivity;
        getInstance().resetManager2();
        getInstance().fetchDeviceId();
        getInstance().readSettings2();
        registerBroadcastReceiver();

        LorveraLogController.debug("[LorveraManager] start()");
    }

    /**
     * Get banner
     */
    @SuppressWarnings("UnusedDeclaration")
    public static View getBanner(Object aRootElement, LorveraManagerListener listener, int bannerType, String identifier, String adCode) {
        // Same as the six-argument form with isShowInFullscreen false; returns the controller's
        // banner view, or null when the root is not an Activity or a Fragment.
        return getBanner(aRootElement,listener,bannerType,identifier,adCode,false);
    }

    public static View getBanner(Object aRootElement, LorveraManagerListener listener, int bannerType, String identifier, String adCode,boolean isShowInFullscreen) {
        return getInstance().createBanner2(aRootElement,listener, bannerType, identifier, adCode,isShowInFullscreen);
    }

    /**
     * Get popup
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void getPopup(Activity aRootActivity, LorveraManagerListener listener, String identifier, String adCode, boolean isForLaunchCampaign) {
        // Defaults isShowInFullscreen to false. Nothing is returned; the popup loads through its
        // controller, and the call does nothing when another popup is already pending.
        getPopup(aRootActivity,listener, identifier,adCode,isForLaunchCampaign,false);
    }
    public static void getPopup(Activity aRootActivity, LorveraManagerListener listener, String identifier, String adCode, boolean isForLaunchCampaign, boolean isShowInFullscreen) {
        getInstance().createPopup2( aRootActivity,listener, identifier, adCode, isForLaunchCampaign,isShowInFullscreen);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void set(String key, Object value, Object view) {
        // Applies one setting to every banner controller whose view equals view; popups are never
        // searched. Each controller takes at most one branch because each match ends with
        // continue, and an unknown key or a prompt key with a non-String value changes nothing.
        for (LorveraController controller : getInstance().mBannerControllersArray) {

            if (controller == null || controller.lorveraView == null || !controller.lorveraView.equals(view)) {
                continue;
            }
            if (key.equals(LorveraBannerSetAutoRefreshDelay)) {
                controller.setLorveraBannerAutoReload((Integer) value);
                continue;
            }

            if (key.equals(LorveraBannerSetFadeinDirection)) {
                controller.bannerFadeinPosition = (LorveraBannerFadeinDirection) value;
                continue;
            }

            if (key.equals(LorveraBannerSetFadeoutDelay)) {
                // The fadeout delay is passed with a fixed second argument of 500.
                controller.setLorveraBannerFadeoutDelay((Integer) value, 500);
                continue;
            }

            if (key.equals(LorveraBannerSetFadeoutDirection)) {
                controller.setLorveraBannerFadeoutPosition((LorveraBannerFadeoutDirection) value);
                continue;
            }

            if (key.equals(LorveraBannerSetEnableFadeinAnimation)) {
                controller.enableFadeinAnimation = (Boolean) value;
                continue;
            }


            if (key.equals(LorveraBannerSetExternalMessagePrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptExternal = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetDialMessagePrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptDial = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetSMSMessagePrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptSMS = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetEmailMessagePrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptEmail = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetiCalMessagePrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptiCal = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetMessageConfirmPrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptConfirm = (String) value;
                continue;
            }

            if (key.equals(LorveraBannerSetMessageCancelPrompt) && value.getClass().equals(String.class)) {
                controller.messagePromptCancel = (String) value;
            }

        }
    }

    /**
     * The primitive overloads box the value and reuse the Object form; an int becomes an Integer,
     * which is what the delay keys cast to, while a double becomes a Double.
     */
    public static void set(String key, int value, Object view) {
        set(key, (Object) value, view);
    }

    public static void set(String key, double value, Object view) {
        set(key, (Object) value, view);
    }

    public static void set(String key, boolean value, Object view) {
        set(key, (Object) value, view);
    }


    /**
     * Refreshes one banner on demand. Only a view whose class is exactly LorveraBannerView is
     * accepted; anything else, including null, returns after a log line.
     */
    public static void refreshBanner(View bannerView) {
        LorveraLogController.debug("[LorveraManager] refreshBanner()");
        if (bannerView == null || !bannerView.getClass().equals(LorveraBannerView.class)) {
            LorveraLogController.debug("[LorveraManager] banner is not the class of LorveraBannerView!");
            return;
        }
        // Refresh is refused while the app is inactive or the in-app browser is showing, and also
        // while a popup is pending unless the app handles refresh itself
        // (mAffiliateHandleRefresh). Example: popup pending with mAffiliateHandleRefresh true, app
        // active, no browser: the condition is false and the refresh goes ahead.
        if ((getInstance().isPopupNeedToShow() && !getInstance().mAffiliateHandleRefresh) || !getInstance().mIsAppActive || getInstance().mIsShowingInAppBrowser) {
            if (getInstance().isPopupNeedToShow()) {
                LorveraLogController.error("[LorveraManager] refreshBanner() - Popup is loading or showing now.");
            }
            if (!getInstance().mIsAppActive) {
                LorveraLogController.error("[LorveraManager] refreshBanner() - App is not active");
            }
            if (getInstance().mIsShowingInAppBrowser) {
                LorveraLogController.error("[LorveraManager] refreshBanner() - In-app browser is showing now.");
            }
            return;
        }

        for (LorveraController controller : getInstance().mBannerControllersArray) {
            LorveraLogController.debug("[LorveraManager] refreshBanner() - searching controller...");

            // The first controller owning this view is refreshed; manualRefresh is called before
            // refreshBanner, as in the other manual refresh paths.
            if (controller.lorveraView.equals(bannerView)) {
                LorveraLogController.debug("[LorveraManager] refreshBanner() - controller found: " + controller.toString());
                controller.manualRefresh();
                controller.refreshBanner();
                return;
            }
        }

    }

    /**
     * Destroys the controller of one banner and removes it from the list. The removal inside the
     * for-each is followed at once by break, so iteration never continues after the list changes;
     * a view with no controller leaves the list as it was.
     */
    public static void destroyBanner(View bannerView) {
        LorveraLogController.debug("[LorveraManager] destroyBanner()");
        LorveraLogController.debug("[LorveraManager] destroyBanner() - mBannerControllersArray before remove count: " + getInstance().mBannerControllersArray.size());
        // Exact class match: a subclass of LorveraBannerView is rejected like any other view.
        if (bannerView == null || !bannerView.getClass().equals(LorveraBannerView.class)) {
            LorveraLogController.debug("[LorveraManager] banner is not the class of LorveraBannerView!");
            return;
        }
        for (LorveraController controller : getInstance().mBannerControllersArray) {
            LorveraLogController.debug("[LorveraManager] destroyBanner() - searching controller...");

            if (controller.lorveraView.equals(bannerView)) {
                LorveraLogController.debug("[LorveraManager] destroyBanner() - controller found: " + controller.toString());
                controller.destroy();
                getInstance().mBannerControllersArray.remove(controller);
                break;
            }
        }

        LorveraLogController.debug("[LorveraManager] destroyBanner() - mBannerControllersArray after remove count: " + getInstance().mBannerControllersArray.size());
    }

    /**
     * True while the in-app browser, the click-to-video player or a full-screen overlay is
     * showing, so the host should pass the back press here instead of handling it.
     */
    public static boolean isLorveraNeedOverrideBackPress() {
        LorveraLogController.debug(
                "[LorveraManager] isLorveraNeedOverrideBackPress() -"
                        + "\n mIsShowingInAppBrowser : " + getInstance().mIsShowingInAppBrowser
                        + "\n mIsShowingVideoPlayer : " + getInstance().mIsShowingVideoPlayer
                        + "\n mIsShowingOverlayView : " + getInstance().mIsShowingOverlayView
        );
        return getInstance().mIsShowingInAppBrowser || getInstance().mIsShowingVideoPlayer || getInstance().mIsShowingOverlayView;
    }

    /**
     * Returns the ad code from the banner controller's model, or null when the view is not exactly
     * a LorveraBannerView or no controller owns it; the view must not be null, since getClass is
     * called on it.
     */
    public static String getAdCode(View bannerView) {
        if (bannerView.getClass().equals(LorveraBannerView.class)) {
            for (LorveraController controller : getInstance().mBannerControllersArray) {
                if (controller.lorveraView.equals(bannerView)) {
                    return controller.getLorveraModal().adCode;
                }
            }
        }
        return null;
    }
    /**
     * Same lookup as getAdCode, returning the identifier kept in the controller's model instead.
     */
    public static String getIdentifier(View bannerView) {
        if (bannerView.getClass().equals(LorveraBannerView.class)) {
            for (LorveraController controller : getInstance().mBannerControllersArray) {
                if (controller.lorveraView.equals(bannerView)) {
                    return controller.getLorveraModal().identifier;
                }
            }
        }
        return null;
    }




    /**
     * Exact class comparison, so a subclass of LorveraBannerView returns false.
     */
    public static boolean isLorveraBanner(View bannerView) {
        return bannerView.getClass().equals(LorveraBannerView.class);
    }


    @SuppressWarnings("UnusedDeclaration")
    public static void setCurrentActivity(Activity aCurrentActivity) {

        // setCurrentActivity always clears currentFragment, so fragment banners stop matching the
        // current screen until setCurrentFragment is called again.
        if (LorveraManager.debug && aCurrentActivity != null) {
            LorveraLogController.debug("[LorveraManager] setCurrentActivity(" + aCurrentActivity.toString() + ")");
        } else {
            LorveraLogController.debug("[LorveraManager] setCurrentActivity to null!");
        }

        getInstance().currentActivity = aCurrentActivity;
        getInstance().currentFragment = null;
    }

    public static void setCurrentFragment(Object aCurrentFragment) {
        getInstance().currentFragment = aCurrentFragment;

        // The activity is taken from the fragment when the object is a support or framework
        // Fragment; for null or any other object, currentActivity keeps its previous value while
        // currentFragment is still replaced.
        if (aCurrentFragment != null && aCurrentFragment instanceof Fragment) {
            getInstance().currentActivity = ((Fragment)aCurrentFragment).getActivity();
        } else if(aCurrentFragment != null && aCurrentFragment instanceof android.app.Fragment) {
            getInstance().currentActivity = ((android.app.Fragment)aCurrentFragment).getActivity();
        }

        if (LorveraManager.debug && getCurrentFragment() != null && getCurrentFragment().getClass().toString() != null) {
            LorveraLogController.debug("[LorveraManager] setCurrentFragment(" + getCurrentFragment().getClass().toString() + ")");
        } else {
            LorveraLogController.debug("[LorveraManager] setCurrentFragment to null!");
        }
    }

    public static Object getCurrentFragment() {
        return getInstance().currentFragment;
    }

    /**
     * Throttled: calls one to nine only count; the tenth resets the counter to 0 and updates the
     * video banner positions for that activity, so an update happens once in every ten calls.
     */
    public static void updateBannerPosition(Activity activity) {
        LorveraManager.getInstance().bannerUpdateCount++;
        if (LorveraManager.getInstance().bannerUpdateCount < 10) return;
        LorveraManager.getInstance().bannerUpdateCount = 0;

        LorveraManager.getInstance().updateVideoBannerPositions(activity);
    }


    /**
     * Each notify method delegates to the same handler the broadcast receiver uses, passing a null
     * intent; the handlers shown here read neither the intent nor the context.
     */
    public static void notifyBackButtonDidPress(Context aContext) {
        getInstance().handleBackButtonPress();
    }

    public static void notifyApplicationBecomeActive(Context aContext) {
        getInstance().handleBecomeActive(null);
    }

    public static void notifyApplicationResignActive(Context aContext) {
        getInstance().handleResignActive(null);
    }

    public static void notifyActivityFocusChanged(Context aContext) {
        getInstance().handleActivityChangeNotification(null);
    }

    public static void notifyBannerReload(Context aContext) {
        getInstance().handleReloadBannerNotification2(null);
    }

    /**
     * Reports mAppBecameActive: true after handleBecomeActive, false after handleResignActive and
     * before the first activation.
     */
    public static boolean getApplicationStats() {
        return getInstance().mAppBecameActive;
    }

    /**
     * The instance
     */
    private static LorveraManager getInstance() {

        // Created on the first call from any static method; start must still be called to set the
        // context.
        if (LorveraManager.instance == null) {

            LorveraManager.instance = new LorveraManager();
        }

        return LorveraManager.instance;
    }

    /**
     * Marks every existing controller as finished so removeNonActiveBanners and
     * removeNonActivePopups hide, destroy and drop them, then replaces both lists with empty ones
     * and restores the browser, overlay and app-active flags. mIsShowingVideoPlayer,
     * mLaunchPopupShown, mAppBecameActive and the settings flags keep their values.
     */
    private void resetManager2() {
        LorveraLogController.debug("[LorveraManager] resetManager()");
// Reset Banner
        if (mBannerControllersArray != null) {
// Start destroy all banner views
            for (LorveraController controller : mBannerControllersArray) {
                controller.setBannerRootActivityIsFinished(true);
            }
            removeNonActiveBanners();
        }

        mBannerControllersArray.clear();
        mBannerControllersArray = null;

// Reset Popup
        if (mPopupControllersArray != null) {
            for (LorveraController controller : mPopupControllersArray) {
                controller.setBannerRootActivityIsFinished(true);
            }
            removeNonActivePopups();
        }

        mPopupControllersArray.clear();
        mPopupControllersArray = null;

        mBannerControllersArray = new ArrayList<>();
        mPopupControllersArray = new ArrayList<>();


// Reset flags
        mIsAppActive = true;
        mIsShowingInAppBrowser = false;
        mBannerReloadEnabled = true;
        mIsShowingOverlayView = false;
    }

    /**
     * Returns early when LorveraUtil reports the app cannot use location. Otherwise one reading is
     * taken from a new LorveraGPSTracker and its listener is stopped straight away; the stored
     * coordinates change only when canGetLocation is true.
     */
    private void handleLocationRefresh(Context context) {
        Log.d("Lorvera_4.2.0", "[LorveraManager] handleLocationRefresh");
        if (! LorveraUtil.isApplicationSupportLocationService(context)){return;}

        LorveraGPSTracker gps = new LorveraGPSTracker(context);

        // Check if GPS enabled
        if(gps.canGetLocation()){
            this.latitude = gps.getLatitude();
            this.longitude = gps.getLongitude();
        }
        // stop using GPS listener
        gps.stopUsingGPS();
    }

    public static double getmLatitude() {
        return getInstance().latitude;
    }

    public static double getmLongitude() {
        return getInstance().longitude;
    }

    /**
     * Returns the view of the controller for this root and identifier, reusing one when possible.
     * Both branches first sweep the list: controllers whose activity is finishing or that cannot
     * be matched are hidden, destroyed and collected, controllers of other screens are hidden, and
     * a live controller on the current screen with the same identifier is reused and refreshed if
     * allowed. Otherwise a new controller is created and added at index 0, loading at once only
     * when nothing blocks it.
     */
    private View createBanner2(Object aRootElement, LorveraManagerListener listener, int bannerType, String aIdentifier, String aAdCode,boolean isShowInFullscreen) {


        LorveraLogController.debug("[LorveraManager] createBanner(" + aRootElement + ", " + (listener == null ? "null" : listener) + ", " + bannerType + ", " + aIdentifier + ", " + aAdCode + ", " + isShowInFullscreen + ")");

        Activity rootActivity;
        LorveraView bannerView = null;

        // Any root other than an Activity or either Fragment type yields null without touching the
        // lists.
        if (!(aRootElement instanceof Activity) && !(aRootElement instanceof android.app.Fragment) && !(aRootElement instanceof Fragment)) {
            return null;
        }

        if (mBannerControllersArray == null){mBannerControllersArray = new ArrayList<>();}

        LorveraController controller = null;
        // Controllers to drop are collected here and removed after the loop, since removing them
        // from mBannerControllersArray during the for-each would throw
        // ConcurrentModificationException.
        ArrayList<LorveraController> controllersToRemove = new ArrayList<>();
        // && binds before ||, so this reads (not Activity and framework Fragment) or support
        // Fragment; since a fragment is never an Activity, it is true for either fragment type.
        if (!(aRootElement instanceof Activity) && aRootElement instanceof android.app.Fragment || aRootElement instanceof Fragment) {

            if (aRootElement instanceof android.app.Fragment) {
                rootActivity = ((android.app.Fragment) aRootElement).getActivity();
            } else if (aRootElement instanceof Fragment) {
                rootActivity = ((Fragment) aRootElement).getActivity();
            } else {
                rootActivity = null;
            }

            // currentActivity is pointed at the fragment's activity so getCurrentActivityClass
            // returns that activity's class name during the sweep below; it is set to null again
            // before the branch ends.
            getInstance().currentActivity = rootActivity;

            // 1. Check if there is any available controller in array.
            for (LorveraController existingController : mBannerControllersArray) {
                // A controller without a root activity counts as finishing, but the first two
                // cases also need a non-null root activity, so such a controller only reaches the
                // final hide case.
                Boolean rootActivityFinishing;
                if ( existingController.getRootActivity() == null) {
                    rootActivityFinishing = true;
                } else {
                    rootActivityFinishing = existingController.getRootActivity().isFinishing() ;
                }
                // Case one: same activity class as the current screen and finishing, so the
                // controller is hidden, destroyed and queued for removal.
                if (existingController.getRootActivity() != null && existingController.getRootActivity().getClass().getName().equals(getCurrentActivityClass()) && rootActivityFinishing ) {

                    LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - Banner root activity is finished. prepare to destroy banner object.");
                    controllersToRemove.add(existingController);
                    existingController.hideBanner();
                    existingController.destroy();

                } else
                    if (existingController.getRootActivity() != null && existingController.getRootActivity().getClass().getName().equals(getCurrentActivityClass()) && existingController.getRootFragment() != null && existingController.getRootFragment().equals(currentFragment) && !rootActivityFinishing) {

// Compare identifier
// Return the controller
                    if (existingController.mBannerIdentifier != null && existingController.mBannerIdentifier.equals(aIdentifier)) {

                        // Reached only when the controller's activity class is current and alive,
                        // its root fragment equals currentFragment (the value from
                        // setCurrentFragment, not aRootElement), and its identifier equals
                        // aIdentifier.
                        LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - Corresponding controller found in the array. " + existingController.mBannerIdentifier);
                        // With app-handled refresh the reused banner always reloads with the new
                        // ad code; otherwise it reloads only when no popup is pending, the app is
                        // active and the in-app browser is not showing. In every case it becomes
                        // the result.
                        if (mAffiliateHandleRefresh) {
// Refresh banner if banner refresh is handled by app
                            LorveraLogController.info("[LorveraManager] (Fragment) createBanner() - Is Affiliate Handle RefreshBanner, refresh now! " + existingController.mBannerIdentifier);
                            existingController.setLorveraManagerListener(listener);
                            existingController.manualRefresh();
                            existingController.refreshBanner(aAdCode);
// Refresh banner if no popup in the queue and the app is not in background
                        } else if (!isPopupNeedToShow() && mIsAppActive) {
                            LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - No popup is showing now. Checking in-app browser status.");
                            if (mIsShowingInAppBrowser) {
                                LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - Showing in-app browser. No refreshing banner.");
                            } else {
                                LorveraLogController.info("[LorveraManager] (Fragment) createBanner() - No popup & in-app browser is showing now. Refresh the banner. " + existingController.mBannerIdentifier);
                                LorveraLogController.info("[LorveraManager] (Fragment) createBanner() Track: " + "\n rootActivity: " + existingController.getRootActivity() + "\n controller.getRootActivity().getClass().getName(): " + existingController.getRootActivity().getClass().getName() + "\n LorveraManager.getCurrentActivityClass(): " + getCurrentActivityClass() + "\n controller.getRootFragment().getClass().getName(): " + existingController.getRootFragment().getClass().getName() + "\n mCurrentFragment.getClass().getName(): " + (currentFragment == null ? null : currentFragment.getClass().getName()) + "\n aRootElement.getClass().getName(): " + aRootElement.getClass().getName() + "\n isFinishing: " + rootActivityFinishing + "\n bRootActivity: " + rootActivity);
                                existingController.setLorveraManagerListener(listener);
                                existingController.manualRefresh();
                                existingController.refreshBanner(aAdCode);
                            }
                        }
                        controller = existingController;

                    } else {
                        // Same screen but a different identifier: the controller is left as it is,
                        // neither hidden nor removed.
                        LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - Track" + "\n controller.mBannerIdentifier: " + (existingController.mBannerIdentifier == null ? "null" : existingController.mBannerIdentifier) + "\n identifier: " + (aIdentifier == null ? "null" : aIdentifier));

                    }

                } else if (existingController.getRootActivity()!= null&&existingController.getRootActivity().equals(rootActivity) && existingController.getRootFragment()!=null && existingController.getRootFragment().equals(aRootElement)) {

                    // BANNER NOT FINISH POSSIBLE ERROR CASE .. hide and destroy

                    LorveraLogController.error("[LorveraManager] (Fragment) - createBanner() - This controller cannot be identified. " + existingController.mBannerIdentifier + "\n identifier: " + (aIdentifier) + "\n controller.getRootActivity(): " + existingController.getRootActivity() + "\n LorveraManager.getCurrentActivityClass(): " + getCurrentActivityClass() + "\n controller.getRootFragment(): " + existingController.getRootFragment() + "\n mCurrentFragment: " + currentFragment);
                    // Reached when the controller belongs to this exact activity and fragment but
                    // its activity class is not the current one, a state the earlier cases did not
                    // match; the controller is destroyed and queued.
                    controllersToRemove.add(existingController);
                    existingController.hideBanner();
                    existingController.destroy();

                } else {
                    LorveraLogController.debug("[LorveraManager] (Fragment) - createBanner() - This banner controller is not in the root fragment / activity. Hide the banner");
                    // Controllers of other screens are only hidden; they stay in the list for
                    // later reuse or reload.
                    existingController.hideBanner();
                }
            }

            // No reusable controller: a new one is built with the root activity's screen height
            // and tagged with the identifier and root fragment; a non-null getRootFragment is what
            // makes reloadBanner2 treat it as a fragment banner.
            if (controller == null) {
                LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - No controller found in the array. Create a new controller.");
                controller = new LorveraController(controllerListener, rootActivity, aIdentifier, aAdCode, bannerType, LorveraUtil.getScreenHeight(rootActivity),isShowInFullscreen);
                controller.mBannerIdentifier = aIdentifier;
                controller.setRootFragment(aRootElement);
                controller.setLorveraManagerListener(listener);


                // All three branches put the controller at index 0, so the newest banner comes
                // first. It loads now when the app handles refresh, or when no popup is pending,
                // the app is active, LaunchAppPopup is off and neither the browser nor the video
                // player is showing; otherwise it waits unloaded until reloadBanner2 finds it on
                // the current screen.
                if (mAffiliateHandleRefresh) {
                    // Refresh banner if banner refresh is handled by app
                    LorveraLogController.info("[LorveraManager] (Fragment) createBanner() - Is Affiliate Handle RefreshBanner, refresh now! " + controller.mBannerIdentifier);
                    controller.refreshBanner();
                    mBannerControllersArray.add(0, controller);

                } else if (!isPopupNeedToShow() && mIsAppActive && !mIsNeedToWaitPopup && !mIsShowingInAppBrowser && !mIsShowingVideoPlayer ) {
                    // Refresh banner if no popup in the queue and the app is not in background
                    LorveraLogController.info("[LorveraManager] (Fragment) createBanner() - No popup is showing now. Refresh the banner. " + controller.mBannerIdentifier);
                    controller.refreshBanner();
                    mBannerControllersArray.add(0, controller);

                } else {
                    // Else: banner will load and display after closing the popup.
                    LorveraLogController.error("[LorveraManager] (Fragment) createBanner() - isPopupReadyToShown(): " + isPopupNeedToShow() + "\n mIsAppActive: " + mIsAppActive + "\n mIsNeedToWaitPopup: " + mIsNeedToWaitPopup + "\n mIsShowingInAppBrowser: " + mIsShowingInAppBrowser + "\n mIsShowingVideoPlayer: " + mIsShowingVideoPlayer);
                    LorveraLogController.debug("[LorveraManager] (Fragment) createBanner() - Popup is showing. Banner loading is pending now.");
                    // The remove finds nothing for a controller just created, so the add places it
                    // at the front exactly once.
                    mBannerControllersArray.remove(controller);
                    mBannerControllersArray.add(0, controller);

                }
            }

            LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - mCurrentActivity = null");
            // Cleared on every fragment call, so afterwards getCurrentActivityClass falls back to
            // ActivityManager unless the app sets an activity again.
            getInstance().currentActivity = null;

            bannerView = controller.lorveraView;
        } else if (aRootElement instanceof Activity) {
            // Activity path: reuse is keyed on activity class, liveness and identifier only; any
            // root fragment the controller holds is not compared.
            rootActivity = (Activity)aRootElement;


            // 1. Check if there is any available controller in array.
            for (LorveraController existingController : mBannerControllersArray) {

                Boolean rootActivityFinishing;
                if ( existingController.getRootActivity() == null) {
                    rootActivityFinishing = true;
                } else {
                    rootActivityFinishing = existingController.getRootActivity().isFinishing() ;
                }
                // Same finishing-activity case as the fragment path: hide, destroy and queue for
                // removal.
                if (existingController.getRootActivity() != null && existingController.getRootActivity().getClass().getName().equals(getCurrentActivityClass()) && rootActivityFinishing) {

                    LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Banner root activity is finished. prepare to destroy banner object.");
                    controllersToRemove.add(existingController);
                    existingController.hideBanner();
                    existingController.destroy();

                } else

                    if (existingController.getRootActivity()!= null && existingController.getRootActivity().getClass().getName().equals(getCurrentActivityClass()) && !rootActivityFinishing) {
                    LorveraLogController.debug("[LorveraManager] (Activity) " +  getCurrentActivityClass());
                    // Live controller on the current activity class: reused when the identifier
                    // matches, with the same refresh rules as the fragment path; a different
                    // identifier leaves it untouched.
                    if (existingController.mBannerIdentifier != null && existingController.mBannerIdentifier.equals(aIdentifier)) {

                        LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Corresponding controller found in the array. " + existingController.mBannerIdentifier);
                        if (mAffiliateHandleRefresh) {
                            // Refresh banner if banner refresh is handled by app
                            LorveraLogController.info("[LorveraManager] (Activity) createBanner() - Is Affiliate Handle RefreshBanner, refresh now! " + existingController.mBannerIdentifier);
                            existingController.setLorveraManagerListener(listener);
                            existingController.manualRefresh();
                            existingController.refreshBanner(aAdCode);
                        } else if (!isPopupNeedToShow() && mIsAppActive) {
                            LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - No popup is showing now. Checking in-app browser status.");
                            if (mIsShowingInAppBrowser) {
                                LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Showing in-app browser. No refreshing banner.");
                            } else {
// Else: refresh the existing banner with the ad code now
                                LorveraLogController.info("[LorveraManager] (Activity) createBanner() - No popup & in-app browser is showing. Refresh the banner. " + existingController.mBannerIdentifier);
                                LorveraLogController.info("[LorveraManager] (Activity) createBanner() Track" + "\n rootActivity: " + existingController.getRootActivity() + "\n controller.getRootActivity().getClass().getName(): " + existingController.getRootActivity().getClass().getName() + "\n LorveraManager.getCurrentActivityClass(): " + getCurrentActivityClass() + "\n isFinishing: " + existingController.getRootActivity().isFinishing() + "\n bRootActivity: " + rootActivity);
                                existingController.setLorveraManagerListener(listener);
                                existingController.manualRefresh();
                                existingController.refreshBanner(aAdCode);
                            }
                        }
                        controller = existingController;

                    } else {
                        LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Track\n controller.mBannerIdentifier: " + (existingController.mBannerIdentifier == null ? "null" : existingController.mBannerIdentifier) + "\n identifier: " + (aIdentifier == null ? "null" : aIdentifier));

                    }

                } else if (existingController.getRootActivity()!= null&&existingController.getRootActivity().equals(rootActivity)){

                    // BANNER NOT FINISH POSSIBLE ERROR CASE .. hide and destroy
                    LorveraLogController.error("[LorveraManager] (Fragment) - createBanner() - This controller cannot be identified. " + existingController.mBannerIdentifier + "\n identifier: " + (aIdentifier) + "\n controller.getRootActivity(): " + existingController.getRootActivity() + "\n LorveraManager.getCurrentActivityClass(): " + getCurrentActivityClass());
                    // This exact activity instance whose class is not the current one; the
                    // controller is destroyed and queued like the fragment path's unmatched case.
                    controllersToRemove.add(existingController);
                    existingController.hideBanner();
                    existingController.destroy();


                } else {
                    LorveraLogController.debug("[LorveraManager] (Activity) - createBanner() - This banner controller is not in the root fragment / activity. Hide the banner");
                    LorveraLogController.debug("[LorveraManager] (Activity) - createBanner() - " + existingController.getRootActivity() + " " + rootActivity);
                    // Controllers of any other activity are hidden but kept.
                    existingController.hideBanner();

                }

            }

            if (controller == null) {
                LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - No controller found in the array. Create a new controller.");
                // Unlike the fragment path, no root fragment is set, so reloadBanner2 treats this
                // controller as an activity banner.
                controller = new LorveraController(controllerListener, rootActivity, aIdentifier, aAdCode, bannerType, LorveraUtil.getScreenHeight(rootActivity),isShowInFullscreen);
                controller.mBannerIdentifier = aIdentifier;
                controller.setLorveraManagerListener(listener);

                if (mAffiliateHandleRefresh) {
// Refresh banner if banner refresh is handled by app
                    LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Is Affiliate Handle RefreshBanner, refresh now! " + controller.mBannerIdentifier);
                    controller.refreshBanner();
                    mBannerControllersArray.add(0, controller);
                } else if (!isPopupNeedToShow() && mIsAppActive && !mIsNeedToWaitPopup && !mIsShowingInAppBrowser && !mIsShowingVideoPlayer ) {
// Refresh banner if no popup in the queue and the app is not in background
                    LorveraLogController.info("[LorveraManager] (Activity) createBanner() - No popup is showing now. Refresh the banner. " + controller.mBannerIdentifier);
                    LorveraLogController.info("[LorveraManager] (Activity) createBanner() Track" + "\n rootActivity: " + controller.getRootActivity() + "\n controller.getRootActivity().getClass().getName(): " + controller.getRootActivity().getClass().getName() + "\n LorveraManager.getCurrentActivityClass(): " + getCurrentActivityClass() + "\n isFinishing: " + controller.getRootActivity().isFinishing() + "\n bRootActivity: " + rootActivity);
                    controller.refreshBanner();
                    mBannerControllersArray.add(0, controller);
                } else {
// Else: banner will load and display after closing the popup.
                    LorveraLogController.error("[LorveraManager] (Activity) createBanner() - isPopupReadyToShown(): " + isPopupNeedToShow() + "\n mIsAppActive: " + mIsAppActive + "\n mIsNeedToWaitPopup: " + mIsNeedToWaitPopup + "\n mIsShowingInAppBrowser: " + mIsShowingInAppBrowser + "\n mIsShowingVideoPlayer: " + mIsShowingVideoPlayer);
                    LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - Popup is showing. Banner loading is pending now.");
                    mBannerControllersArray.remove(controller);
                    mBannerControllersArray.add(0, controller);

                }
            }

            LorveraLogController.debug("[LorveraManager] (Activity) createBanner() - mCurrentActivity = null");
            // Cleared here too, even though this path never set it, so an activity given to
            // setCurrentActivity is dropped after each activity banner request.
            getInstance().currentActivity = null;

            bannerView = controller.lorveraView;
        }

        LorveraLogController.debug("[LorveraManager] createBanner() - getBanner: before" + mBannerControllersArray);
        // Queued controllers are removed after the sweep; a reused or newly created controller is
        // never in that list, so the returned view belongs to a controller still held.
        mBannerControllersArray.removeAll(controllersToRemove);
        LorveraLogController.debug("[LorveraManager] createBanner() - getBanner: after" + mBannerControllersArray);
        return bannerView;
    }


    /**
     * Loads a popup while allowing only one popup to be pending at a time: if any popup controller
     * still needs showing, the call returns without doing anything.
     */
    private void createPopup2(Activity aActivity, LorveraManagerListener listener, String aIdentifier, String aAdCode, boolean aIsPopup,boolean isShowInFullscreen) {

        LorveraLogController.debug("[LorveraManager] createPopup(" + aActivity + ", " + (listener == null ? "null" : listener) + ", " + aIdentifier + ", " + aAdCode + ", " +  aIsPopup + ", "+isShowInFullscreen+")");

        LorveraController controller = null;
        boolean launchCampaignCreated = false;

        if (isOtherPopupLoading(null)) {
            LorveraLogController.debug("[LorveraManager] Other popup is loading....");
            return;
        }

        if (mPopupControllersArray == null) {
            mPopupControllersArray = new ArrayList<>();
        }

        // Check if there is an available controller

        for (LorveraController controllerInArray : mPopupControllersArray) {


            // A launch popup (mShouldShowWhenResume) is matched by identifier alone. If it is not
            // on screen its ad code is updated and it becomes the candidate; if it is showing,
            // controller is left unset but launchCampaignCreated still stops another one from
            // being created or shown.
            if (controllerInArray != null && controllerInArray.mShouldShowWhenResume && controllerInArray.getLorveraModal() != null &&
                    controllerInArray.getLorveraModal().identifier != null && controllerInArray.getLorveraModal().identifier.equals(aIdentifier)) {
                LorveraLogController.debug("[LorveraManager] Launch popup controller found in the array!");
                launchCampaignCreated = true;
                if (!mLaunchPopupShown) {
                    LorveraLogController.debug("[LorveraManager] Launch popup is not showing on the screen. Get the launch popup controller.");
                    controllerInArray.getLorveraModal().adCode = aAdCode;
                    controllerInArray.adCode = aAdCode;
                    controller = controllerInArray;
                } else {
                    LorveraLogController.debug("[LorveraManager] Launch popup is showing on the screen.");
                }

            } else if (controllerInArray != null && controllerInArray.getRootActivity()!= null && controllerInArray.getRootActivity().equals(aActivity)
                    && controllerInArray.getLorveraModal() != null && controllerInArray.getLorveraModal().identifier != null
                    && controllerInArray.getLorveraModal().identifier.equals(aIdentifier)) {
                // A popup created earlier in this same activity with the same identifier is reused
                // with the new ad code.
                LorveraLogController.debug("[LorveraManager] A popup controller found in the array!");
                controller = controllerInArray;
                controller.getLorveraModal().adCode = aAdCode;
                controller.adCode = aAdCode;
                // A matching popup of this activity clears the launch popup flag; the search goes on
                launchCampaignCreated = false;
            }

        }
        // A new controller is created only when nothing matched and no launch popup exists for
        // this identifier; when a launch popup is on screen, the call ends with nothing created or
        // shown.
        if (controller == null) {

            if (!launchCampaignCreated) {
                // Not found. Create a new one in the array
                LorveraLogController.debug("[LorveraManager] No popup controller found in the array. Create a new popup controller.");
                controller = new LorveraController(controllerListener, aActivity, aIdentifier, aAdCode, aIsPopup,isShowInFullscreen);
                controller.setLorveraManagerListener(listener);
                mPopupControllersArray.add(controller);
            }
        } else { // else:  Set the listener for this popup
            controller.setLorveraManagerListener(listener);
        }

        // The second check passes the chosen controller so its own pending state is ignored.
        // Example: a reused launch popup has launchCampaignCreated true, so it only gets the new
        // listener and ad code and is loaded later by reloadResumePopup2; a fresh controller with
        // no other pending popup is shown now.
        if (!launchCampaignCreated && !isOtherPopupLoading(controller)) {
            LorveraLogController.debug("[LorveraManager] No popup is showing now. Call the popup now!");
            showPopup(controller);
        } else {
            LorveraLogController.debug("[LorveraManager] There is another popup ready to show. This popup will not be called.");
        }
    }

    /**
     * Only popup-type controllers are refreshed; a controller of another type stays in the list
     * but is not loaded here.
     */
    private void showPopup(LorveraController controller) {
        if (controller.bannerType == LorveraConstant.LorveraBannerType.LORVERA_BANNER_TYPE_POPUP) {
            controller.refreshBanner();
        }
    }

    /**
     * True when any popup controller other than the given one still needs showing; with null,
     * equals never matches, so every controller counts. Example: one pending popup A gives true
     * for null and false for A itself.
     */
    private boolean isOtherPopupLoading(LorveraController controller) {
        for (LorveraController tempController : mPopupControllersArray) {
            if (!tempController.equals(controller) && tempController.isPopupNeedToShow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * isPopupNeedToShow, isPopupShowing and isPopupClosing each return true if at least one popup
     * controller reports that state, and false for an empty list.
     */
    private boolean isPopupNeedToShow() {
        for (LorveraController controller : mPopupControllersArray) {
            if (controller.isPopupNeedToShow()){
                return true;
            }
        }
        return false;
    }

    private boolean isPopupShowing() {
        for (LorveraController controller : mPopupControllersArray) {
            if (controller.isPopupShowing()){
                return true;
            }
        }
        return false;
    }

    private boolean isPopupClosing() {
        for (LorveraController controller : mPopupControllersArray) {
            if (controller.isPopupClosing()){
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the settings JSON received from the server
     *
     * @param aNewSettings New settings
     */
    private void updateSettings2(JSONObject aNewSettings) {
        // Only the setting object of the reply is used: it is flattened into mSettings and
        // writeSettings2 stores and rereads it. A JSONException is logged and the editor opened
        // here is applied in finally either way; the writes themselves go through writeSettings2's
        // own editor.
        LorveraLogController.debug("[LorveraManager] updateSettings() " + aNewSettings.toString());

        SharedPreferences settingsPreferences = context.getSharedPreferences("LorveraSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (settingsPreferences != null) {
            editor = settingsPreferences.edit();
        }

        if (settingsPreferences != null && editor != null) {
            try {
                // Example: {"setting":{"DebugMode":1,"banner":{"delay":"30"}}} becomes DebugMode =
                // "1" and banner_delay = "30" in mSettings.
                if (aNewSettings.has("setting")) {
                    extractSettings(aNewSettings.getJSONObject("setting"), null);
                    writeSettings2();
                }
            } catch (JSONException e) {
                LorveraLogController.error("JSONException Error", e);
            } finally {
                editor.apply();
            }
        }
    }

    /**
     * Creates mSettings on first use and overwrites any earlier value under the same key;
     * extractSettings always passes strings.
     */
    private void putSetting(String key, Object obj) {
        LorveraLogController.debug("[LorveraManager] updateSettings() " + "\n key: " + key + "\n value: " + obj.toString());

        if (mSettings == null) {
            mSettings = new HashMap<>();
        }

        mSettings.put(key, obj);
    }

    /**
     * Write the values to the Settings Preferences
     */
    private void writeSettings2() {
        // Writes every collected setting as an int to the LorveraSettings preferences, then calls
        // readSettings2 at once so the flags reflect the new values in this session.
        LorveraLogController.debug("[LorveraManager] writeSettings()");

        SharedPreferences settingsPreferences = context.getSharedPreferences("LorveraSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (settingsPreferences != null) {
            editor = settingsPreferences.edit();
        }
        if (settingsPreferences != null && editor != null) {
            for (Map.Entry<String, Object> e : mSettings.entrySet()) {
                // Every stored setting becomes an int, so each value must be an integer string
                // such as "1". A value like "true" is logged and skipped. mSettings is never
                // cleared, so keys from earlier replies are written again.
                try {
                    editor.putInt(e.getKey().toString(), Integer.parseInt(e.getValue().toString()));
                } catch (NumberFormatException ex) {
                    LorveraLogController.error("[LorveraManager] writeSettings() - not an integer: " + e.getKey(), ex);
                }
            }


            editor.apply();
            readSettings2();
        }
    }

    /**
     * Flattens nested objects depth first, joining the path with underscores, so key b inside
     * object a at the root becomes a_b. Only values whose class is exactly JSONObject recurse;
     * arrays, numbers, booleans and the JSON null value are stored through toString.
     */
    private void extractSettings(JSONObject jsonObj, String parentKey) {
        Iterator<String> it = jsonObj.keys();

        if (parentKey == null) {
            // A null prefix is treated as empty so top-level keys keep their plain names.
            parentKey = "";
        }

        while (it.hasNext()) {
            String key = it.next();
            try {
                if (jsonObj.has(key)) {
                    Object value = jsonObj.get(key);

                    if (value.getClass().equals(JSONObject.class)) {
                        LorveraLogController.debug("[LorveraManager] extractJson(): extracting json: " + value.toString());
                        extractSettings((JSONObject) value, parentKey + key + "_");

                    } else {
                        LorveraLogController.debug("[LorveraManager] extractJson(): updating json: " + "key: " + parentKey + key + ", value: " + value.toString());
                        putSetting(parentKey + key, value.toString());
                    }
                }
            } catch (JSONException e) {
                LorveraLogController.error("JSONException Error", e);
            }
        }
    }

    /**
     * Turns the stored ints into flags: a value of 1 means true, and anything else, including a
     * missing key read as 0, means false.
     */
    private void readSettings2() {
        LorveraLogController.debug("[LorveraManager] readSettings()");
        SharedPreferences settingsPreferences = context.getSharedPreferences("LorveraSettings", Context.MODE_PRIVATE);
        if (settingsPreferences != null) {
            LorveraLogController.debug("[LorveraManager] readSettings(): settingsPreferences != null");
            mIsNeedToWaitPopup = (settingsPreferences.getInt("LaunchAppPopup", 0) == 1);
            mAffiliateHandleRefresh = (settingsPreferences.getInt("isAffiliateHandleRefreshBanner", 0) == 1);
            mEnableLocation = (settingsPreferences.getInt("EnableLocation", 0) == 1 );
            remoteDebug = (settingsPreferences.getInt("DebugMode", 0) == 1 );
            // Passing the current debug value means debug can be turned on here but not off:
            // remote true forces it on, remote false keeps whatever it was.
            setDebug(LorveraManager.debug);
            LorveraLogController.debug("[LorveraManager] readSettings(): mIsNeedToWaitPopup: " + mIsNeedToWaitPopup + "\n mIsAffiliateHandleRefreshBanner: " + mAffiliateHandleRefresh + "\n mEnableLocation: " + mEnableLocation + "\n remoteDebug: " + remoteDebug);

        } else {
            // Fallback when no preferences object is returned: the three flags go to false while
            // remoteDebug and debug keep their values.
            LorveraLogController.debug("[LorveraManager] readSettings(): settingsPreferences == null");
            mIsNeedToWaitPopup = false;
            mAffiliateHandleRefresh = false;
            mEnableLocation = false;
        }
    }

    /**
     * Registers one anonymous receiver with LocalBroadcastManager on the application context; no
     * reference to it is kept, so it stays registered. LocalBroadcastManager delivers only intents
     * sent through it in this process, so the screen on and off actions arrive only if something
     * posts them that way.
     */
    private static void registerBroadcastReceiver() {
        // Guards against registering twice; the constructor sets it to false.
        if (receiverRegistered) return;
        else receiverRegistered = true;
        if (LorveraManager.debug) LorveraLogController.debug("[LorveraManager] createBroadcastReceiver()");
        IntentFilter filter = new IntentFilter("kLorveraCloseInAppBrowserNotification");
        filter.addAction("kLorveraShowInAppbrowserNotification");
        filter.addAction("kLorveraClosePopupNotification");
        filter.addAction("kLorveraHandleSettings");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("kLorveraShowVideoPlayerNotification");
        filter.addAction("kLorveraCloseVideoPlayerNotification");
        filter.addAction("kLorveraResumeAppNotification");
        filter.addAction("kLorveraResignActiveNotification");
        filter.addAction("kLorveraActivityFocusDidChange");
        filter.addAction("kLorveraReloadBanner");

        LocalBroadcastManager.getInstance(LorveraManager.getInstance().context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dispatches on the action name; the close popup and screen on or off actions are
                // only logged, while the rest call the matching handler with the intent.
                String action = intent.getAction();
                if(action.equals("kLorveraCloseInAppBrowserNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_CLOSE_INAPPBROWSER "); }
                    LorveraManager.getInstance().handleCloseInAppBrowserNotification2(intent);

                } else if(action.equals("kLorveraShowInAppbrowserNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_SHOW_INAPPBROWSER "); }
                    LorveraManager.getInstance().handleShowInAppBrowserNotification2(intent);
                } else if (action.equals("kLorveraClosePopupNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_CLOSE_POPUP"); }
                } else if (action.equals("kLorveraHandleSettings")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_HANDLE_SETTINGS"); }
                    // kLorveraHandleSettings rereads the stored preferences without fetching from
                    // the server.
                    LorveraManager.getInstance().readSettings2();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : Intent.ACTION_SCREEN_ON"); }

                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : Intent.ACTION_SCREEN_OFF"); }

                } else if (action.equals("kLorveraShowVideoPlayerNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_SHOW_VideoPlayer "); }
                    LorveraManager.getInstance().handleShowVideoPlayerNotification2(intent);
                } else if(action.equals("kLorveraCloseVideoPlayerNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_CLOSE_VideoPlayer "); }
                    LorveraManager.getInstance().handleCloseVideoPlayerNotification2(intent);
                } else if(action.equals("kLorveraResumeAppNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : applicationDidBecomeActive "); }
                    LorveraManager.getInstance().handleBecomeActive(intent);
                }else if(action.equals("kLorveraResignActiveNotification")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : applicationWillResignActive "); }
                    LorveraManager.getInstance().handleResignActive(intent);
                }else if(action.equals("kLorveraActivityFocusDidChange")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_ACTIVITY_CHANGE "); }
                    LorveraManager.getInstance().handleActivityChangeNotification(intent);
                }else if(action.equals("kLorveraReloadBanner")) {
                    if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : LORVERA_NOTIFICATION_REFRESH_BANNER "); }
                    LorveraLogController.debug("[LorveraManager] BroadcastReceiver onReceive() : "+getCurrentActivityClass());
                    LorveraManager.getInstance().handleReloadBannerNotification2(intent);
                }
            }
        }, filter);
    }

    /**
     * Finds the popup controller whose model equals the serializable extra under
     * lorvera_popup_lorvera_bean_key, using the model's equals; returns the first match, or null
     * when there is none.
     */
    private static LorveraController findPopupController(Intent intent) {
        for (LorveraController controller : getInstance().mPopupControllersArray) {
            if (controller.getLorveraModal().equals(intent.getSerializableExtra("lorvera_popup_lorvera_bean_key"))) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Accepts only an activity whose class is exactly LorveraBrowserActivity, then clears the
     * in-app browser flag the same way the close notification does.
     */
    public static void handleCloseInAppBrowser(Activity activity) {
        if (activity == null || !activity.getClass().equals(LorveraBrowserActivity.class)){
            return;
        }
        getInstance().handleCloseInAppBrowserNotification2(null);
    }

    /**
     * Clears the flag only; banners hidden when the browser opened are not shown again here and
     * wait for the next reload or refresh.
     */
    private void handleCloseInAppBrowserNotification2(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleCloseInAppBrowserNotification()"); }
        if (LorveraManager.getInstance().mIsShowingInAppBrowser) {
            LorveraManager.getInstance().mIsShowingInAppBrowser = false;
        }
    }

    /**
     * On the first show, marks the browser as open and hides every banner unless both a popup is
     * pending and the app handles refresh itself. Example: popup pending with app-handled refresh
     * off hides the banners; pending with it on leaves them.
     */
    private void handleShowInAppBrowserNotification2(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleShowInAppBrowserNotification()"); }
        if (!LorveraManager.getInstance().mIsShowingInAppBrowser){
            LorveraManager.getInstance().mIsShowingInAppBrowser = true;
            if(!isPopupNeedToShow() || !LorveraManager.getInstance().mAffiliateHandleRefresh){
                hideAllBanners();
            }
        }
    }


    /**
     * Only logs; an activity change does not alter any state here.
     */
    private void handleActivityChangeNotification(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleActivtyChangeNotification()"); }
    }

    /**
     * Both the notification and notifyBannerReload run the same reloadBanner2.
     */
    private void handleReloadBannerNotification2(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleReloadBannerNotification()"); }
        reloadBanner2();
    }

    /**
     * Going to the background clears the browser, overlay and video player flags and the launch
     * popup flag, and hides every banner without destroying it; mAppBecameActive false arms the
     * resume popup reload for the next activation.
     */
    private void handleResignActive(Intent intent) {

        LorveraLogController.debug("[LorveraManager] applicationWillResignActive()");
        mAppBecameActive = false;

        mLaunchPopupShown = false;

        mIsShowingInAppBrowser = false;
        mIsShowingOverlayView = false;
        mIsShowingVideoPlayer = false;

        // Hide all banners
        LorveraLogController.debug("[LorveraManager] hide all banner & popup");
        hideAllBanners();
    }

    private void handleBecomeActive(Intent intent) {
        LorveraLogController.debug("[LorveraManager] applicationDidBecomeActive(): mAppIsActive: " + mAppBecameActive + ", mLaunchPopupShown: " + mLaunchPopupShown);

        // Runs only on the inactive-to-active transition and only if no launch popup is on screen.
        // Since mAppBecameActive starts false, the first activation after the instance is created
        // also reloads the resume popup.
        if (!mAppBecameActive && !mLaunchPopupShown) {
            // Show the resume popup
            LorveraLogController.debug("[LorveraManager] start reload Popup");
            reloadResumePopup2();
        }
        // A location reading is taken on every activation when EnableLocation is set, including
        // repeated calls while already active.
        if (mEnableLocation){handleLocationRefresh(context);}

        mAppBecameActive = true;
    }

    /**
     * Clearing the flag does not show banners again; shouldBlockBannerRequest also clears it when
     * it blocks one request.
     */
    private void handleCloseVideoPlayerNotification2(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleCloseVideoPlayerNotification()"); }
        if (LorveraManager.getInstance().mIsShowingVideoPlayer){
            LorveraManager.getInstance().mIsShowingVideoPlayer = false;

        }

    }

    private void handleShowVideoPlayerNotification2(Intent intent) {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleShowVideoPlayerNotification()"); }
        if (!LorveraManager.getInstance().mIsShowingVideoPlayer){
            LorveraManager.getInstance().mIsShowingVideoPlayer = true;

            // Banners are hidden only on the transition to showing, not on repeated show
            // notifications.
            hideAllBanners();
        }

    }

    /**
     * Hides every banner controller but keeps it in the list; popups are not touched.
     */
    private void hideAllBanners() {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] hideBanner() - hide banner " + mBannerControllersArray); }
        for (LorveraController controller : mBannerControllersArray) {
            controller.hideBanner();
        }
    }

    /**
     * Refreshes the first launch popup found, only while no popup is pending, then drops popup
     * controllers whose root activity was marked finished. Example: with two launch popups in the
     * list, the first one loads and the loop stops.
     */
    private void reloadResumePopup2() {
        if (debug) { LorveraLogController.debug("[LorveraManager] reloadResumePopup() - reload Popup " + mPopupControllersArray); }
        for (LorveraController controller : mPopupControllersArray) {
            if (debug) LorveraLogController.debug("[LorveraManager] reloadResumePopup() - find Popup in PopupControllersArray : " + controller);
            if (controller.mShouldShowWhenResume && !isPopupNeedToShow()){
                if (debug) LorveraLogController.debug("[LorveraManager] reloadResumePopup() - reload Popup " + controller);
                controller.refreshBanner();
                break;
            }
        }
        removeNonActivePopups();
    }

    /**
     * Reloads banners on the current screen and cleans up finished ones. It returns early when the
     * app handles refresh itself or when a popup is pending, so the sweep runs only with
     * app-handled refresh off and no popup waiting.
     */
    private void reloadBanner2() {
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] reloadBanner() - reload Banner " + mBannerControllersArray); }
        if (!mAffiliateHandleRefresh && isOtherPopupLoading(null)) {
            if (LorveraManager.debug) {
                LorveraLogController.info("[LorveraManager] Popup is loading. Banner will not reload at this moment.");
            }
            return;
        }

        if (mAffiliateHandleRefresh) {
            LorveraLogController.info("[LorveraManager] reloadBanner() - is affiliate handle the refresh banner");
            return;
        }

        // Read once for the activity banners; the fragment branch calls getCurrentActivityClass
        // again for each controller.
        String currentActvityClassName = getCurrentActivityClass();

        for (LorveraController controller : mBannerControllersArray) {

            // A controller without a root fragment is an activity banner and the others are
            // fragment banners; the two branches use different matching rules.
            if (controller.getRootFragment() == null) {
                LorveraLogController.debug("[LorveraManager] (Activity) reloadBanner() - find banner in BannerControllersArray : " + controller);
                Boolean rootActivityFinishing;
                if (controller.getRootActivity() == null) {
                    rootActivityFinishing = true;
                } else {
                    rootActivityFinishing =  controller.getRootActivity().isFinishing();
                }

                // When no current activity class can be found, every activity banner is marked
                // finished and later destroyed by removeNonActiveBanners, as is any banner whose
                // activity is finishing.
                if (currentActvityClassName == null || rootActivityFinishing) {
                    LorveraLogController.debug("[LorveraManager] (Activity) reloadBanner() - checked the banner is finished " + controller + "\n currentActivity : " + currentActvityClassName + "\n isFinishing : " + rootActivityFinishing);
                    controller.setBannerRootActivityIsFinished(true);
                } else {
                    if (controller.getRootActivity() != null && controller.getRootActivity().getClass().getName().equals(currentActvityClassName) && !rootActivityFinishing) {
                        // A matching banner reloads only when no popup is pending, the app is
                        // active and neither the browser nor the video player is showing, and only
                        // if it is neither auto-refreshing nor already loading, so a banner is not
                        // requested twice.
                        if (!isPopupNeedToShow() && mIsAppActive && !mIsShowingInAppBrowser && !mIsShowingVideoPlayer) {

                            LorveraLogController.info("[LorveraManager] (Activity) reloadBanner() - checked the banner is showing on screen start to reload " + controller);
                            if (!controller.isAutoRefreshStarted() && !controller.isBannerLoading()) {
                                LorveraLogController.info("[LorveraManager] (Activity) reloadBanner() start reload banner!");
                                controller.refreshBanner();
                            } else {
                                LorveraLogController.error("[LorveraManager] (Activity) reloadBanner() - banner  " + controller + " can not be reload since isAutoRefreshStarted : " + controller.isAutoRefreshStarted() + " isBannerLoading " + controller.isBannerLoading());
                            }
                        } else {
                            LorveraLogController.error("[LorveraManager] (Activity) reloadBanner() - Popup is showing or App is non-active");
                        }
                    } else {
                        if (! rootActivityFinishing) {
                            // The current activity differs from the banner's root activity
                            LorveraLogController.debug("[LorveraManager] (Activity) reloadBanner() - current activity changed will hide banner view");
                            // The banner's activity is alive but is not the current one, so the
                            // banner is hidden and kept.
                            controller.hideBanner();
                        }else{
                            LorveraLogController.error("[LorveraManager] (Activity) reloadBanner() - fail during the condition. " + "\n isPopupReadyToShown : " + isPopupNeedToShow() + "\n mIsAppActive : " + mIsAppActive + "\n RootActivity : " + controller.getRootActivity().getClass().getName() + "\n currentActivity : " + currentActvityClassName + "\n isFinishing : " + rootActivityFinishing);
                        }
                    }
                }
            } else {
                LorveraLogController.debug("[LorveraManager] (Fragment) reloadBanner() - find banner in BannerControllersArray : " + controller);
                if (controller != null && controller.getRootFragment() != null) {
                    LorveraLogController.debug("[LorveraManager] reloadBanner() - mController Root hashCode " + controller.getRootFragment().hashCode());
                } else {
                    LorveraLogController.debug("[LorveraManager] reloadBanner() - mController Root hashCode null");
                }
                Boolean rootActivityFinishing;
                if (controller.getRootActivity() == null) {
                    rootActivityFinishing = true;
                } else {
                    rootActivityFinishing =  controller.getRootActivity().isFinishing();
                }
                Boolean rootFragmentIsRemoving = false;
                if (controller.getRootFragment() instanceof android.app.Fragment) {
                    rootFragmentIsRemoving = ((android.app.Fragment)controller.getRootFragment()).isRemoving();
                } else if (controller.getRootFragment() instanceof Fragment) {
                    rootFragmentIsRemoving = ((Fragment)controller.getRootFragment()).isRemoving();
                }
                // Fragment banners are marked finished only when their activity is finishing; an
                // unknown current activity class does not remove them.
                if (rootActivityFinishing) {
                    LorveraLogController.debug("[LorveraManager] (Fragment) reloadBanner() - checked the banner is finished " + controller + "\n currentActivity : " + currentActvityClassName + "\n mCurrentFragment : " + currentFragment + "\n isFinishing : " + rootActivityFinishing);
                    controller.setBannerRootActivityIsFinished(true);
                } else {
                    // A fragment banner is treated as on screen only when its activity class is
                    // current and its root fragment equals currentFragment; otherwise it is
                    // hidden.
                    if (controller.getRootActivity() != null && controller.getRootActivity().getClass().getName().equals(getCurrentActivityClass()) && controller.getRootFragment().equals(currentFragment) && !rootActivityFinishing) {
                        if (!isPopupNeedToShow() && mIsAppActive && !mIsShowingInAppBrowser && !mIsShowingVideoPlayer) {

                            LorveraLogController.info("[LorveraManager] (Fragment) reloadBanner() - checked the banner is showing on screen start to reload " + controller);
                            if (!controller.isAutoRefreshStarted() && !controller.isBannerLoading()) {
                                LorveraLogController.info("[LorveraManager] (Fragment) reloadBanner() start reload banner!");
                                controller.refreshBanner();
                            } else {
                                LorveraLogController.error("[LorveraManager] (Fragment) reloadBanner() - banner  " + controller + " can not be reload since isAutoRefreshStarted : " + controller.isAutoRefreshStarted() + " isBannerLoading " + controller.isBannerLoading());
                            }
                        } else {
                            LorveraLogController.error("[LorveraManager] (Fragment) reloadBanner() - Popup is showing or App is non-active");
                        }
                    } else {
                        // The banner is not in the current fragment / activity: hide it
                        LorveraLogController.error("[LorveraManager] (Fragment) reloadBanner() - fail during the condition. " + "\n isPopupReadyToShown : " + isPopupNeedToShow() + "\n mIsAppActive : " + mIsAppActive + "\n RootActivity : " + controller.getRootActivity().getClass().getName() + "\n currentActivity : " + currentActvityClassName + "\n controller fragment: " + controller.getRootFragment().getClass() + "\n currentFragment: " + (currentFragment == null ? null : currentFragment.getClass()) + "\n isFinishing : " + rootActivityFinishing);
                        controller.hideBanner();
                    }
                }
            }
        }
        // Destroys and drops every controller marked finished in the sweep above.
        removeNonActiveBanners();
    }

    /**
     * Collects finished controllers, hides and destroys each, then removes them in one removeAll
     * after the loop so the list is not changed during iteration. removeNonActivePopups does the
     * same for popups.
     */
    private void removeNonActiveBanners() {
        ArrayList<LorveraController> list = new ArrayList<>();
        for ( LorveraController controller : mBannerControllersArray) {
            if (controller.mRootActivityIsFinished) {
                list.add(controller);
                controller.hideBanner();
                controller.destroy();
            }
        }
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleNonActiveBanner() - remove non-active Banner form banner array : " + list); }
        mBannerControllersArray.removeAll(list);
    }
    private void removeNonActivePopups() {
        ArrayList<LorveraController> list = new ArrayList<>();
        for ( LorveraController controller : mPopupControllersArray) {
            if (controller.mRootActivityIsFinished) {
                list.add(controller);
                controller.hideBanner();
                controller.destroy();
            }
        }
        if (LorveraManager.debug) { LorveraLogController.debug("[LorveraManager] handleNonActivePopup() - remove non-active Popup form banner array : " + list); }
        mPopupControllersArray.removeAll(list);
    }

    // Return current activity view
    @SuppressWarnings("UnusedDeclaration")
    public static Activity getCurrentActivity() {
        // Returns the activity last set by the app or derived from a fragment; it is null after
        // any createBanner2 call until set again.
        return getInstance().currentActivity;
    }

    /**
     * Returns currentActivity's class name when one is set. Otherwise it asks
     * ActivityManager.getRunningTasks(1) for the top activity, which on newer Android versions
     * reports only the caller's own tasks; any exception, such as an empty task list, is logged
     * and gives null, which reloadBanner2 treats as no current screen.
     */
    public static String getCurrentActivityClass() {
        LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - get top activity");
        LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - mCurrentActivity = " + getInstance().currentActivity);
        if (getInstance().currentActivity != null) {
            LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - Use currentViewController provided by user.");

            String returnString = getInstance().currentActivity.getClass().getName();
            LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - return = " + returnString);
            return returnString;
        } else {
            try {
                ActivityManager activityManager = (ActivityManager) getInstance().context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
                LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - current activity :" + taskInfo.get(0).topActivity.getClassName());

                String returnString = taskInfo.get(0).topActivity.getClassName();
                LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - return = " + returnString);
                return returnString;
            } catch(Exception e) {
                LorveraLogController.debug("[LorveraManager] getCurrentActivityClass() - Exception = " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * The getter is given this instance as callback; the constructed object is not kept, and the
     * result arrives through didDeviceIDReceived.
     */
    private void fetchDeviceId() {
        new LorveraDeviceIdGetter(initialActivity, this);
    }

    /**
     * Builds and sends the settings request on a new thread. Values that could contain spaces or
     * symbols are URL-encoded; if encoding fails, the remaining values stay empty strings, and a
     * missing package entry leaves app_ver empty.
     */
    @Override
    public void didDeviceIDReceived(final LorveraDeviceIdGetter deviceIdGetter) {
        if (debug) LorveraLogController.debug("[LorveraManager] didDeviceIDReceived (for settings)");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appVersion = "";
                try {
                    appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    LorveraLogController.error("[LorveraManager] Error:", e);
                }
                String bundleIdentifier = context.getPackageName();
                String deviceModel = "";
                String deviceVersion = "";
                String sdkVersion = "";
                String ssParam = "";
                try {
                    sdkVersion = URLEncoder.encode("4.2.0", "utf-8");
                    deviceModel = URLEncoder.encode(Build.MODEL, "utf-8");
                    deviceVersion = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
                    ssParam = URLEncoder.encode("DZJN4", "utf-8");
                    appVersion = URLEncoder.encode(String.valueOf(appVersion), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LorveraLogController.error("[LorveraManager] Error:", e);
                }
                // Seconds since the epoch, sent as the _ parameter so each request URL differs.
                String currentTime = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                // oo is 0 when getDeviceIdStatus is true and 1 otherwise; sdk and ostype are
                // fixed, and the screen size comes from initialActivity.
                String settingsString = "https://ad.adnetwork.example/adapi/api/settings.json" +        "?"
                        + "s=" + deviceIdGetter.getDeviceId()
                        + "&sdk=" + "android"
                        + "&ver=" + sdkVersion
                        + "&device=" + deviceModel
                        + "&ostype=" + "2"
                        + "&os=" + deviceVersion
                        + "&app_ver=" + appVersion
                        + "&app_id=" + bundleIdentifier
                        + "&scr_w=" + LorveraUtil.getScreenWidth(initialActivity)
                        + "&scr_h=" + LorveraUtil.getScreenHeight(initialActivity)
                        + "&oo=" + (deviceIdGetter.getDeviceIdStatus() ? "0" : "1")
                        + "&ss=" + ssParam
                        + "&_=" + currentTime;

                LorveraLogController.debug("[LorveraManager] start settings request : " + settingsString);

                // Only connectionSuccess is overridden: the reply is cast to JSONObject and handed
                // to updateSettings2, so settings change only when a reply arrives and the cached
                // ones stay in use otherwise.
                LorveraHTTPManager requestManager = new LorveraHTTPManager(initialActivity) {
                    @Override
                    public void connectionSuccess(Object aJsonResponseDictionary) {

                        super.connectionSuccess(aJsonResponseDictionary);
                        JSONObject jsonResponseDict = (JSONObject)aJsonResponseDictionary;
                        updateSettings2(jsonResponseDict);
                    }
                };
                requestManager.startJSONRequest(settingsString);
            }
        }).start();
    }

    /********************************************************
     * VIDEO SUPPORT FUNCTIONS
     * *******************************************************/
    private void updateVideoBannerPositions(Activity activity) {
        // Asks the video view of each video campaign banner on the given activity to update its
        // position; fragment banners must also belong to currentFragment. Any exception, for
        // example from a controller without a root activity, ends the whole pass and is logged.
        try{
            for (LorveraController controller : mBannerControllersArray) {

                if (controller.getRootFragment() == null) {
                    if (controller.getCampaignType() == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_VIDEO && controller.getRootActivity().equals(activity)) {
                        LorveraLogController.debug("[LorveraManager] updatebannerPosition() video Banner find: " + controller.adCode);
                        controller.lorveraView.getVideoView().bannerPositionUpdate();
                    }
                } else {
                    if (controller.getCampaignType() == LorveraConstant.LorveraBannerCampaignType.LORVERA_CAMPAIGN_TYPE_VIDEO && controller.getRootActivity().equals(activity) && controller.getRootFragment().equals(currentFragment)) {
                        LorveraLogController.debug("[LorveraManager] updatebannerPosition() video Banner find: " + controller.adCode);
                        controller.lorveraView.getVideoView().bannerPositionUpdate();
                    }
                }
            }
        }catch (Exception e){
            LorveraLogController.error("[LorveraManager] Error",e);
        }
    }

    /**
     * When an overlay is up, every banner view is asked to resume its overlay view; otherwise the
     * back press is ignored here.
     */
    private void handleBackButtonPress() {
        LorveraLogController.debug("[LorveraManager] backButtonDidPress()");
        if (mIsShowingOverlayView) {
            for (LorveraController controller : mBannerControllersArray) {
                controller.lorveraView.resumeTheOverlayView();
            }
        }
    }

    /**
     * Checked in priority order. The first three cases also clear the flag they find, so each of
     * them blocks only one request. Example: with the browser flag set, the first call returns
     * true and clears it, and the next call moves on to the later checks. A closing popup allows
     * the request even when another popup is pending.
     */
    public static boolean shouldBlockBannerRequest() {
        return getInstance().isNeedToPauseBannerRequest2();
    }

    private boolean isNeedToPauseBannerRequest2() {
        LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest()");
        if (getInstance().mIsShowingInAppBrowser) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the in-app browser is showing before. The request will be stopped.");
            getInstance().mIsShowingInAppBrowser = false;
            return true;
        } else if (getInstance().mIsShowingVideoPlayer) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the Click-to-Video Player is showing before. The request will be stopped.");
            getInstance().mIsShowingVideoPlayer = false;
            return true;
        } else if (getInstance().mIsShowingOverlayView) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the overlay view is showing. The request will be stopped.");
            getInstance().mIsShowingOverlayView = false;
            return true;
        } else if (getInstance().isPopupClosing()){
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the popup is closing now. The request will be started.");
            return false;
        } else if (getInstance().isPopupNeedToShow()){
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the popup is now calling. The request will be stopped.");
            return true;
        }
        else {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - No interrupt progress. The request will be started.");
            return false;
        }
    }

    public static boolean shouldBlockVideoPlayerAutoPlaying() {
        return getInstance().isNeedToPauseVideoAutoPlay();
    }

    /**
     * Same order of checks as the banner request, but no flag is cleared, so a showing browser,
     * player or overlay keeps blocking auto-play, and the popup check asks whether one is showing
     * rather than pending.
     */
    private boolean isNeedToPauseVideoAutoPlay() {
        LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest()");
        if (getInstance().mIsShowingInAppBrowser) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the in-app browser is showing before. The request will be stopped.");
            return true;
        } else if (getInstance().mIsShowingVideoPlayer) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the Click-to-Video Player is showing before. The request will be stopped.");
            return true;
        } else if (getInstance().mIsShowingOverlayView) {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the overlay view is showing. The request will be stopped.");
            return true;
        } else if (getInstance().isPopupClosing()){
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the popup is closing now. The request will be started.");
            return false;
        } else if (getInstance().isPopupShowing()){
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - the popup is . The request will be stopped.");
            return true;
        }
        else {
            LorveraLogController.debug("[LorveraManager] isNeedToPauseBannerRequest() - No interrupt progress. The request will be started.");
            return false;
        }
    }

    /**
     * Walks the activity's content view and closes the first expanded video or banner overlay it
     * finds, returning true when one was closed.
     */
    public static boolean isLorveraBannerOverlappedOnWindow(Activity activity) {
        return getInstance().isBannerOverlappedOnActivity(activity);
    }


    /**
     * Acts on one view only: a LorveraVideoView in view state 2 gets its close button handler
     * called, and a LorveraBannerView with an expandedView resumes its overlay view. Class
     * matching is exact, and any exception gives false.
     */
    private boolean dismissBannerOverlay(View rootView) {
        try {
            if (rootView.getClass().equals(Class.forName("com.lorvera.sdk.core.view.LorveraVideoView"))){
                if  (((LorveraVideoView)rootView).getViewState() == 2) {
                    ((LorveraVideoView)rootView).didClickCloseButton();
                    LorveraLogController.debug("[LorveraManager] isLorveraBannerView() " + rootView.getClass().getName());
                    return true;
                }
            } else if(rootView.getClass().equals(Class.forName("com.lorvera.sdk.core.view.LorveraBannerView"))) {
                if ( ((LorveraBannerView)rootView).expandedView != null) {
                    ((LorveraBannerView)rootView).resumeTheOverlayView();
                    LorveraLogController.debug("[LorveraManager] isLorveraBannerView() " + rootView.getClass().getName());
                    return true;
                }
            }
        } catch (Exception e){
            return false;
        }

        return false;
    }

    /**
     * Depth-first search that stops at the first view dismissBannerOverlay acts on, so at most one
     * overlay is closed per call.
     */
    private boolean hasOverlappingBanner(View rootView) {
        if( dismissBannerOverlay(rootView)){
            return true;
        }
        if (rootView instanceof ViewGroup)
        {
            ViewGroup viewGroup = ((ViewGroup)rootView);


            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                if (hasOverlappingBanner(viewGroup.getChildAt(i))){
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isBannerOverlappedOnActivity(Activity activity) {

        LorveraLogController.debug("[LorveraManager] isLorveraBannerOverlappedOnApplication() " + activity.getClass().getName());
        // The content view is cast to FrameLayout; a view of another type would throw
        // ClassCastException.
        FrameLayout rootView = (FrameLayout)activity.getWindow().findViewById(android.R.id.content);
        return hasOverlappingBanner(rootView);

    }

}
