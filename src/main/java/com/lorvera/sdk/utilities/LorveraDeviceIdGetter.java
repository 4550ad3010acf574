/*
 * Resolves a device identifier asynchronously. A worker thread asks Google Play services for the
 * advertising ID and then hands the result to the UI thread. The UI thread stores either that ID
 * or a "u"-prefixed timestamp, writes it to shared preferences and notifies the callback. Every
 * constructor starts a fetch at once, so getDeviceId returns null until the first result arrives,
 * and updateDeviceId starts another fetch. The context must be an Activity, because it is cast in
 * order to post the result to the UI thread.
 */
package com.lorvera.sdk.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class LorveraDeviceIdGetter {
    private LorveraDeviceIdGetterCallback callback;

    private String deviceId;
    /**
     * Holds the limit-ad-tracking flag from the advertising info, not whether an ID was found. It
     * keeps its previous value, false at first, when the fallback ID is used.
     */
    private boolean deviceIdStatus;
    private String idPrefix;
    private String unknownStatus;
    private String googleAdIdStatus;
    private Context context;
    private Thread fetchThread;

    public LorveraConstant.LorveraBannerAPIType apiType = LorveraConstant.LorveraBannerAPIType.LORVERA_BANNER_API_AD_SERVE;

    public LorveraDeviceIdGetter(Context context) {
        this.idPrefix = "u";
        this.unknownStatus = "UNKNOWN";
        this.googleAdIdStatus = "GOOGLE_AD_ID";
        this.context = context;
        this.startIdFetch(context);
    }

    public LorveraDeviceIdGetter(Context context, LorveraDeviceIdGetterCallback callback) {
        this.idPrefix = "u";
        this.unknownStatus = "UNKNOWN";
        this.googleAdIdStatus = "GOOGLE_AD_ID";
        this.context = context;
        this.callback = callback;
        this.startIdFetch(context);
    }

    public LorveraDeviceIdGetter(Context context, LorveraDeviceIdGetterCallback callback, LorveraConstant.LorveraBannerAPIType apiType) {
        this.idPrefix = "u";
        this.unknownStatus = "UNKNOWN";
        this.googleAdIdStatus = "GOOGLE_AD_ID";
        this.context = context;
        this.callback = callback;
        this.apiType = apiType;
        this.startIdFetch(context);
    }

    public void updateDeviceId(Context context) {
        this.startIdFetch(context);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean getDeviceIdStatus() {
        return this.deviceIdStatus;
    }

    /**
     * Each call starts a new thread and overwrites fetchThread. When fetches overlap, whichever
     * posts its result last sets the final values.
     */
    private void startIdFetch(final Context context) {

        final LorveraDeviceIdGetter getter = this;

        this.fetchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                getter.fetchAdvertisingInfo(context, getter);
            }
        });
        this.fetchThread.start();
    }

    /**
     * Runs on the UI thread. A null ID becomes "u" followed by the current time in milliseconds,
     * such as "u123456", and a non-null ID is stored as given together with its flag.
     */
    private void onDeviceIdResolved(String deviceId, boolean deviceIdStatus) {

        String toUseId = deviceId;
        String toUseIdStatus = this.unknownStatus;

        if (deviceId == null) {
            // no advertising id available: fall back to a timestamp based id
            toUseId = "" + System.currentTimeMillis();
            toUseIdStatus = this.unknownStatus;
        } else {
            toUseId = deviceId;
            toUseIdStatus = this.googleAdIdStatus;
        }

        if (toUseIdStatus.equals(this.googleAdIdStatus)) {
            this.deviceId = toUseId;
            this.deviceIdStatus = deviceIdStatus;
        } else if (toUseIdStatus.equals(this.unknownStatus)) {
            this.deviceId = this.idPrefix + toUseId;
        }

        LorveraLogController.debug("[LorveraDeviceIdGetter] getDeviceId(): deviceId[" + this.deviceId + "], status[" + toUseIdStatus + "]");

        // Preferences are rewritten only when the stored id or flag differs, so commit, which
        // writes synchronously, is skipped when nothing has changed.
        SharedPreferences prefs = this.context.getSharedPreferences("LorveraDeviceID", Context.MODE_PRIVATE);
        String sharedPrefDeviceId = prefs.getString("lorveraDeviceId", "");
        boolean sharedPrefDeviceIdStatus = prefs.getBoolean("lorveraDeviceIdStatus", true);

        if (!sharedPrefDeviceId.equals(toUseId) || sharedPrefDeviceIdStatus != this.deviceIdStatus) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("lorveraDeviceId", toUseId);
            editor.putBoolean("lorveraDeviceIdStatus", this.deviceIdStatus);
            editor.commit();
        }

        // The callback fires after the fields and preferences are updated, so it can read
        // getDeviceId directly.
        if (this.callback != null) {
            this.callback.didDeviceIDReceived(this);
        }

    }

    /**
     * Runs on the worker thread because getAdvertisingIdInfo blocks and may not be called on the
     * main thread. Each caught failure is logged and treated as having no ID.
     */
    private void fetchAdvertisingInfo(final Context context, final LorveraDeviceIdGetter getter) {
        AdvertisingIdClient.Info adInfoObj;

        try {

            adInfoObj = AdvertisingIdClient.getAdvertisingIdInfo(context);

        } catch (IOException ex) {
            LorveraLogController.error("[LorveraDeviceIdGetter] IOException error: ", ex);
            adInfoObj = null;
        } catch (GooglePlayServicesNotAvailableException ex) {
            LorveraLogController.error("[LorveraDeviceIdGetter] GooglePlayServicesNotAvailableException error: ", ex);
            adInfoObj = null;
        } catch (IllegalStateException ex) {
            LorveraLogController.error("[LorveraDeviceIdGetter] IllegalStateException error: ", ex);
            adInfoObj = null;
        } catch (GooglePlayServicesRepairableException ex) {
            LorveraLogController.error("[LorveraDeviceIdGetter] GooglePlayServicesRepairableException error: ", ex);
            adInfoObj = null;
        }

        final AdvertisingIdClient.Info advertisingInfo = adInfoObj;
        final Thread posterThread = Thread.currentThread();
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = "";
                boolean deviceIdStatus = false;

                try {
                    // join waits for the worker thread that posted this runnable to finish before
                    // the result is used. An interruption or any other exception falls back to the
                    // timestamp ID.
                    posterThread.join();

                    if (advertisingInfo == null) {
                        deviceId = null;
                        deviceIdStatus = false;
                    } else {
                        deviceId = advertisingInfo.getId();
                        deviceIdStatus = advertisingInfo.isLimitAdTrackingEnabled();
                    }
                    getter.onDeviceIdResolved(deviceId, deviceIdStatus);

                } catch (InterruptedException ex) {
                    LorveraLogController.error("[LorveraDeviceIdGetter] InterruptedException error: ", ex);
                    getter.onDeviceIdResolved(null, false);
                } catch (Exception ex) {
                    LorveraLogController.error("[LorveraDeviceIdGetter] error: ", ex);
                    getter.onDeviceIdResolved(null, false);
                }
            }
        });
    }
}
