/*
 * Classifies clicked URLs into action types and performs the matching Android action: opening a
 * browser, the video player, the dialer, the SMS app, a store link or an email composer.
 * getLorveraWebRequestActionType runs a fixed chain of scheme tests and list lookups and returns
 * the first match, and a caller then uses the open method for that type. The prefix and suffix
 * lists come from LorveraConstant through static fields that every method reads. The store, dial,
 * SMS and email openers follow one pattern: they show a confirmation dialog only when the modal
 * supplies non-blank content, confirm and cancel texts, and otherwise act at once.
 */
package com.lorvera.sdk.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorvera.sdk.core.activity.LorveraPopupActivity;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.video.activity.LorveraVideoPlayerActivity;

public class LorveraClickHandler {

    /**
     * These fields hold the same array objects as LorveraConstant, not copies, so any change to
     * those lists is seen here and by every method below.
     */
    private static String[] directLoadPrefixes = LorveraConstant.directLoadList;
    private static String[] newIntentLoadSuffixes = LorveraConstant.newIntentLoadList;
    private static String[] externalPrefixes = LorveraConstant.externalURLprefixList;
    private static String[] internalPrefixes = LorveraConstant.internalURLprefixList;
    private static String[] externalSuffixes = LorveraConstant.externalURLSuffixList;

    /**
     * The tests run in a fixed order and the first match decides the type, so a URL that passes
     * several tests gets the earliest one. For example, a URL containing "/hmapi/api/" after its
     * first character is a banner action link even if it also starts with an internal prefix. The
     * mraid: and lorvera: schemes are tested before any list. When nothing matches, the ERROR type
     * set at the start is returned.
     */
    public static LorveraConstant.LorveraWebRequestActionType getLorveraWebRequestActionType(String url) {
        LorveraConstant.LorveraWebRequestActionType toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_ERROR;

        if (isMraidLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_MRAID_ACCTION;
        } else if (isLorveraLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_LORVERA_ACTION;
        } else if (isLorveraApi(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_BANNER_ACTION_LINK;
        } else if (isInternalLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_INTERNAL_LINK;
        } else if (isExternalLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_EXTERNAL_LINK;
        } else if (isVideoLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_VIDEO_LINK;
        } else if (isTelLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_TELL_LINK;
        } else if (isSmsLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_SMS_LINK;
        } else if (isMarketLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_MARKET_LINK;
        } else if (isNormalHttpLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_NORMAL_HTTP_LINK;
        } else if (isEmailLink(url)) {
            toReturn = LorveraConstant.LorveraWebRequestActionType.LORVERA_WEB_REQUEST_ACTION_TYPE_EMAIL_LINK;
        }

        return toReturn;
    }

    private static String stripHttpScheme(String link) {
        if (link.startsWith("http://")) {
            link = link.substring("http://".length());
        } else if (link.startsWith("https://")) {
            link = link.substring("https://".length());
        }

        return link;
    }

    public static boolean isLorveraApi(String urlStr) {

        if (urlStr.indexOf("/hmapi/api/") > 0) {
            return true;
        }

        return false;

    }

    /**
     * True when the URL starts with any entry of the internal prefix list. cropInternalPrefix
     * strips these same prefixes later, and an empty list makes every URL fail this test.
     */
    private static boolean isInternalLink(String urlStr) {
        // check URL exist in interanl domain prefix list //
        for (int i = 0; i < internalPrefixes.length; i ++) {
            if (urlStr.startsWith(internalPrefixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A URL counts as external if it starts with any external prefix or ends with any external
     * suffix. openExternalBrowser later strips a matching marker before opening the link.
     */
    private static boolean isExternalLink(String urlStr) {
        // check URL exist in external domain prefix list //
        for (int i = 0; i < externalPrefixes.length; i ++) {
            if (urlStr.startsWith(externalPrefixes[i])) {
                return true;
            }
        }
        // check URL exist in external domain suffix list //
        for (int i = 0; i < externalSuffixes.length; i ++) {
            if (urlStr.endsWith(externalSuffixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The query and fragment are cut off before the suffix test. With a listed suffix S,
     * "a/bS?x=1#t" is reduced to "a/bS" and matches. A fragment placed before the query, as in
     * "a/bS#t?x", is also cut, because the second split drops everything from '#'.
     */
    private static boolean isVideoLink(String urlStr) {
        // check URL path (without query and fragment) against the new intent load suffix list //
        String[] splitUrl = urlStr.split("\\?")[0].split("#");
        for (int i = 0; i < newIntentLoadSuffixes.length; i ++) {
            String suffix = newIntentLoadSuffixes[i];
            if (splitUrl[0].endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These plain scheme tests are case-sensitive, so "TEL:123" does not match.
     */
    private static boolean isTelLink(String urlStr) {
        return urlStr.startsWith("tel:");
    }

    private static boolean isSmsLink(String urlStr) {
        return urlStr.startsWith("sms:");
    }

    private static boolean isMarketLink(String urlStr) {
        return urlStr.startsWith("market:");
    }

    /**
     * This matches the "email:" scheme, not "mailto:". openEmailRequest rewrites it to mailto:
     * before starting the intent.
     */
    private static boolean isEmailLink(String urlStr) {
        return urlStr.startsWith("email:");
    }

    /**
     * This test runs after the tel, sms and market tests and before the email test. A URL that
     * matches a direct-load prefix and also an earlier test is therefore never classed as normal
     * HTTP.
     */
    private static boolean isNormalHttpLink(String urlStr) {
        // check URL exist in direct load prefix list //
        for (int i = 0; i < directLoadPrefixes.length; i ++) {
            if (urlStr.startsWith(directLoadPrefixes[i]))  {
                return true;
            }
        }

        return false;
    }

    private static boolean isMraidLink(String urlStr) {
        return urlStr.startsWith("mraid:");
    }

    private static boolean isLorveraLink(String urlStr) {
        return urlStr.startsWith("lorvera:");
    }

    /**
     * Strips a matching external prefix or suffix marker from the URL and opens the result with
     * ACTION_VIEW, which lets the system choose the handling app. A null URL is logged and
     * ignored.
     */
    public static void openExternalBrowser(String url, Activity activity) {
        if (url == null) {
            LorveraLogController.error("LorveraClickHandler openExternalBrowser  url == null");
            return;
        }

        String resultUrl = url;
        // Only the first matching suffix is applied, because the loop breaks at once.
        for (String postFix : externalSuffixes) {
            if (url.endsWith(postFix)) {
                resultUrl = url.replace(postFix, "");
                LorveraLogController.debug("[LorveraWebViewClient] match external postfix, resultUrl = [" + resultUrl + "]");
                break;
            }
        }

        for (String prefix : externalPrefixes) {
            if (url.startsWith(prefix)) {
                resultUrl = url.replace(prefix, "");
                LorveraLogController.debug("[LorveraWebViewClient] match external postfix, resultUrl = [" + resultUrl + "]");
                break;
            }
        }

        Uri webpage = Uri.parse(resultUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        activity.startActivity(intent);
    }

    /**
     * Starts the player with the URL in the "videoURL" extra. When the caller is a
     * LorveraPopupActivity, that popup is finished after the start, which leaves the player on
     * top.
     */
    public static void openVideoPlayer(String videoURL, Activity activity) {
        Intent intent = new Intent(activity, LorveraVideoPlayerActivity.class);
        intent.putExtra("videoURL", videoURL);
        activity.startActivity(intent);
        if (activity instanceof LorveraPopupActivity) {
            activity.finish();
        }
    }

    private static String getConfirmMessage(int actionType) {
        String msg = "";
        try {
            switch (actionType) {
                case 0:
                    msg = "Confirm to open Dial Box?";
                    break;
                case 1:
                    msg = "Confirm to open SMS Box?";
                    break;
                case 2:
                    msg = "Confirm to open Play Store?";
                    break;
                case 3:
                    msg = "Confirm to open Email?";
                    break;
                case 4:
                    msg = "Confirm to add the iCal content?";
                    break;
                default:
                    msg = "Confirm to open Dial Box?.";
                    break;
            }
        } catch(Exception e){
            msg = "Confirm to open Dial Box?.";
        }
        return msg;
    }

    private static String getConfirmLabel() {
        return "Confirm";
    }

    private static String getCancelLabel() {
        return "Cancel";
    }

    /**
     * A dialog appears only when the modal has non-blank content, confirm and cancel texts. With a
     * null modal or any blank text, the URL opens at once; for example, content "Open?" with an
     * empty cancel text skips the dialog. Exceptions thrown while building or showing the dialog
     * are logged, not rethrown.
     */
    public static void openGooglePlay(final String url, final Activity activity, LorveraModal modalObject) {
        if (url == null) {
            LorveraLogController.error("[LorveraClickHandler] openGooglePlay url = null");
            return;
        }

        try {
            String content = null, confirm = null, cancel = null;
            if (modalObject != null) {
                if (modalObject.content != null && modalObject.content.trim().length() > 0) {
                    content = modalObject.content;
                }
                if (modalObject.confirm != null && modalObject.confirm.trim().length() > 0) {
                    confirm = modalObject.confirm;
                }
                if (modalObject.cancel != null && modalObject.cancel.trim().length() > 0) {
                    cancel = modalObject.cancel;
                }
            }
            if (content == null || confirm == null || cancel == null) {
                openGooglePlayAction2(url, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(content);
                // The listener captures the final url and activity, so the store link opens later
                // on the tap, outside the surrounding try block.
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openGooglePlayAction2(url, activity);
                    }
                });
                // A null listener on the negative button only dismisses the dialog, so cancelling
                // does nothing else.
                builder.setNegativeButton(cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ex1) {
            LorveraLogController.error("[LorveraClickHandler] openDialRequest() Error:", ex1);
        }
    }

    /**
     * Opens the URL unchanged with ACTION_VIEW. Any exception, including a missing handler, is
     * logged.
     */
    private static void openGooglePlayAction2(String url, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex1) {
            LorveraLogController.error("[LorveraClickHandler] openGooglePlayAction() Error:", ex1);
        }
    }

    /**
     * Uses the same dialog rule as openGooglePlay, applied to the tel: URL after "//" has been
     * removed.
     */
    public static void openDialRequest(final String url, final Activity activity, LorveraModal modalObject) {
        if (url == null) {
            LorveraLogController.error("[LorveraClickHandler] openDialRequest url == null");
            return;
        }

        try {
            final String dialUrl = url.replace("//", "");

            String content = null, confirm = null, cancel = null;
            if (modalObject != null) {
                if (modalObject.content != null && modalObject.content.trim().length() > 0) {
                    content = modalObject.content;
                }
                if (modalObject.confirm != null && modalObject.confirm.trim().length() > 0) {
                    confirm = modalObject.confirm;
                }
                if (modalObject.cancel != null && modalObject.cancel.trim().length() > 0) {
                    cancel = modalObject.cancel;
                }
            }
            if (content == null || confirm == null || cancel == null) {
                openDialAction2(dialUrl, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(content);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openDialAction2(dialUrl, activity);
                    }
                });
                builder.setNegativeButton(cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ex1) {
           LorveraLogController.error("[LorveraClickHandler] openDialRequest() Error:", ex1);
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call. Only ActivityNotFoundException is caught here.
     */
    private static void openDialAction2(String url, Activity activity) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex1) {
            LorveraLogController.error("[LorveraClickHandler] openDialAction() Error:", ex1);
        }
    }

    public static void openSMSRequest(final String url, final Activity activity, LorveraModal modalObject) {
        if (url == null) {
            LorveraLogController.error("[LorveraClickHandler] openSMSRequest url == null");
            return;
        }

        try {
            final String smsUrl = url.replace("//", "");

            String content = null, confirm = null, cancel = null;
            if (modalObject != null) {
                if (modalObject.content != null && modalObject.content.trim().length() > 0) {
                    content = modalObject.content;
                }
                if (modalObject.confirm != null && modalObject.confirm.trim().length() > 0) {
                    confirm = modalObject.confirm;
                }
                if (modalObject.cancel != null && modalObject.cancel.trim().length() > 0) {
                    cancel = modalObject.cancel;
                }
            }
            if (content == null || confirm == null || cancel == null) {
                openSmsAction(smsUrl, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(content);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openSmsAction(smsUrl, activity);
                    }
                });
                builder.setNegativeButton(cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ex1) {
            LorveraLogController.error("[LorveraClickHandler] openSMSRequest() Error:", ex1);
        }
    }

    /**
     * Only ActivityNotFoundException is caught here, and it is logged.
     */
    private static void openSmsAction(String url, Activity activity) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex1) {
            LorveraLogController.error("[LorveraClickHandler] openSMSAction() Error:", ex1);
        }
    }

    public static void openEmailRequest(final String url, final Activity activity, LorveraModal modalObject) {
        if (url == null) {
            LorveraLogController.error("[LorveraClickHandler] openDialRequest url == null");
            return;
        }

        try {
            final String emailUrl = url.replace("//", "").replace("email:", "mailto:");

            String content = null, confirm = null, cancel = null;
            if (modalObject != null) {
                if (modalObject.content != null && modalObject.content.trim().length() > 0) {
                    content = modalObject.content;
                }
                if (modalObject.confirm != null && modalObject.confirm.trim().length() > 0) {
                    confirm = modalObject.confirm;
                }
                if (modalObject.cancel != null && modalObject.cancel.trim().length() > 0) {
                    cancel = modalObject.cancel;
                }
            }
            if (content == null || confirm == null || cancel == null) {
                openEmailAction2(emailUrl, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(content);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openEmailAction2(emailUrl, activity);
                    }
                });
                builder.setNegativeButton(cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } catch (Exception ex1) {
            LorveraLogController.error("[LorveraClickHandler] openEmailRequest() Error:", ex1);
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the handlers to email apps. A missing handler is
     * logged.
     */
    private static void openEmailAction2(String url, Activity activity) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex1) {
            LorveraLogController.error("[LorveraClickHandler] openEmailAction() Error:", ex1);
        }
    }

    /**
     * Returns the URL after the first internal prefix it starts with, so prefix "P" and URL "Pabc"
     * give "abc". When no prefix matches, or the URL equals its prefix, the result is an empty
     * string. Prefixes are tried in list order, so a shorter prefix listed earlier wins over a
     * longer one.
     */
    public static String cropInternalPrefix(String url) {
        for (String prefix : internalPrefixes) {
            if (url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return "";
    }
}
