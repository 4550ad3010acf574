/*
 * Sends SDK log messages to android.util.Log under one fixed tag. Debug and verbose messages are
 * emitted only while LorveraManager.debug or LorveraConstant.DEBUGGING is true; both flags are
 * checked on every call, so switching either flag at runtime takes effect at once. Info and error
 * messages are always emitted. Overloads that take a classInstance prefix the message with that
 * object's simple class name in brackets.
 */
package com.lorvera.sdk.utilities;

import android.util.Log;

import com.lorvera.sdk.manager.LorveraManager;

public class LorveraLogController {

    private static final String LOG_TAG = "Lorvera_4.2.0";

    public static void debug(String message) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void debug(String message, Exception e) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            Log.d(LOG_TAG, message, e);
        }
    }

    public static void info(String message) {
        Log.i(LOG_TAG, message);
    }

    public static void error(String message) {
        Log.e(LOG_TAG, message);
    }

    public static void error(String message, Exception e) {
        Log.e(LOG_TAG, message, e);
    }

    public static void debug(String message, Object classInstance) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            // classInstance must be non-null whenever the gate passes, since getClass() on null
            // throws a NullPointerException.
            Log.d(LOG_TAG, "[" + classInstance.getClass().getSimpleName() + "] " + message);
        }
    }

    public static void debug(String message, Exception e, Object classInstance) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            Log.d(LOG_TAG, "[" + classInstance.getClass().getSimpleName() + "] " + message, e);
        }
    }

    public static void info(String message, Object classInstance) {
        // Ungated, so a null classInstance throws here on every call; the same holds for the error
        // overloads below.
        Log.i(LOG_TAG, "[" + classInstance.getClass().getSimpleName() + "] " + message);
    }

    public static void error(String message, Object classInstance) {
        Log.e(LOG_TAG, "[" + classInstance.getClass().getSimpleName() + "] " + message);
    }

    public static void error(String message, Exception e, Object classInstance) {
        Log.e(LOG_TAG, "[" + classInstance.getClass().getSimpleName() + "] " + message, e);
    }

    public static void verbose(String message) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            Log.v(LOG_TAG, message);
        }
    }

    public static void verbose(String message, Exception e) {
        if (LorveraManager.debug || LorveraConstant.DEBUGGING) {
            Log.v(LOG_TAG, message, e);
        }
    }

}
