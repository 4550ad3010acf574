/*
 * Shows the detail page of the one listing held in MapClient_Setting.glistAItem. onCreate requests
 * it by id through XMLAsync, and XMLDownloaded receives the parsed ListOfGlistDetail under the
 * "Glist_Detail" tag, sets the shared canLoadStreetView flag and calls loadDisplay to build the
 * call choices and the ListView rows. Nearly every later action reads only the first record of
 * listOfGlistDetail.list, so those handlers rely on that download having arrived with at least one
 * record. From the rows and buttons the user can open a second map, a street view, a phone call,
 * an e-mail enquiry, a floor plan, an image gallery or a video, and most of these also send an
 * event to the map logger through the same XMLAsync. After each XML callback a Volley request
 * fetches agent videos and rebuilds the list.
 */
package com.ralvavo.mapclient_android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGlistDetail;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.street.StreetViewJSController;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Glist_Detail_Activity extends Activity implements XMLDownloadInterface {

    private ViewGroup container;

    /**
     * Shared downloader for both the listing request and every logger event; sendLogToServer
     * creates it itself if onCreate never did, so logging does not depend on glistAItem having
     * been set.
     */
    private XMLAsync xmlAsync;
    /**
     * Made visible in onCreate and hidden in XMLDownloaded whatever the tag, so a logger reply
     * also hides it.
     */
    private ProgressBar loadingProgressBar;

    /**
     * Volley queue created once in onCreate; it carries the agent video request added at the end
     * of every XMLDownloaded call.
     */
    private RequestQueue mRequestQueue;

    /**
     * Parsed listing detail, null until the Glist_Detail download returns. Its list holds the
     * listing records, of which only index 0 is ever read, and list1 holds the floor plan entries
     * that also decide whether a fifth row exists.
     */
    private ListOfGlistDetail listOfGlistDetail;
    /**
     * Street view position for the listing. It stays null unless an XMLDownloaded call arrives
     * with the StreetView tag; once set, Push_To_StreetView uses its lat, lon and RotationAngle
     * instead of the listing's lpt_x and lpt_y.
     */
    private ListOfStreetView listOfStreetView = null;
    private Button buttonSalesCall;

    private int buttonSalesCallPaddingTop = 110;
    /**
     * Labels shown in the call dialog, built in loadDisplay. names[i] always pairs with
     * telArray[i]: when both numbers exist, index 0 is the agent's mobile and index 1 the branch
     * tel1.
     */
    private String[] names = null;
    /**
     * Raw phone numbers in the same order as names. It stays null when the record has neither
     * mobile nor tel1, and display_CallButton then leaves the call button hidden.
     */
    private String[] telArray = null;
    /**
     * Agent name placed in the first call label; starts empty and keeps its value when the record
     * has no contact name.
     */
    private String salesName = "";

    private ListView listView1 = null;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * resume the direct call.
     */
    private static final int PERMISSION_CALL_PHONE = 9;

    /**
     * AgentVideos array from the Volley detail response. When it holds at least one entry, tapping
     * the listing image opens the first video instead of the image gallery.
     */
    private JSONArray videoArray = null;

    /**
     * Reacts to a return from a street view screen that reported no imagery: the push category is
     * then "StreetView_Activity_No_StreetView", street view is marked unavailable and the rows are
     * rebuilt so the street view row shows the unavailable text.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The category is usually null here, so equals throws a NullPointerException that the
            // empty catch ignores; that is the normal path when no street view screen was opened.
            if (MapClient_Setting.MapCurrentPushViewCategory
                    .equals("StreetView_Activity_No_StreetView")) {
                MapClient_Setting.canLoadStreetView = false;
                // Has no effect until loadDisplay has assigned listView1, so a resume before the
                // detail arrives only changes the flag.
                set_listview_adapter();
            }
        } catch (Exception ex) {

        }
        // Cleared on every resume, so the no-street-view signal is acted on only for the first
        // resume after it was set.
        MapClient_Setting.MapCurrentPushViewCategory = null;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Reset before the listing arrives; XMLDownloaded sets it again from the street view
            // package flag and the listing's coordinates.
            MapClient_Setting.canLoadStreetView = false;

            mRequestQueue = Volley.newRequestQueue(this);
            setContentView(R.layout.glist_detail);

            TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
            topbarTextView1.setText(R.string.MapClient_ListingDetail);

            ImageView iv = (ImageView) findViewById(R.id.left_back);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            loadingProgressBar = (ProgressBar) findViewById(R.id.loading_indicator);
            // Stays visible until the first XMLDownloaded call of any tag.
            loadingProgressBar.setVisibility(View.VISIBLE);

            // When glistAItem is null nothing is requested, so the spinner keeps showing and the
            // page stays empty.
            if (MapClient_Setting.glistAItem != null) {
                xmlAsync = new XMLAsync();
                // glist_searchbyid_full is filled with seven values in this order: id, language,
                // device identifier, ad type, library, platform and version, with id and adtype
                // trimmed first. The parsed reply arrives in XMLDownloaded under the
                // "Glist_Detail" tag.
                xmlAsync.XMLAsync_download(this, "Glist_Detail",
                        String.format(MapClient_Setting.glist_searchbyid_full,
                                MapClient_Setting.glistAItem.id.trim(),
                                MapClient_Setting.lang,
                                MapClient_Setting.uniqueIdentifier,
                                MapClient_Setting.glistAItem.adtype.trim(),
                                MapClient_Setting.library,
                                MapClient_Setting.platform,
                                MapClient_Setting.versionString));
            }
        } catch (Exception ex) {
            // Any failure while building the page, such as a missing view or a null id or adtype,
            // prints the trace and closes the activity.
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Long toast helper; used by show_no_streetview_text for the two street view messages.
     */
    private void DisplayText(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Returning false keeps the options menu from being shown even though super builds it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return false;
    }

    /**
     * Saves the first listing record as a bookmark and opens the success screen. The bookmark name
     * joins cdisp with the cy and cx values as formatted by Appli, and the record stores lpt_x and
     * lpt_y, the current city, the id, adtype and glist_detail_listtype. Does nothing until the
     * detail has arrived with at least one record.
     */
    public void glist_buttonAddBookmark_onclick(View v) {
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {
                if (listOfGlistDetail.list.size() > 0) {

                    String bookName = String.format("%s%s%s",
                            listOfGlistDetail.list.get(0).cdisp,
                            Appli.display_cy(listOfGlistDetail.list.get(0).cy),
                            Appli.display_cx(listOfGlistDetail.list.get(0).cx));

                    BookmarkRecord r = new BookmarkRecord(
                            listOfGlistDetail.list.get(0).lpt_x,
                            listOfGlistDetail.list.get(0).lpt_y,
                            "",
                            MapClient_Setting.city,
                            listOfGlistDetail.list.get(0).id, bookName, "",
                            "glist", "info",
                            listOfGlistDetail.list.get(0).adtype,
                            "Bookmark",
                            MapClient_Setting.glist_detail_listtype, "", "");
                    // The success screen opens only after addBookmark returns; a failure inside
                    // addBookmark propagates out of this click handler.
                    MapClient_Setting.addBookmark(r);

                    show_bookmark_success();
                }
            }
        }
    }

    private void show_bookmark_success() {
        startActivity(new Intent(this, Bookmark_Success_Activity.class));
        // Passing 0 for both animations makes the success screen appear without the usual
        // transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds, but does not show, the styled enquiry dialog for personal-data requests; the caller
     * calls show. alic and ID are held by the click listeners and passed to
     * sendMessageToAgent_personal. Opening the dialog is itself logged as listDetailCall-Email,
     * which reads list.get(0), so the detail must already be loaded.
     */
    public Dialog userenquiry_personal(final Context context, final String alic,
            String ID) {
        sendLogToServer("listDetailCall-Email", listOfGlistDetail.list.get(0).email);

        final Dialog diaEnquiry = new Dialog(context, R.style.Dialog);
        diaEnquiry.setContentView(R.layout.userenquiry_personal);

        final EditText txtName = (EditText) diaEnquiry.findViewById(R.id.txtName);
        final EditText txtContact = (EditText) diaEnquiry.findViewById(R.id.txtContact);
        final EditText txtEmail = (EditText) diaEnquiry.findViewById(R.id.txtEmail);
        final EditText txtDetail = (EditText) diaEnquiry.findViewById(R.id.txtDetail);

        final TextView txtTitle = (TextView) diaEnquiry.findViewById(R.id.tv_title);
        final ImageView ivClose = (ImageView) diaEnquiry.findViewById(R.id.iv_close);
        final Button btnSubmit = (Button) diaEnquiry.findViewById(R.id.btnSubmit);
        final Button btnReset = (Button) diaEnquiry.findViewById(R.id.btnReset);
        final TextView txtDisclaimer = (TextView) diaEnquiry.findViewById(R.id.txtDisclaimer);
        final CheckBox ckstatement = (CheckBox) diaEnquiry.findViewById(R.id.ckStatement);

        txtTitle.setText(R.string.Dialog_userenquiry_personal_title);

        // The close icon only dismisses; typed text is lost with the dialog.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                diaEnquiry.dismiss();
            }
        });

        // The disclaimer link opens DisclaimerWebActivity with a page chosen by the current
        // glistAItem's ad type: one address when the trimmed adtype is exactly RICA, another for
        // every other type.
        txtDisclaimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, DisclaimerWebActivity.class);
                if (MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
                    intent.putExtra("targetURL",
                            "http://www.partner-agency.example/cms/template.aspx?series=131");
                } else {
                    intent.putExtra(
                            "targetURL",
                            "http://hk.property-portal.example/apps/disclaimer/portal_hk/personal_info_android.htm?t=1");
                }
                context.startActivity(intent);
            }
        });

        // Lets back and outside taps dismiss the dialog as well as the close icon.
        diaEnquiry.setCancelable(true);

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created on the UI thread when Submit is tapped, so handleMessage runs there and
                // may show toasts and dismiss the dialog. The worker thread posts 0 for success
                // and 1 for failure; only success closes the dialog, so a failed send leaves the
                // typed text in place for another try.
                final Handler Handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what != 0) {
                            Toast.makeText(context, R.string.Toast_send_failed, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(context, R.string.Toast_send_complete, Toast.LENGTH_LONG).show();
                        diaEnquiry.dismiss();
                    }
                };

                // Checks run in this order and stop at the first failure, each showing one toast:
                // for RICA listings (compared without case) the statement box must be ticked;
                // name, email and detail must be non-empty, while contact is optional; and the
                // email must match the pattern.
                if (MapClient_Setting.glistAItem.adtype.trim().equalsIgnoreCase("RICA")
                        && !ckstatement.isChecked()) {
                    Toast.makeText(context,
                            R.string.Toast_please_agree_to_the_terms_of_services_and_privacy_policy,
                            Toast.LENGTH_LONG).show();
                } else if ("".equals(txtName.getText().toString())
                        || "".equals(txtEmail.getText().toString())
                        || "".equals(txtDetail.getText().toString())) {
                    // Empty means exactly the empty string, so a field holding only spaces passes
                    // this check.
                    Toast.makeText(context, R.string.Toast_fill_in_the_required_information_please,
                            Toast.LENGTH_LONG).show();
                } else if (!txtEmail
                        .getText()
                        .toString()
                        .matches(
                                "\\b[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}\\b")) {
                    Toast.makeText(context, R.string.Toast_the_email_format_inconsistent,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The HTTP request runs on a new thread because Android forbids network access
                    // on the UI thread. Any exception, including an IOException from the
                    // connection, is reported as failure through the handler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Logged before the send, so the event is recorded whether or not
                                // the enquiry then succeeds.
                                sendLogToServer("listDetailCall-EmailSend",
                                        listOfGlistDetail.list.get(0).email);

                                // The checkbox state travels as the text "true" or "false"; for
                                // non-RICA listings it may be either, since the tick is only
                                // required for RICA.
                                if (sendMessageToAgent_personal(alic, ID, txtName
                                        .getText().toString(), txtContact
                                        .getText().toString(), txtEmail.getText()
                                        .toString(), txtDetail.getText()
                                        .toString(),
                                        ckstatement.isChecked() ? "true"
                                                : "false")) {
                                    Handler.sendEmptyMessage(0);
                                } else {
                                    Handler.sendEmptyMessage(1);
                                }
                            } catch (Exception ex) {
                                Handler.sendEmptyMessage(1);
                            }
                        }
                    }.start();
                }
            }
        });

        // Reset clears the four text fields but leaves the statement checkbox as it was.
        btnReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                txtName.setText("");
                txtContact.setText("");
                txtEmail.setText("");
                txtDetail.setText("");

            }
        });

        return diaEnquiry;

    }

    /**
     * Same submit flow as userenquiry_personal with the plain layout: the title is set on the
     * dialog itself, there is no close icon, disclaimer link or statement checkbox, and the send
     * goes through sendMessageToAgent without a statement flag. The e-mail button handler in this
     * class opens the personal variant instead.
     */
    public Dialog userenquiry(final Context context, final String alic, String ID) {
        sendLogToServer("listDetailCall-Email", listOfGlistDetail.list.get(0).email);

        // Uses the default dialog style, unlike the personal variant's R.style.Dialog.
        final Dialog diaEnquiry = new Dialog(context);
        diaEnquiry.setContentView(R.layout.userenquiry);
        diaEnquiry.setTitle(R.string.Dialog_userenquiry_personal_title);

        final EditText txtName = (EditText) diaEnquiry.findViewById(R.id.txtName);
        final EditText txtContact = (EditText) diaEnquiry.findViewById(R.id.txtContact);
        final EditText txtEmail = (EditText) diaEnquiry.findViewById(R.id.txtEmail);
        final EditText txtDetail = (EditText) diaEnquiry.findViewById(R.id.txtDetail);

        final Button btnSubmit = (Button) diaEnquiry.findViewById(R.id.btnSubmit);
        final Button btnReset = (Button) diaEnquiry.findViewById(R.id.btnReset);
        diaEnquiry.setCancelable(true);

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Handler Handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what != 0) {
                            Toast.makeText(context, R.string.Toast_send_failed, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(context, R.string.Toast_send_complete, Toast.LENGTH_LONG).show();
                        diaEnquiry.dismiss();
                    }
                };

                // Same required-field and email checks as the personal dialog, without the
                // statement requirement for RICA listings.
                if ("".equals(txtName.getText().toString())
                        || "".equals(txtEmail.getText().toString())
                        || "".equals(txtDetail.getText().toString())) {
                    Toast.makeText(context, R.string.Toast_fill_in_the_required_information_please,
                            Toast.LENGTH_LONG).show();
                } else if (!txtEmail
                        .getText()
                        .toString()
                        .matches(
                                "\\b[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}\\b")) {
                    Toast.makeText(context, R.string.Toast_the_email_format_inconsistent,
                            Toast.LENGTH_LONG).show();
                } else {
                    // Network work runs off the UI thread; the result is posted back to the
                    // handler as 0 or 1.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sendLogToServer("listDetailCall-EmailSend",
                                        listOfGlistDetail.list.get(0).email);

                                if (sendMessageToAgent(alic, ID, txtName.getText()
                                        .toString(), txtContact.getText()
                                        .toString(), txtEmail.getText().toString(),
                                        txtDetail.getText().toString())) {
                                    Handler.sendEmptyMessage(0);
                                } else {
                                    Handler.sendEmptyMessage(1);
                                }
                            } catch (Exception ex) {
                                Handler.sendEmptyMessage(1);
                            }
                        }
                    }.start();
                }
            }
        });

        btnReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                txtName.setText("");
                txtContact.setText("");
                txtEmail.setText("");
                txtDetail.setText("");

            }
        });

        return diaEnquiry;

    }

    /**
     * Sends an enquiry as a GET query and returns true only when the server answers HTTP 200; any
     * other status gives false, and connection errors are thrown to the caller as IOException.
     * Every user value is encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset, and ref is the fixed text AndroidMapClient.
     */
    public static boolean sendMessageToAgent(final String alic,
            final String ID, String name, String contact, String email,
            String detail) throws IOException {
        String urlString = null;
        // The endpoint depends on the current glistAItem's ad type: a trimmed value of exactly
        // RICA selects the host on port 1888, and a null or any other ad type selects the portal
        // endpoint. The null check comes first because trim on a null adtype would throw.
        if (MapClient_Setting.glistAItem.adtype == null) {
            urlString = String
                    .format("https://mobile.property-portal.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                            URLEncoder.encode(name),
                            URLEncoder.encode(contact),
                            URLEncoder.encode(email),
                            URLEncoder.encode(detail),
                            URLEncoder.encode(alic),
                            URLEncoder.encode(ID),
                            "AndroidMapClient");
        } else {
            if (MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
                urlString = String
                        .format("https://apps.partner-agency.example:1888/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                                URLEncoder.encode(name),
                                URLEncoder.encode(contact),
                                URLEncoder.encode(email),
                                URLEncoder.encode(detail),
                                URLEncoder.encode(alic),
                                URLEncoder.encode(ID),
                                "AndroidMapClient");
            } else {
                urlString = String
                        .format("https://mobile.property-portal.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                                URLEncoder.encode(name),
                                URLEncoder.encode(contact),
                                URLEncoder.encode(email),
                                URLEncoder.encode(detail),
                                URLEncoder.encode(alic),
                                URLEncoder.encode(ID),
                                "AndroidMapClient");
            }
        }

        // A non-empty ID is appended again as a trailing parameter, so with ID 123 the query ends
        // "&ID=123&ref=AndroidMapClient&ID=123".
        if (ID != null) {
            if (ID.length() > 0) {
                urlString = String.format("%s&ID=%s", urlString, URLEncoder.encode(ID));
            }
        }

        // The first argument is the log tag, so the full URL is written as the message under that
        // literal tag.
        Log.d("stringPath: %s", urlString);

        URL url = new URL(MapClient_Setting.serverURL(urlString));
        HttpURLConnection httpURLConnection = (HttpURLConnection) url
                .openConnection();
        // openConnection only prepares the connection; connect and getResponseCode perform the
        // request, and the finally block disconnects on every path, including an exception thrown
        // while reading the status.
        try {
            httpURLConnection.connect();
            if ((httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)) {
                return false;
            }
            return true;
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Personal-data variant of sendMessageToAgent that adds statementflag, the "true" or "false"
     * text from the dialog's checkbox. Endpoint choice by ad type, the HTTP 200 rule, the
     * exception behaviour and the trailing ID parameter follow the same rules as
     * sendMessageToAgent.
     */
    public static boolean sendMessageToAgent_personal(final String alic,
            final String ID, String name, String contact, String email,
            String detail, String statementflag) throws IOException {
        String urlString = null;

        // In the null and non-RICA branches the format has seven slots for seven values, so the
        // encoded ID fills the ref slot and statementflag the last one; only the RICA branch has a
        // separate ID slot and sends ref=AndroidMapClient.
        if (MapClient_Setting.glistAItem.adtype == null) {
            urlString = String
                    .format("https://mobile.property-portal.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ref=%s&statementflag=%s",
                            URLEncoder.encode(name),
                            URLEncoder.encode(contact),
                            URLEncoder.encode(email),
                            URLEncoder.encode(detail),
                            URLEncoder.encode(alic),
                            URLEncoder.encode(ID),
                            statementflag);
        } else {
            if (MapClient_Setting.glistAItem.adtype.trim()
                    .equals("RICA")) {
                urlString = String
                        .format("https://apps.partner-agency.example:1888/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s&statementflag=%s",
                                URLEncoder.encode(name),
                                URLEncoder.encode(contact),
                                URLEncoder.encode(email),
                                URLEncoder.encode(detail),
                                URLEncoder.encode(alic),
                                URLEncoder.encode(ID),
                                "AndroidMapClient",
                                statementflag);
            } else {
                urlString = String
                        .format("https://mobile.property-portal.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ref=%s&statementflag=%s",
                                URLEncoder.encode(name),
                                URLEncoder.encode(contact),
                                URLEncoder.encode(email),
                                URLEncoder.encode(detail),
                                URLEncoder.encode(alic),
                                URLEncoder.encode(ID),
                                statementflag);
            }
        }

        // As in sendMessageToAgent, a non-empty ID is appended once more at the end of the query.
        if (ID != null) {
            if (ID.length() > 0) {
                urlString = String.format("%s&ID=%s", urlString, URLEncoder.encode(ID));
            }
        }

        Log.d("stringPath: %s", urlString);

        // The finally block below closes the connection whatever the outcome of connect or
        // getResponseCode.
        URL url = new URL(MapClient_Setting.serverURL(urlString));

        HttpURLConnection httpURLConnection = (HttpURLConnection) url
                .openConnection();

        try {
            httpURLConnection.connect();

            if ((httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)) {
                return false;
            }
            return true;
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Turns the first listing record into call choices and list rows; XMLDownloaded calls it once
     * the detail holds at least one record. names and telArray are filled for three cases, both
     * mobile and tel1, mobile only, or tel1 only; with neither number they keep their earlier
     * values, null on first load, and the call button stays hidden.
     */
    private void loadDisplay() {
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {
                // contacte is read first and contactc overwrites it, so with both set the name
                // comes from contactc.
                if (listOfGlistDetail.list.get(0).contacte != null) {
                    salesName = listOfGlistDetail.list.get(0).contacte;
                }
                if (listOfGlistDetail.list.get(0).contactc != null) {
                    salesName = listOfGlistDetail.list.get(0).contactc;
                }

                if (listOfGlistDetail != null) {
                    if (listOfGlistDetail.list != null) {

                        if ((listOfGlistDetail.list.get(0).mobile != null)
                                && (listOfGlistDetail.list.get(0).tel1 != null)) {
                            // Example: with salesName X, mobile "9123 4567" and tel1 "2345 6789",
                            // names holds the call label followed by "X: 9123 4567" and the call
                            // label plus branch label followed by ": 2345 6789", and telArray
                            // holds the two raw numbers in the same order.
                            names = new String[] {
                                    String.format("%s%s: %s",
                                            getResources().getString(
                                                    R.string.MapClient_Call),
                                            salesName,
                                            listOfGlistDetail.list.get(0).mobile),
                                    String.format(
                                            "%s%s: %s",
                                            getResources().getString(
                                                    R.string.MapClient_Call),
                                            getResources().getString(
                                                    R.string.MapClient_Branch),
                                            listOfGlistDetail.list.get(0).tel1) };

                            telArray = new String[] {
                                    listOfGlistDetail.list.get(0).mobile,
                                    listOfGlistDetail.list.get(0).tel1 };

                        }

                        // Mobile only: a single agent choice, so telArray[0] is the mobile.
                        if ((listOfGlistDetail.list.get(0).mobile != null)
                                && (listOfGlistDetail.list.get(0).tel1 == null)) {
                            names = new String[] { String.format("%s%s: %s",
                                    getResources().getString(
                                            R.string.MapClient_Call),
                                    salesName,
                                    listOfGlistDetail.list.get(0).mobile) };

                            telArray = new String[] { listOfGlistDetail.list
                                    .get(0).mobile };
                        }

                        // Branch only: a single choice whose label uses the branch text, and
                        // telArray[0] is tel1.
                        if ((listOfGlistDetail.list.get(0).mobile == null)
                                && (listOfGlistDetail.list.get(0).tel1 != null)) {
                            names = new String[] {
                                    String.format(
                                            "%s%s: %s",
                                            getResources().getString(
                                                    R.string.MapClient_Call),
                                            getResources().getString(
                                                    R.string.MapClient_Branch),
                                            listOfGlistDetail.list.get(0).tel1) };

                            telArray = new String[] { listOfGlistDetail.list
                                    .get(0).tel1 };
                        }

                        // Shows telArray[0], which is the mobile when there is one and otherwise
                        // tel1.
                        display_CallButton();

                    }
                }
                // The list view is looked up once and reused when the rows are rebuilt later.
                if (listView1 == null) {
                    listView1 = (ListView) findViewById(R.id.listview1);
                }
                // Builds the rows from the flags XMLDownloaded has just set, so the street view
                // row text reflects whether coordinates exist.
                set_listview_adapter();

                // Row positions follow display_data: 0 is a blank row with no action, 1 the
                // address that opens the second map, 2 street view, 3 the call dialog and 4 the
                // floor plan, which exists only when list1 is non-null.
                listView1
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                if (position == 1) {
                                    Push_To_SecondMap();
                                } else if (position == 2) {
                                    Push_To_StreetView();
                                } else if (position == 3) {
                                    // The call row opens the dialog only when the record has at
                                    // least one number and the labels were built.
                                    if ((listOfGlistDetail.list.get(0).mobile != null)
                                            || (listOfGlistDetail.list.get(0).tel1 != null)) {
                                        if (names != null) {
                                            show_dialog(
                                                    getResources()
                                                            .getString(
                                                                    R.string.MapClient_PleaseSelect),
                                                    names);
                                        }
                                    }
                                } else if (position == 4) {
                                    // Passing null is fine because the floor plan method never
                                    // reads its view argument.
                                    layout_template_glist_floorplan_show_floorplan(null);
                                }

                            }
                        });
            }
        }
    }

    /**
     * 平面圖 / Floor Plan
     */
    public void layout_template_glist_floorplan_show_floorplan(View v) {
        // Builds three parallel lists with one entry per list1 item, using an empty string for a
        // missing path, path2 or namec so the indexes stay aligned. path and namec are trimmed,
        // path2 is passed as read. Because a caption list is always supplied, one plan opens the
        // single image view and two or more open the list activity; an empty list1 opens nothing.
        if (listOfGlistDetail.list1 != null) {
            ArrayList<String> listOfThumbnail = new ArrayList<String>();
            ArrayList<String> listOfImage = new ArrayList<String>();
            ArrayList<String> listOfCaption = new ArrayList<String>();

            for (int i = 0; i < listOfGlistDetail.list1.size(); i++) {
                if (listOfGlistDetail.list1.get(i).path == null) {
                    listOfThumbnail.add("");
                } else {
                    listOfThumbnail.add(listOfGlistDetail.list1.get(i).path
                            .trim());
                }

                if (listOfGlistDetail.list1.get(i).path2 == null) {
                    listOfImage.add("");
                } else {
                    listOfImage.add(listOfGlistDetail.list1.get(i).path2);
                }

                if (listOfGlistDetail.list1.get(i).namec == null) {
                    listOfCaption.add("");
                } else {
                    listOfCaption.add(listOfGlistDetail.list1.get(i).namec
                            .trim());
                }

            }

            // The title is the floor plan label, shown by whichever viewer show_multiImage picks.
            show_multiImage(
                    listOfThumbnail,
                    listOfImage,
                    listOfCaption,
                    getResources().getString(R.string.MapClient_FloorPlan));
        }
    }

    /**
     * Opens SecondMap_Activity at the listing. Both lpt_x and lpt_y are required and are parsed as
     * floats, so a non-numeric value throws NumberFormatException, which is not caught here. name,
     * addr and tel are added only when present, and tel carries the mobile number, never tel1.
     */
    private void Push_To_SecondMap() {
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {
                if ((listOfGlistDetail.list.get(0).lpt_x != null)
                        && (listOfGlistDetail.list.get(0).lpt_y != null)) {

                    Intent secondMap_Activity = new Intent(this,
                            SecondMap_Activity.class);

                    if (listOfGlistDetail.list.get(0).cdisp != null) {
                        secondMap_Activity.putExtra("name",
                                listOfGlistDetail.list.get(0).cdisp);
                    }

                    if (listOfGlistDetail.list.get(0).addrc != null) {
                        secondMap_Activity.putExtra("addr",
                                listOfGlistDetail.list.get(0).addrc);
                    }
                    if (listOfGlistDetail.list.get(0).mobile != null) {
                        secondMap_Activity.putExtra("tel",
                                listOfGlistDetail.list.get(0).mobile);
                    }

                    // The cat, id and adtype extras are always sent along with the coordinates.
                    secondMap_Activity.putExtra("cat", "glist");
                    secondMap_Activity.putExtra("id",
                            listOfGlistDetail.list.get(0).id);
                    secondMap_Activity.putExtra("adtype",
                            listOfGlistDetail.list.get(0).adtype);
                    secondMap_Activity.putExtra("x", Float
                            .parseFloat(listOfGlistDetail.list.get(0).lpt_x));
                    secondMap_Activity.putExtra("y", Float
                            .parseFloat(listOfGlistDetail.list.get(0).lpt_y));
                    secondMap_Activity.putExtra("z", 2);

                    startActivity(secondMap_Activity);

                }
            }
        }
    }

    /**
     * Uses the downloaded street view record (lat, lon and heading) when one exists, and otherwise
     * falls back to the listing's lpt_x and lpt_y. When listOfStreetView exists but any of its
     * three values is null, nothing opens and no message is shown.
     */
    private void Push_To_StreetView() {
        if (listOfStreetView != null) {
            if (listOfStreetView.list != null) {
                if (listOfStreetView.list.get(0).lat != null
                        && listOfStreetView.list.get(0).lon != null
                        && listOfStreetView.list.get(0).RotationAngle != null) {
                    push_to_streetview_with_lat_lon_degree(
                            listOfStreetView.list.get(0).lat,
                            listOfStreetView.list.get(0).lon,
                            listOfStreetView.list.get(0).RotationAngle);
                }
            }
        } else {
            if (listOfGlistDetail != null) {
                if (listOfGlistDetail.list != null) {
                    if ((listOfGlistDetail.list.get(0).lpt_x != null)
                            && (listOfGlistDetail.list.get(0).lpt_y != null)) {
                        push_to_streetview_with_x_y(
                                listOfGlistDetail.list.get(0).lpt_x,
                                listOfGlistDetail.list.get(0).lpt_y);
                    }
                }
            }
        }
    }

    /**
     * Picks the message to show: the no-package message when the street view package is missing,
     * otherwise the no-imagery message when canLoadStreetView is false. With both flags true
     * nothing is shown, but the callers only come here when one of them is false.
     */
    private void show_no_streetview_text() {
        if (MapClient_Setting.hasInstalledStreetPackage == false) {
            DisplayText(getResources().getString(
                    R.string.MapClient_No_StreetView_Device));
        } else {
            if (MapClient_Setting.canLoadStreetView == false) {
                DisplayText(getResources().getString(
                        R.string.MapClient_No_StreetView));
            }
        }
    }

    /**
     * Opens StreetView_Activity with the listing's x and y as unparsed strings, but only when the
     * package is installed and the location allows street view; otherwise explains why not.
     */
    private void push_to_streetview_with_x_y(String x, String y) {
        if (MapClient_Setting.hasInstalledStreetPackage
                && MapClient_Setting.canLoadStreetView) {
            Intent streetView_Activity = new Intent(this,
                    StreetView_Activity.class);
            streetView_Activity.putExtra("x", x);
            streetView_Activity.putExtra("y", y);
            startActivity(streetView_Activity);
        } else {
            show_no_streetview_text();
        }
    }

    /**
     * Same gate as push_to_streetview_with_x_y, but passes the downloaded lat, lon and heading
     * strings as extras instead.
     */
    private void push_to_streetview_with_lat_lon_degree(String lat, String lon,
            String RotationAngle) {
        if (MapClient_Setting.hasInstalledStreetPackage
                && MapClient_Setting.canLoadStreetView) {
            Intent streetView_Activity = new Intent(this,
                    StreetView_Activity.class);
            streetView_Activity.putExtra("lat", lat);
            streetView_Activity.putExtra("lon", lon);
            streetView_Activity.putExtra("RotationAngle", RotationAngle);
            startActivity(streetView_Activity);
        } else {
            show_no_streetview_text();
        }
    }

    /**
     * Dials telArray[which] after removing spaces and dashes, so "9123-4567 " becomes
     * tel:91234567. ACTION_CALL places the call directly and needs CALL_PHONE; a SecurityException
     * or the lack of a dialer is swallowed with no message. The index is checked against names,
     * which loadDisplay always sizes the same as telArray.
     */
    private void call(int which, String logString) {
        if (names != null) {
            if (which < names.length) {
                try {

                    // The stripped number is logged before the call is attempted, so the event is
                    // recorded even if the call then fails.
                    sendLogToServer(logString,
                            telArray[which].replace(" ", "").replace("-", ""));

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse(String.format("tel:%s", telArray[which]
                                    .replace(" ", "").replace("-", ""))));
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                } catch (SecurityException e) {
                }
            }
        }
    }

    /**
     * Shows items as a list dialog. Picking index 0 dials with the sales log tag and any other
     * index with the branch log tag; with a tel1-only record index 0 is the branch number, so that
     * call is still logged as sales.
     */
    private void show_dialog(String title, String[] items) {
        // Logged each time the dialog opens, before the user picks anything.
        sendLogToServer("listDetailCall-Popup", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        // The Close button only dismisses the dialog.
        builder.setNegativeButton(
                getResources().getString(R.string.MapClient_Close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int item) {
                        // do nothing
                    }
                });

        builder.setTitle(title);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int which) {
                if (which == 0) {
                    call(which, "listDetailCall-Sales");
                } else { // which == 1
                    call(which, "listDetailCall-Branch");
                }
            }

        };

        builder.setAdapter(
                new ListViewAdapter_Template1(
                        this,
                        items,
                        "Dialog_List",
                        null,
                        null,
                        null,
                        null,
                        null,
                        new int[] { 1,
                                1 },
                        new String[] { getResources().getString(
                                R.string.MapClient_Copyright),
                                getResources().getString(
                                        R.string.MapClient_Disclaimer) },
                        null,
                        null,
                        null,
                        null,
                        null,
                        null),
                        onClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same check as the list's call row. It reads list.get(0) without a null guard, so it relies
     * on the detail having loaded.
     */
    public void layout_template_glist_sales_onclick(View v) {

        if ((listOfGlistDetail.list.get(0).mobile != null)
                || (listOfGlistDetail.list.get(0).tel1 != null)) {
            if (names != null) {
                show_dialog(getResources().getString(R.string.MapClient_PleaseSelect),
                        names);
            }
        }

    }

    /**
     * Opens the personal enquiry dialog with the record's license as alic and its id as ID.
     */
    public void layout_template_glist_sales_email_onclick(View v) {
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {

                userenquiry_personal(
                        this,
                        listOfGlistDetail.list.get(0).license,
                        listOfGlistDetail.list.get(0).id).show();
            }
        }
    }

    /**
     * Opens the first agent video's Vdo360URL in Custom_VideoView_Activity; a missing key or any
     * other error is ignored and nothing opens.
     */
    private void show_videoPage() {
        if (videoArray != null) {
            try {
                Intent intent = new Intent(this,
                        Custom_VideoView_Activity.class);

                JSONObject obj = videoArray.getJSONObject(0);
                intent.putExtra("video", obj.getString("Vdo360URL"));
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Chooses a viewer from the image count and captions. A null or empty image list opens
     * nothing. One image opens Custom_ImageView_Activity with its trimmed url, the optional title
     * and the first caption. Several images without captions open the same activity with the first
     * url and the whole list. Several with captions open MultiImage_ListView_Activity with
     * thumbnails, images, captions and the listing's img_large_end and img_small_end values.
     */
    private void show_multiImage(ArrayList<String> listOfThumbnail,
            ArrayList<String> listOfImage, ArrayList<String> listOfCaption,
            String title) {
        if (listOfImage != null && listOfImage.size() > 0) {
            if (listOfImage.size() == 1) {
                Intent custom_ImageView_Activity = new Intent(this,
                        Custom_ImageView_Activity.class);

                // Only this url is trimmed here; the other entries are used as the caller built
                // them.
                custom_ImageView_Activity.putExtra("url", listOfImage.get(0)
                        .trim());

                if (title != null) {
                    custom_ImageView_Activity.putExtra("title", title);
                }

                if (listOfCaption != null) {
                    if (listOfCaption.size() > 0) {
                        custom_ImageView_Activity.putExtra("caption",
                                listOfCaption.get(0));
                    }
                }
                startActivity(custom_ImageView_Activity);
            } else {
                // Reached from show_more_image, which passes no captions, so two or three large
                // images take this branch.
                if (listOfCaption == null) {
                    Intent custom_ImageView_Activity = new Intent(this,
                            Custom_ImageView_Activity.class);

                    custom_ImageView_Activity.putExtra("url", listOfImage
                            .get(0).trim());

                    if (title != null) {
                        custom_ImageView_Activity.putExtra("title", title);

                    }

                    custom_ImageView_Activity.putStringArrayListExtra(
                            "listOfImage", listOfImage);

                    startActivity(custom_ImageView_Activity);

                } else {
                    if (listOfCaption != null) {
                        Intent multiImage_ListView_Activity = new Intent(this,
                                MultiImage_ListView_Activity.class);

                        multiImage_ListView_Activity.putExtra("title", title);

                        if (listOfThumbnail != null) {
                            multiImage_ListView_Activity
                                    .putStringArrayListExtra("listOfThumbnail",
                                            listOfThumbnail);
                        }

                        multiImage_ListView_Activity.putStringArrayListExtra(
                                "listOfImage", listOfImage);

                        if (listOfCaption != null) {
                            multiImage_ListView_Activity
                                    .putStringArrayListExtra("listOfCaption",
                                            listOfCaption);

                        }

                        // The two img_*_end values are added only when the detail is loaded and
                        // they are non-null.
                        if (listOfGlistDetail != null) {
                            if (listOfGlistDetail.list != null) {
                                if (listOfGlistDetail.list.get(0).img_large_end != null) {
                                    multiImage_ListView_Activity
                                            .putExtra(
                                                    "img_large_end",
                                                    listOfGlistDetail.list.get(0).img_large_end);
                                }

                                if (listOfGlistDetail.list.get(0).img_small_end != null) {
                                    multiImage_ListView_Activity
                                            .putExtra(
                                                    "img_small_end",
                                                    listOfGlistDetail.list.get(0).img_small_end);
                                }

                            }
                        }
                        startActivity(multiImage_ListView_Activity);
                    }
                }
            }
        }

    }

    /**
     * Collects up to three large images from the first record, trimming each and skipping null
     * ones, and passes them with no captions and no title. One image opens the single viewer and
     * two or three open it with the full list; the thumbnail list stays empty. Reads list without
     * checking listOfGlistDetail, so the detail must be loaded.
     */
    private void show_more_image() {
        Log.v("ore20160912", "GlDA-show_more_image");
        if (listOfGlistDetail.list != null) {

            ArrayList<String> listOfThumbnail = new ArrayList<String>();
            ArrayList<String> listOfImage = new ArrayList<String>();
            if (listOfGlistDetail.list.get(0).largeimg1 != null) {
                listOfImage.add(listOfGlistDetail.list.get(0).largeimg1.trim());
            }

            if (listOfGlistDetail.list.get(0).largeimg2 != null) {
                listOfImage.add(listOfGlistDetail.list.get(0).largeimg2.trim());
            }

            if (listOfGlistDetail.list.get(0).largeimg3 != null) {
                listOfImage.add(listOfGlistDetail.list.get(0).largeimg3.trim());
            }

            show_multiImage(listOfThumbnail, listOfImage, null, null);

        }

    }

    /**
     * Once the Volley request has returned at least one agent video, a tap on the listing image
     * plays it; the image gallery then stays reachable only through the more-images handler.
     */
    public void layout_template_glist_info_image_onclick(View v) {
        if (videoArray != null && videoArray.length() > 0) {
            show_videoPage();
        } else {
            show_more_image();
        }
    }

    public void layout_template_glist_info_more_image_onclick(View v) {
        show_more_image();
    }

    /**
     * The direct call button dials telArray[0], the mobile when present, otherwise tel1. Without
     * CALL_PHONE it asks for the permission, and onRequestPermissionsResult makes the call when it
     * is granted; a denial does nothing more.
     */
    public void glist_detail_button_call(View v) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.CALL_PHONE },
                    PERMISSION_CALL_PHONE);

        } else {
            call(0, "listDetailDirectCall");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // Only the first result is checked, matching the single permission requested.
        switch (requestCode) {
        case PERMISSION_CALL_PHONE:
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call(0, "listDetailDirectCall");
            }
            break;
        }
    }

    // ==== Display Area ====
    private void display_CallButton() {
        // With no numbers the button keeps its layout visibility, hidden by default as the visible
        // call here suggests.
        if (telArray == null) {
            return;
        }
        Button buttonCall = (Button) findViewById(R.id.buttonCall);
        buttonCall.setVisibility(View.VISIBLE);
        // For example, with mobile 9123 4567 the button reads the call label followed by ": 9123
        // 4567".
        buttonCall.setText(String.format("%s: %s", getResources().getString(
                R.string.MapClient_Call), telArray[0]));

    }

    /**
     * Row text for street view, decided by the same two flags the push_to_streetview methods
     * check, so after a rebuild the label and the tap outcome agree.
     */
    private String display_streetView() {
        if (!(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView)) {
            return getResources().getString(R.string.MapClient_NoStreetView);
        } else {
            return getResources().getString(R.string.MapClient_ShowStreetView);
        }
    }

    /**
     * Row texts for the list: a blank first row, the address label, the street view text, a blank
     * call row and, when list1 exists, a blank floor plan row. Before the detail arrives only
     * three rows are produced. The row count and order must stay in step with display_section and
     * the positions handled in loadDisplay's click listener.
     */
    private String[] display_data() {
        String[] data = null;
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list1 != null) {
                data = new String[] {
                        "",
                        getResources().getString(R.string.MapClient_Address),
                        display_streetView(), "", "" };
            } else {
                data = new String[] {
                        "",
                        getResources().getString(R.string.MapClient_Address),
                        display_streetView(), "" };
            }
        } else {
            data = new String[] { "",
                    getResources().getString(R.string.MapClient_Address), "" };
        }
        return data;
    }

    /**
     * Section values passed to the adapter: five entries when list1 exists, four otherwise, and
     * one before the detail arrives.
     */
    private int[] display_section() {
        int[] data = null;
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list1 != null) {
                data = new int[] { 1, 1, 1, 1, 1 };
            } else {
                data = new int[] { 1, 1, 1, 1 };
            }
        } else {
            data = new int[] { 1 };
        }
        return data;
    }

    /**
     * Used when the detail returns without a list: the listing's bookmark is removed by
     * glistAItem's id, a short toast reports the deleted record and the page closes.
     */
    private void dismiss_activity() {
        MapClient_Setting.removeBookmarkByID(MapClient_Setting.glistAItem.id);

        Toast.makeText(
                this,
                String.format(
                        "%s",
                        getResources().getString(
                                R.string.MapClinet_ListRecordIsDeleted)),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Sends one event to the map logger through XMLAsync; the reply comes back to XMLDownloaded
     * under the maplogger_call tag and is ignored. The header format receives library, platform,
     * version, listing id, target, event name, the fixed category glist, longitude and latitude to
     * six decimals in the default locale, device identifier, ad type and a timestamp. It reads
     * list.get(0), so it must only run after the detail has loaded.
     */
    private void sendLogToServer(String eventName, String target) {
        if (xmlAsync == null) {
            xmlAsync = new XMLAsync();
        }

        // The date pattern holds a literal %20, which DateFormat copies unchanged, so date and
        // time are joined by an already URL-encoded space.
        xmlAsync.XMLAsync_download(
                this,
                "maplogger_call",
                String.format(MapClient_Setting.MapLogger_Data_Feed_Header,
                        MapClient_Setting.library,
                        MapClient_Setting.platform,
                        MapClient_Setting.versionString,
                        listOfGlistDetail.list.get(0).id,
                        target,
                        eventName,
                        "glist",
                        String.format("%.6f", MapClient_Setting.gpslong),
                        String.format("%.6f", MapClient_Setting.gpslat),
                        MapClient_Setting.uniqueIdentifier,
                        listOfGlistDetail.list.get(0).adtype,
                        String.format("%s", DateFormat.format(
                                "yyyy-MM-dd%20HH:mm:ss", new Date()))));
    }

    /**
     * Passes messages from StreetViewJSController on to handlerMessage; it is created on the UI
     * thread, so the flag change and the redraw happen there.
     */
    class StreetViewCallHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            handlerMessage(msg);

        }

    }

    /**
     * Loads the bundled check page in a new off-screen WebView and has StreetViewJSController look
     * up a heading at the given point; the answer arrives later through StreetViewCallHandler.
     * Locale.US keeps a dot as the decimal separator, so 22.3 and 114.17 become
     * "22.300000,114.170000".
     */
    private void checkCanLoadStreetView(double _lat, double _lon) {
        StreetViewJSController sw = new StreetViewJSController(
                new WebView(this), new StreetViewCallHandler());
        String mlat = String.format(Locale.US, "%.6f", _lat);
        String mlon = String.format(Locale.US, "%.6f", _lon);
        sw.setLatLngInput(String.format("%s,%s", mlat, mlon));
        sw.fetchHeading("file:///android_asset/streetview_js_check.html");
    }

    /**
     * A BAD_STATUS message marks street view unavailable and redraws the rows so the label
     * changes; any other message text marks it available without a redraw. Messages with no
     * message string leave the flag alone.
     */
    private void handlerMessage(Message msg) {
        if (msg != null && msg.getData().getString("message") != null) {
            if (msg.getData().getString("message").equals("BAD_STATUS")) {
                MapClient_Setting.canLoadStreetView = false;
                set_listview_adapter();
            } else
                MapClient_Setting.canLoadStreetView = true;
        }
    }

    /**
     * Rebuilds the whole adapter from the current flags and data, and is called again after each
     * flag change and after the video thumbnail arrives. It does nothing until loadDisplay has set
     * listView1, which also means listOfGlistDetail holds a record whose addrc can be formatted.
     */
    private void set_listview_adapter() {

        if (listView1 != null) {
            ListViewAdapter_Template1 arrayAdapter = new ListViewAdapter_Template1(
                    this, display_data(), "Glist_Detail", null,
                    null,
                    null,
                    null,
                    null,
                    display_section(), new String[] { "", "", "", },
                    new String[] {
                            "",
                            Appli.display_address(listOfGlistDetail.list
                                    .get(0).addrc), "" },
                    listOfGlistDetail, null, null, null, null);

            listView1.setAdapter(arrayAdapter);
        }

    }

    /**
     * Opens an external street view app through a VIEW intent with a google.streetview URI,
     * setting the push category to StreetView_Activity first. With lat 22.3, lon 114.17 and angle
     * 90 and a dot-decimal locale the URI is
     * google.streetview:cbll=22.300000,114.170000&cbp=1,90.000000,,1,1.0&mz=21. Parse errors or no
     * app to handle it are ignored.
     */
    private void To_StreetView() {
        if (listOfStreetView != null) {
            try {
                MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";

                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(String.format(
                                "google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
                                Float.parseFloat(listOfStreetView.list.get(0).lat),
                                Float.parseFloat(listOfStreetView.list.get(0).lon),
                                Float.parseFloat(listOfStreetView.list.get(0).RotationAngle)))

                );

                startActivity(intent);
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Single callback for every XMLAsync download, told apart by tag. Glist_Detail stores the
     * listing, sets canLoadStreetView to true only when the street view package is installed and
     * both lpt_x and lpt_y are present, then builds the page; a null list removes the bookmark and
     * closes the page, while an empty list leaves the page blank. StreetView stores the street
     * view record and starts the imagery check.
     */
    @Override
    public void XMLDownloaded(Object result, String tag) {
        loadingProgressBar.setVisibility(View.INVISIBLE);

        try {
            // Logger replies carry nothing to use, but they still hide the spinner above and queue
            // the video request below.
            if (tag.equals("maplogger_call")) {
                // Do nothing
            } else if (tag.equals("StreetView")) {
                listOfStreetView = (ListOfStreetView) result;
                if (listOfStreetView != null) {
                    if (listOfStreetView.list != null
                            && listOfStreetView.list.size() > 0) {

                        // lat and lon are parsed as doubles; a non-numeric value throws and is
                        // only printed by the catch below.
                        checkCanLoadStreetView(
                                Double.parseDouble(listOfStreetView.list.get(0).lat),
                                Double.parseDouble(listOfStreetView.list.get(0).lon));
                    }
                }
            } else if (tag.equals("Glist_Detail")) {
                listOfGlistDetail = (ListOfGlistDetail) result;

                if (listOfGlistDetail != null) {
                    if (listOfGlistDetail.list != null) {
                        if (listOfGlistDetail.list.size() > 0) {
                            if (MapClient_Setting.hasInstalledStreetPackage) {
                                if ((listOfGlistDetail.list.get(0).lpt_x == null)
                                        || (listOfGlistDetail.list.get(0).lpt_y == null)) {
                                    MapClient_Setting.canLoadStreetView = false;
                                } else {
                                    MapClient_Setting.canLoadStreetView = true;
                                }
                            } else {
                                MapClient_Setting.canLoadStreetView = false;
                            }

                            loadDisplay();
                        }
                    } else {
                        // A null result leaves listOfGlistDetail null and skips both branches, so
                        // only a detail whose list is null closes the page.
                        dismiss_activity();

                    }
                }
            }

        } catch (Exception ex) {

            // Errors from any tag are printed and swallowed; the video request below is still
            // queued.
            ex.printStackTrace();
        }

        // Fetch the agent videos; the first video's thumbnail replaces the listing image
        JsonObjectRequest jsonReq1 = new JsonObjectRequest(
                Method.GET,
                MapClient_Setting.serverURL("http://203.0.113.10/api/FindProperty/Detail.json?id="
                        + MapClient_Setting.glistAItem.id.trim())
                ,
                null, new Response.Listener<JSONObject>() {
                    // This listener runs for every queued request, and the request is queued after
                    // each XMLDownloaded call, including logger replies, so the same detail JSON
                    // may be fetched several times.
                    @Override
                    public void onResponse(JSONObject response) {
                        // img1 is written on list.get(0); if the JSON arrives before the XML
                        // detail, that access throws and is swallowed, so img1 is unchanged
                        // although videoArray is already stored and the image tap will still play
                        // the video.
                        try {
                            videoArray = response.getJSONArray("AgentVideos");
                            if (videoArray != null) {
                                if (videoArray.length() > 0) {
                                    JSONObject o = videoArray.getJSONObject(0);
                                    listOfGlistDetail.list.get(0).img1 = o
                                            .getString("VdoThumbnailURL");
                                    set_listview_adapter();
                                }
                            }
                        } catch (Exception ex) {

                        }

                    }
                }, null);
        // With a null error listener a failed request produces no callback, and videoArray keeps
        // whatever it held before.
        mRequestQueue.add(jsonReq1);

    }

}
