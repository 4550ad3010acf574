/*
 * Static helpers shared by the SDK. They convert dp to pixels, read screen metrics, build HTML
 * pages for banner and popup ads, check connectivity, fetch URLs and images, decode base64
 * bitmaps, send a tracking request and measure the navigation bar. The HTML pages call back into a
 * page-global JavaScript object named interface, reporting the image size and that loading has
 * finished. track reads a device ID from SharedPreferences and sends nothing until one has been
 * stored.
 */
package com.lorvera.sdk.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.utilities.Helper.LorveraHTTPManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

@SuppressWarnings({"SameParameterValue", "deprecation", "ResultOfMethodCallIgnored"})
public class LorveraUtil {

    // 16f / 4f evaluates to 4.0.
    private static final float DEFAULT_RATIO = (float) 16f / 4f;
    // basic dimension value
    private static final int BASE_UNIT = 320;

    public static boolean supportHardwareAccelerated() {
        int versionCode = Build.VERSION.SDK_INT;
        // API level 11 or higher counts as supported.
        return versionCode >= 11;
    }

    // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 33 dp at density 1.5 →
    // 49.5 + 0.5 → 50; a null activity yields 0.
    public static int getRealPixel(Activity activity, int dp) {
        if(activity == null) return 0;
        float scale = activity.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static int getRealPixel(Context context, int dp) {
        if(context == null) return 0;
        float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    // Builds a page whose single image fills a centered div at 100% width and height. link must be
    // non-null because its length is read; an empty link produces no anchor.
    public static String makeBanner(String imagePath, String link, int pixelWidth, int pixelHeight) {

        boolean hasLink = false;
        StringBuilder sb = new StringBuilder("");
        sb.append("<html>");
        sb.append("<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=1\" />");
        sb.append("<style>");
        sb.append("body{margin:0;font-size:x-small;}.ads{text-align:right;padding-right:5;color:#000000;font-size:8pt;font-family:Helvetica}.adsHot{color:#E05C12;font-weight:bold;}.adsMob{color:#9DB103;font-weight:bold;}");
        sb.append("</style>");
        sb.append("<script type=\"text/javascript\">");
        sb.append("function getImageWidth() {");
        sb.append("var img = document.getElementsByTagName(\"img\");");
        sb.append("return img[0].naturalWidth;");
        sb.append("}");

        sb.append("function getImageHeight() {");
        sb.append("var img = document.getElementsByTagName(\"img\");");
        sb.append("return img[0].naturalHeight;");
        sb.append("}");

        sb.append("function setImageSize(width, height) {");
        sb.append("var img = document.getElementsByTagName(\"img\");");
        sb.append("img[0].width = width;");
        sb.append("img[0].height = height;");
        sb.append("document.body.offsetLeft = 0;");
        sb.append("}");

        sb.append("function imageOnLoad() {");
        // Fires from the image's onload, so interface receives the natural image size before it is
        // told the page has finished loading.
        sb.append("interface.getImageSize(getImageWidth(), getImageHeight());");
        sb.append("interface.pageIsFinishLoading();");
        sb.append("}");

        sb.append("</script>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<div style=\"text-align:center;\">");

        if (link.length() > 0) {
            hasLink = true;
            sb.append("<a href=\"");
            // Both the link and the image path are HTML-escaped because they are placed inside
            // double-quoted attributes.
            sb.append(escapeHtmlAttribute(link));
            sb.append("\">");
        }

        sb.append("<img");
        sb.append(" src=\"");
        sb.append(escapeHtmlAttribute(imagePath));
        sb.append("\" border=\"0\" width=100% height=100% onload=\"imageOnLoad()\"");
        sb.append(" />");

        if (hasLink)
            sb.append("</a>");

        sb.append("</div>");
        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    // Builds a page with a table that fills the viewport. The image is created in script and
    // appended into the anchor with id hotmobimg, which exists only when link is non-null.
    public static String makePopup(String imagePath, String link, int pixelWidth, int pixelHeight) {
        String linkStart = "";
        String linkEnd = "";
        if (link != null) {
            linkStart = "<a id=\"hotmobimg\" name=\"hotmobimg\" href=\"" + escapeHtmlAttribute(link) + "\">";
            linkEnd = "</a>";
        }
        // resize() fits the image into the body: it first scales to the full body width, then
        // scales to the full height if that is too tall. Example: a 360x640 body with a 300x900
        // image gives height 900 * 1.2 = 1080 > 640, so it uses 640 / 900 and width ceil(213.3) =
        // 214.
        String headScript = "<script language=\"javascript\"> "
                + "var img; "
                + "var imageOrgWidth; "
                + "var imageOrgHeight; "
                + "function resize() { "
                + "var innerWidth = document.body.clientWidth; "
                + "var innerHeight = document.body.clientHeight; "
                + "var imageWidth = imageOrgWidth; "
                + "var imageHeight = imageOrgHeight; "
                + "var guessWidth = 0; "
                + "var guessHeight = 0; "
                + "var rate = innerWidth/imageWidth; "
                + "guessWidth = innerWidth; "
                + "guessHeight = Math.ceil(imageHeight*rate); "
                + "if(guessHeight > innerHeight) { "
                + "var rate2 = innerHeight/imageHeight; "
                + "guessWidth = Math.ceil(imageWidth*rate2); "
                + "guessHeight = innerHeight; "
                + "} "
                + "document.getElementById(\"img1\").style.width = guessWidth; "
                + "document.getElementById(\"img1\").style.height = guessHeight; "
                + "interface.pageIsFinishLoading();"
                + "} "
                + "window.onload = function() { "
                + "img = new Image(); "
                + "img.src = \"" + escapeJavaScriptString(imagePath) + "\"; "
                + "img.id = \"img1\"; "
                + "img.name = \"img1\"; "
                + "img.onload = function() { "
                + "imageOrgWidth = img.width; "
                + "imageOrgHeight = img.height; "
                + "document.getElementById(\"hotmobimg\").appendChild(img); "
                + "resize(); "
                + "} "
                + "}"
                + "</script>";
        // &#37; is the HTML entity for the percent sign.
        String html = "<html>" +
                headScript +
                "<body onresize=\"resize()\" style=\"background-color:#FFFFFF;overflow:hidden;padding:0;margin:0;\" width= \"100&#37;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100&#37;\" height=\"100&#37;\" align=\"center\" valign=\"center\">" +
                "<tr>" +
                "<td><center>" + linkStart + linkEnd +
                "</center></td>" +
                "</tr>" +
                "</table>" +
                "</body>" +
                "</html>";

        return html;
    }

    // String.valueOf turns a null argument into the text "null" rather than throwing.
    private static String escapeHtmlAttribute(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJavaScriptString(String value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '"': out.append("\\\""); break;
                case '\'': out.append("\\'"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '<': case '>': case '&': case '\u2028': case '\u2029':
                    out.append(String.format("\\u%04x", (int) c));
                    break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** check network status
     * @return true: has connection, false: no connection
     */
    public static boolean checkNetwork(Context context) {
        // A null context is reported as connected.
        if(context == null) return true;

        boolean hasWifiConnected = false;
        boolean hasGPRSConnected = false;
        ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoGPRS = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfoWIFI = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A network that is still only connecting counts as not connected, because isConnected()
        // decides the flag.
        if (netInfoGPRS != null && netInfoGPRS.isConnectedOrConnecting()) {
            hasGPRSConnected = netInfoGPRS.isConnected();
        }

        if (netInfoWIFI != null && netInfoWIFI.isConnectedOrConnecting()) {
            hasWifiConnected = netInfoWIFI.isConnected();
        }

        return (hasWifiConnected == true || hasGPRSConnected == true) ? true : false;
    }

    // A null activity yields 0; LorveraInformationGetter then falls back to its smallest tier.
    public static int getScreenWidth(Activity activity) {
        if(activity == null) return 0;
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        if(activity == null) return 0;
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Activity activity) {
        if(activity == null) return 0f;
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getScreenDensityDPI(Activity activity) {
        if(activity == null) return 0;
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    // Returns null when there is no network, when the response is not 200, or on any exception.
    // Otherwise the caller gets the open response stream and must close it.
    public static InputStream getUrlToInputStream(Activity activity, String urlStr) {
        boolean hasNetWork = LorveraUtil.checkNetwork(activity);
        Random random = new Random();
        LorveraLogController.debug("[LorveraUtil] getUrlToInputStream( activity = [" + activity + "], url = [" + urlStr + "] )");

        InputStream i_stream = null;

        if(!hasNetWork) {
            LorveraLogController.debug("[LorveraUtil] getUrlToInputStream(): hasNetwork = [" + hasNetWork + "]");
            return null;
        }

        try {
            // The random parameter is appended with '&', so urlStr is expected to already carry a
            // query string.
            urlStr = urlStr + "&random=" + Math.abs(random.nextInt());
            LorveraLogController.debug("[LorveraUtil] getUrlToInputStream(): connect to url = [" + urlStr + "] ...");

            URL url = new URL(urlStr);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();

            LorveraLogController.debug("[LorveraUtil] getUrlToInputStream(): connect to url = [" + urlStr + "] ... responseCode = [" + responseCode + "]");

            if (responseCode == HttpURLConnection.HTTP_OK) {
                i_stream = httpURLConnection.getInputStream();
            }

        } catch (Exception e) {
            LorveraLogController.error("[LorveraUtil] getUrlToInputStream()", e);
        }
        return i_stream;
    }

    // Only a connect timeout is set here. Returns null on a non-200 response or an IOException; on
    // a 200 it returns whatever BitmapFactory decodes, which is null for undecodable data.
    public static Bitmap downloadImage(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // download
                InputStream input = connection.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(input);
                input.close();
                return bmp;
            }
        } catch (IOException e) {
            LorveraLogController.error("[LorveraUtil] downloadImage()", e);
        }

        return null;
    }

    public static Bitmap getBitmapFromBase64String(String imgString, int density){

        // Base64.decode throws IllegalArgumentException on malformed input, which propagates to
        // the caller.
        byte[] imgByte = Base64.decode(imgString, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        // The density tells Android what density to scale the bitmap from; the one-argument
        // overload uses 640.
        bitmap.setDensity(density);
        return bitmap;
    }

    public static Bitmap getBitmapFromBase64String(String imgString){
        return getBitmapFromBase64String(imgString, 640);
    }

    public static boolean isTablet(Context context) {
        // True for screen layouts of size large or bigger.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean enableLorveraBanner() {
        return true;
    }

    // Sends a tracking request built from tag, the modal's adCode, the "c" query parameter of the
    // modal's url and the stored device ID. It returns silently if the url cannot be parsed as a
    // URI or no device ID has been stored.
    public static void track(LorveraModal lorveraModal, String act, String tag, Activity mActivity) {
        String key;
        String code;

        String c = null;
        String link = lorveraModal.url;

        try {
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(link), "UTF-8");
            // If "c" appears more than once the last value wins; if it is absent, code stays null
            // and the concatenated link contains the text "null".
            for (NameValuePair param : params) {
                if (param.getName().equals("c")) {
                    c = param.getValue();
                }
            }
        } catch (URISyntaxException e) {
            return;
        }

        key = lorveraModal.adCode;
        code = c;

        try {
            SharedPreferences pref = mActivity.getSharedPreferences("LorveraDeviceID", Activity.MODE_PRIVATE);
            String uniqueID = pref.getString("lorveraDeviceId", "");
            String track_link = "";
            // No request is sent until a device ID has been stored under
            // LorveraDeviceID/lorveraDeviceId.
            if(uniqueID.equals("")) {
                return;
            }
            else {
                // Values are concatenated without URL-encoding.
                track_link = "https://track.adservice.example/onAction?a=" + tag + "&k=" + key + "&c=" + code + "&i=" + uniqueID;
            }

            LorveraHTTPManager httpManager = new LorveraHTTPManager(mActivity);
            httpManager.startRequest(track_link);
        }
        catch (Exception e) {
            // Any failure while reading preferences or starting the request is logged and
            // swallowed.
            LorveraLogController.error("[LorveraUtil] track() error: " + e);
        }
     }

    public static boolean isApplicationSupportLocationService(Context context) {
        return checkLocationPermission(context);
    }

    private static boolean checkLocationPermission(Context context) {
        // Either fine or coarse location permission is enough.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context);
    }

    private static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Compares the app's usable display size with the physical size. A narrower usable width
    // returns the usable height; a shorter usable height returns the difference, e.g. 1920 real vs
    // 1794 usable → 126; otherwise it returns 0.
    public static int getNavigationBarHeight(Context context) {

        Point displaySize, realDisplaySize;

        displaySize = LorveraUtil.getDisplaySize(context);
        realDisplaySize = LorveraUtil.getRealDisplaySize(context);

        if (displaySize.x < realDisplaySize.x) {
            return displaySize.y;
        } else if (displaySize.y < realDisplaySize.y) {
            return realDisplaySize.y - displaySize.y;
        } else {
            return 0;
        }

    }

    private static Point getDisplaySize(Context context) {
        Point size;
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        size = new Point();
        display.getSize(size);

        return size;
    }

    private static Point getRealDisplaySize(Context context) {
        Point realSize;
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        realSize = new Point();

        // Below API 14 realSize stays 0x0, so getNavigationBarHeight's comparisons both fail and
        // it returns 0.
        if (Build.VERSION.SDK_INT >= 17) {

            display.getRealSize(realSize);

        } else if (Build.VERSION.SDK_INT >= 14) {

            // getRawWidth and getRawHeight are looked up by reflection for API 14–16. A failure
            // prints the stack trace and leaves the affected fields at 0.
            try {
                realSize.x = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
                realSize.y = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }

        return realSize;
    }

}
