/*
 * Builds an ad request URL from app, device and location details, fetches it over HTTP and turns
 * the XML reply into a LorveraModal handed to a listener. getLorveraModal assembles the query
 * string and passes it to makeBean. makeBean's HTTP callbacks either send the reply text to
 * ModalParser.parse2 or report failure. parse2 reads each field by tag name anywhere in the
 * document, applies defaults and gating rules, and calls onCreated once the model is filled. Every
 * failure path ends in onError, except a null reply, which returns without calling the listener.
 */
package com.lorvera.sdk.core.modal.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.utilities.Helper.LorveraHTTPManager;
import com.lorvera.sdk.utilities.LorveraLogController;
import com.lorvera.sdk.utilities.LorveraUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LorveraModalMaker {

    protected Activity mActivity;

    /**
     * Callback pair for the whole request: onCreated receives the filled model after a successful
     * parse, and onError fires on a network failure or on any exception thrown while parsing.
     */
    public interface LorveraModalMakerListener {
        public void onCreated(LorveraModal mLorveraModal);
        public void onError();
    }


    /**
     * Static XML-to-model converter whose state lives entirely in locals, so separate calls share
     * nothing.
     */
    private static class ModalParser{

        /**
         * Reports through the listener, which must be non-null on both the success and error
         * paths; adCode and identifier are copied straight onto the model rather than read from
         * the XML.
         */
        public static void parse2(String response, LorveraModalMakerListener listener, String adCode, String identifier) {

            // A null reply returns here without calling onCreated or onError.
            if (response == null) {
                return;
            }

            InputStream is = null;
            try {
                is = new ByteArrayInputStream(response.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LorveraModal lorveraModal = null;

            try {

                lorveraModal = new LorveraModal();

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // reject DOCTYPE declarations so no external entities are resolved
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support this feature
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // Any parse error, such as malformed XML or a DOCTYPE rejected by the feature set
                // above, lands in the catch below and becomes onError.
                Document doc = db.parse(is);

                // Each lookup returns null when the tag is absent and a string, possibly empty,
                // when it is present. Tags are matched anywhere in the tree, so the option
                // settings below are found even outside an option element.
                String id = getTagValue(doc, "id");

                String creativeId = getTagValue(doc, "creativeId");

                String bannerType = getTagValue(doc, "type");

                String width = getTagValue(doc, "width");

                String height = getTagValue(doc, "height");

                String video = getTagValue(doc, "video");

                String img = getTagValue(doc, "img");

                String html = getTagValue(doc, "html");

                String url = getTagValue(doc, "url");

                String globalPopUpTimer = getTagValue(doc, "globalpopuptimer");

                String globalTimer = getTagValue(doc, "globaltimer");

                String allowClose = getTagValue(doc, "isallowclose");


                String config = getTagValue(doc, "config");

                String message = getTagValue(doc, "message");

                String content = getTagValue(doc, "content");

                String confirm = getTagValue(doc, "confirm");

                String cancel = getTagValue(doc, "cancel");


                String optionRoot = getTagValue(doc, "option");

                String optionClickToAction = getTagValue(doc, "clicktoaction");

                String optionPlayButton = getTagValue(doc, "playbutton");

                String optionProgressBar = getTagValue(doc, "progressbar");

                String optionControlBar = getTagValue(doc, "controlbar");

                String optionControlBarDismiss = getTagValue(doc, "controlbartimer");

                String optionMuteButton = getTagValue(doc, "mutebutton");

                String optionInstantPlay = getTagValue(doc, "instantplay");

                String optionPlayerMode = getTagValue(doc, "playermode");


                String optionPopUpCloseButtonDisplay = getTagValue(doc, "popuptimer");

                String optionClickToActionDisplay = getTagValue(doc, "clicktoactiondisplay");

                String optionMuteButtonDisplay = getTagValue(doc, "mutebuttondisplay");


                // Only an absent timer tag gets the "0" default; a present but empty tag yields ""
                // and is stored as it is.
                if (globalPopUpTimer == null){
                    globalPopUpTimer = "0";
                }


                if (globalTimer == null){
                    globalTimer = "0";
                }


                lorveraModal.adCode = adCode;
                lorveraModal.identifier = identifier;

                lorveraModal.id = id;
                lorveraModal.creativeId = creativeId;
                lorveraModal.bannerType = bannerType;
                lorveraModal.width = width;
                lorveraModal.height = height;
                lorveraModal.videoUrl = video;
                lorveraModal.img = img;
                lorveraModal.html = html;
                lorveraModal.url = url;
                lorveraModal.popuptimer = globalPopUpTimer;
                lorveraModal.countdowntimer = globalTimer;

                lorveraModal.allowClose = allowClose;

                // A config or message tag that is present but blank clears the dialog: for
                // example, a message holding " " trims to length 0, so content becomes "" and both
                // buttons become null. An absent tag gives null and keeps content, cancel and
                // confirm from the reply.
                if ((config != null && config.trim().length() == 0) || (message != null && message.trim().length() == 0)){
                    lorveraModal.content = "";
                    lorveraModal.cancel = null;
                    lorveraModal.confirm = null;
                }else{
                    lorveraModal.content = content;
                    lorveraModal.cancel = cancel;
                    lorveraModal.confirm = confirm;
                }


                // The option settings are copied only when an option element exists; otherwise
                // those fields keep whatever the new LorveraModal holds.
                if (optionRoot != null){
                    lorveraModal.optionClickToActionSetting = optionClickToAction;
                    lorveraModal.optionPlayButtonSetting = optionPlayButton;
                    lorveraModal.optionProgressBarSetting = optionProgressBar;
                    lorveraModal.optionControlBarSetting = optionControlBar;
                    lorveraModal.optionControlBarDismissSetting = optionControlBarDismiss;
                    lorveraModal.optionPopUpCloseButtonDisplaySetting = optionPopUpCloseButtonDisplay;
                    lorveraModal.optionMuteButtonSetting = optionMuteButton;
                    lorveraModal.optionInstantPlaySetting = optionInstantPlay;
                    lorveraModal.optionPlayerModeSetting = optionPlayerMode;

                    lorveraModal.optionClickToActionDisplay = optionClickToActionDisplay;
                    lorveraModal.optionMuteButtonDisplay = optionMuteButtonDisplay;

                }


            } catch (Exception e) {
                // Any exception from building the model or parsing is logged and reported once
                // through onError, and the early return means onCreated is never called for the
                // same reply.
                LorveraLogController.error("[LorveraModalParse] parse()", e);
                listener.onError();
                return;
            }

            // Closing a ByteArrayInputStream has no effect on its data, and any exception from
            // close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }

            // Reached only when every step above succeeded.
            listener.onCreated(lorveraModal);
        }


        // retrieve tag value
        protected static String getTagValue(Document doc, String sTag) {

            // Starts as null so that an absent tag stays distinguishable from an empty one; it
            // switches to "" on the first match.
            String xmlTag = null;

            NodeList nlList = doc.getElementsByTagName(sTag);

            int count = nlList.getLength();

            // Text from all matching elements is concatenated in document order, so two url
            // elements holding "a" and "b" give "ab".
            for (int i = 0; i < count; i++) {

                Node nValue = nlList.item(i);

                if (xmlTag == null)
                    xmlTag = "";

                xmlTag += getNodeText(nValue);
            }

            return xmlTag;
        }

        // get node text
        protected static String getNodeText(Node node) {

            // Walks the subtree depth-first, appending each child's node value and then the text
            // beneath that child. For an id element holding 42, the single text child contributes
            // "42" and has no children, so the result is "42".
            String result = "";
            NodeList nodeList = node.getChildNodes();

            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node n = nodeList.item(i);
                    result += n.getNodeValue();

                    result += getNodeText(n);
                }
            }

            return result;
        }
    }



    // fetch the LorveraModal from the API
    protected static void makeBean(String url, Activity activity, final LorveraModalMakerListener listener, final String adCode, final String identifier) {

        // The anonymous subclass lets the callbacks reach listener, adCode and identifier; each
        // override calls super before doing its own work.
        LorveraHTTPManager httpManager = new LorveraHTTPManager(activity) {
            @Override
            public void connectionSuccess(Object response) {
                super.connectionSuccess(response);
                // The success response is cast to String and passed to the parser, which then
                // makes the listener call.
                String responseText = (String) response;
                LorveraLogController.debug("[LorveraModalMaker] makeBean() onResponse : " + responseText);
                ModalParser.parse2(responseText, listener, adCode, identifier);
            }

            @Override
            public void connectionFailure() {
                super.connectionFailure();
                LorveraLogController.debug("[LorveraModalMaker] makeBean() onErrorResponse");
                // A network failure goes straight to onError with no parsing attempted.
                listener.onError();
            }
        };
        httpManager.startRequest(url);

    }


    /**
     * Collects app and device details, builds the request URL and starts the fetch. The result
     * arrives later through the listener, not as a return value.
     */
    public static void getLorveraModal(Activity activity, String adCode, int width, String slot, String identifier, boolean optionFlag, LorveraModalMakerListener listener) {
        LorveraLogController.debug("[LorveraModalMaker] getLorveraModal");

        String appVersion = "";

        // If the package lookup fails, appVersion stays "" and is still sent as an empty app_ver.
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            LorveraLogController.error("[LorveraModalMaker] Error:", e);
        }

        String appId = activity.getPackageName();

        String ssid = "";

        String ver = "";
        String device = "";
        String os = "";

        // Only these values are URL-encoded; adCode, slot, identifier and appId are appended raw,
        // so characters such as & or spaces in them enter the query unchanged.
        try {
            ver = URLEncoder.encode("4.2.0", "utf-8");
            device = URLEncoder.encode(Build.MODEL, "utf-8");
            os = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8");
            ssid = URLEncoder.encode("DZJN4", "utf-8");
            appVersion = URLEncoder.encode(String.valueOf(appVersion), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LorveraLogController.error("[LorveraModalMaker] Error:", e);
        }


        // Seconds since the epoch, by integer division: 12345678 ms gives 12345, which is sent as
        // the final _ parameter.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();


        double mLatitude = LorveraManager.getmLatitude();
        double mLongitude = LorveraManager.getmLongitude();


        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append("https://ads.example/hmapi/api/adx.do?");
        urlBuilder.append("k=").append(adCode);
        urlBuilder.append("&w=").append(width);
        urlBuilder.append("&s=").append(slot);
        urlBuilder.append("&i=").append(identifier);
        urlBuilder.append("&sdk=").append("android");
        urlBuilder.append("&ver=").append(ver);
        urlBuilder.append("&device=").append(device);
        urlBuilder.append("&ostype=").append("2");
        urlBuilder.append("&os=").append(os);
        urlBuilder.append("&app_ver=").append(appVersion);
        urlBuilder.append("&app_id=").append(appId);
        urlBuilder.append("&scr_w=").append(LorveraUtil.getScreenWidth(activity));
        urlBuilder.append("&scr_h=").append(LorveraUtil.getScreenHeight(activity));
        // The flag is inverted: optionFlag true sends oo=0, and false sends oo=1.
        urlBuilder.append("&oo=").append(optionFlag ? "0" : "1");
        urlBuilder.append("&ss=").append(ssid);
        // Each coordinate is left out when it equals exactly 0, so a coordinate of 0.0 is never
        // sent.
        urlBuilder.append(mLatitude == 0 ? "" : "&l=" + mLatitude);
        urlBuilder.append(mLongitude == 0 ? "" : "&g=" + mLongitude);

        urlBuilder.append("&_=").append(timestamp);

        String url = urlBuilder.toString();

        //process the url
        LorveraModalMaker.makeBean(url, activity, listener, adCode, identifier);
    }

}
