/*
 * Computes a web view width and height from either the activity's screen metrics (at construction)
 * or sizes passed to calcWebView, using one of four modes picked by the two constructor flags.
 * useHeight chooses whether width or height drives the calculation, and keepAspect chooses between
 * snapping that dimension to a fixed tier (320, 480, 640, 960 or 1280) and using it raw. The other
 * dimension is always derived as driver / 16 * 23. Each calculation overwrites both fields, and
 * the getters return whichever calculation ran last.
 */
package com.lorvera.sdk.utilities;

import android.app.Activity;

@SuppressWarnings("UnusedAssignment")
public class LorveraInformationGetter {

    /**
     * Read only by calculateSize, through LorveraUtil; calcWebView works from its arguments
     * instead.
     */
    private Activity activity;
    private int webViewWidth, webViewHeight;
    /**
     * Fixed at construction; the four true/false combinations map one-to-one onto the four
     * branches, so exactly one branch runs per calculation.
     */
    private boolean useHeight, keepAspect;

    /**
     * Fallback tier for any snapped size below 640, unless the raw size is exactly 480.
     */
    private static final int DEFAULT_SIZE = 320;
    private static final int SIZE_480 = 480;
    private static final int SIZE_640 = 640;
    private static final int SIZE_960 = 960;
    private static final int SIZE_1280 = 1280;
    private static final int BASE_UNIT = 320;

    /**
     * Sizes are computed immediately, so the getters are valid as soon as the object exists; a
     * null activity gives screen size 0, which falls through to the 320 tier.
     */
    public LorveraInformationGetter(Activity activity, boolean enableBGAd, boolean isFullScreenAdMode) {
        this.activity = activity;
        useHeight = enableBGAd;
        keepAspect = isFullScreenAdMode;
        calculateSize();
    }

    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    private void calculateSize() {
        // Width snaps down to a multiple of 320 before tiering, e.g. screen width 1080: 1080 - 120
        // = 960, giving 960 wide and 960 / 16 * 23 = 1380 high.
        if (!useHeight && keepAspect) {
            /*
            *   Off BG Ad
            * */

            int screenWidth = LorveraUtil.getScreenWidth(activity);
            webViewWidth = screenWidth - (screenWidth % BASE_UNIT);

            if (webViewWidth >= SIZE_1280) {
                webViewWidth = SIZE_1280;
            } else if (webViewWidth >= SIZE_960) {
                webViewWidth = SIZE_960;
            } else if (webViewWidth >= SIZE_640) {
                webViewWidth = SIZE_640;
            } else if (screenWidth == SIZE_480) {
                webViewWidth = SIZE_480;
            } else {
                webViewWidth = DEFAULT_SIZE;
            }

            // Integer division is exact here because every tier is divisible by 16, e.g. 640 → 40
            // * 23 = 920.
            webViewHeight = ((webViewWidth / 16) * 23);

        } else if (useHeight && keepAspect) {
            /*
            *   On BG Ad
            * */

            int screenHeight = LorveraUtil.getScreenHeight(activity);
            webViewHeight = screenHeight - (screenHeight % BASE_UNIT);

            if (webViewHeight >= SIZE_1280) {
                webViewHeight = SIZE_1280;
            } else if(webViewHeight >= SIZE_960) {
                webViewHeight = SIZE_960;
            } else if (webViewHeight >= SIZE_640) {
                webViewHeight = SIZE_640;
            } else if (screenHeight == SIZE_480) {
                webViewHeight = SIZE_480;
            } else {
                webViewHeight = DEFAULT_SIZE;
            }

            // Mirrors the width branch, but width comes from height with the same 23/16 factor,
            // e.g. height 640 → width 920.
            webViewWidth = ((webViewHeight / 16) * 23);

        } else if (!useHeight && !keepAspect) {
            /*
            *   Off BG Ad, Special
            * */

            webViewWidth = LorveraUtil.getScreenWidth(activity);
            // Float math with truncation on the cast, e.g. width 1080 → 67.5 * 23 = 1552.5 → 1552.
            webViewHeight = (int) ((webViewWidth / 16f) * 23f);
        }
        else if (useHeight && !keepAspect) {
            /*
            *   On BG Ad, Special
            * */

            webViewHeight = LorveraUtil.getScreenHeight(activity);
            webViewWidth = (int) ((webViewHeight / 16f) * 23f);
        }
    }

    /**
     * Reruns the same four-mode logic on caller-supplied sizes and overwrites the constructor's
     * result; each mode reads only width or only height, never both.
     */
    public void calcWebView(int width, int height) {

        if (!useHeight && keepAspect) {
            /*
            *   Off BG Ad
            * */

            webViewWidth = width - (width % BASE_UNIT);

            if (webViewWidth >= SIZE_1280) {
                webViewWidth = SIZE_1280;
            } else if (webViewWidth >= SIZE_960) {
                webViewWidth = SIZE_960;
            } else if (webViewWidth >= SIZE_640) {
                webViewWidth = SIZE_640;
            } else if (width == SIZE_480) {
                webViewWidth = SIZE_480;
            } else {
                webViewWidth = DEFAULT_SIZE;
            }

            webViewHeight = ((webViewWidth / 16) * 23);

        } else if (useHeight && keepAspect) {
            /*
            *   On BG Ad
            * */

            webViewHeight = height - (height % BASE_UNIT);

            if (webViewHeight >= SIZE_1280) {
                webViewHeight = SIZE_1280;
            } else if(webViewHeight >= SIZE_960) {
                webViewHeight = SIZE_960;
            } else if (webViewHeight >= SIZE_640) {
                webViewHeight = SIZE_640;
            } else if (height == SIZE_480) {
                webViewHeight = SIZE_480;
            } else {
                webViewHeight = DEFAULT_SIZE;
            }

            webViewWidth = ((webViewHeight / 16) * 23);

        } else if (!useHeight && !keepAspect) {
            /*
            *   Off BG Ad, Special
            * */

            webViewWidth = width;
            webViewHeight = (int) ((webViewWidth / 16f) * 23f);
        }
        else if (useHeight && !keepAspect) {
            /*
            *   On BG Ad, Special
            * */

            webViewHeight = height;
            webViewWidth = (int) ((webViewHeight / 16f) * 23f);
        }


    }

    public int getWebViewWidth() {
        return this.webViewWidth;
    }

    public int getWebViewHeight() {
        return this.webViewHeight;
    }


}
