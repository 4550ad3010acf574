/*
 * Shows the detail page for the listing held in MapClient_Setting.glistAItem. onCreate requests
 * the detail feed through XMLAsync; XMLDownloaded receives it, decides whether street view is
 * offered, and calls loadDisplay, which builds the call-number arrays and fills the list view.
 * List rows and layout click handlers then open the map, street view, the phone dialer, floor-plan
 * or photo viewers, or an enquiry form whose submission is sent over HTTP on a background thread.
 * Most actions first log a usage event through sendLogToServer, which reads the first detail row,
 * so they only work once listOfGlistDetail is loaded. A Volley JSON request, queued at the end of
 * every XMLDownloaded call, supplies agent video data.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Glist_Detail_Activity extends Activity implements XMLDownloadInterface {

    /**
     * Created in onCreate only when a listing is selected, and otherwise lazily by
     * sendLogToServer; the same instance carries both the detail download and the logger calls,
     * which are told apart by tag in XMLDownloaded.
     */
    private XMLAsync xmlAsync;
    /**
     * Stays null unless a download tagged "StreetView" arrives; while null, Push_To_StreetView
     * falls back to the listing's own x/y coordinates.
     */
    private ListOfStreetView listOfStreetView = null;
    /**
     * Detail feed result. list holds the listing rows, and only index 0 is ever read; list1 holds
     * floor-plan entries and also decides whether the list view gets a fifth row.
     */
    private ListOfGlistDetail listOfGlistDetail;
    private Button buttonSalesCall;
    private int buttonSalesCallPaddingTop = 110;
    /**
     * Labels shown in the call dialog, kept index-for-index with telArray so that the position the
     * user picks in the dialog selects the number to dial.
     */
    private String[] names = null;
    /**
     * Numbers to dial, in the same order as names: mobile first, then branch tel1, with only the
     * non-null ones included.
     */
    private String[] telArray = null;
    /**
     * Name shown in the mobile call label; contactc overwrites contacte when both are present.
     */
    private String salesName = "";
    private ListView listView1 = null;
    private ViewGroup container;
    /**
     * AgentVideos array from the JSON detail request; a non-empty array makes the info image open
     * the video player instead of the photo viewer.
     */
    private JSONArray videoArray = null;
    /**
     * Volley queue created in onCreate; XMLDownloaded adds the video request to it, so onCreate
     * must run first.
     */
    private RequestQueue mRequestQueue;

    /**
     * Handles the return from a street view screen that found no imagery. If the shared push
     * category is null, equals throws, the empty catch absorbs it, and nothing changes. Resetting
     * the category to null afterwards makes the check act only once per marker set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")) {
                MapClient_Setting.canLoadStreetView = false;
                // Rebuilds the list so the street view row shows the unavailable label instead of
                // the show label.
                set_listview_adapter();
            }
        } catch (Exception e) {
        }

        MapClient_Setting.MapCurrentPushViewCategory = null;
    }

    @Override
    public void onConfigurationChanged(
            Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        // Street view stays disabled until the detail feed proves the listing has coordinates;
        // XMLDownloaded sets the real value.
        MapClient_Setting.canLoadStreetView = false;

            // Needed before any XMLDownloaded call, because that method queues the video request
            // on this queue.
            mRequestQueue = Volley.newRequestQueue(this);

            this.setContentView(R.layout.glist_detail);

            TextView topbarTextView1 = (TextView) Glist_Detail_Activity.this.findViewById(R.id.topbarTextView1);
            topbarTextView1.setText(R.string.MapClient_ListingDetail);

            // With no selected listing nothing is downloaded, so the list is never filled and the
            // call button stays hidden.
            if (MapClient_Setting.glistAItem != null) {
                xmlAsync = new XMLAsync();
                // The listing id and adtype are trimmed before being formatted into the
                // search-by-id URL, together with language, device id, library, platform and
                // version.
                xmlAsync.XMLAsync_download(this, "Glist_Detail", String.format(MapClient_Setting.glist_searchbyid_full,
                        MapClient_Setting.glistAItem.id.trim(), MapClient_Setting.lang,
                        MapClient_Setting.uniqueIdentifier, MapClient_Setting.glistAItem.adtype.trim(),
                        MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
            }
        } catch (Exception e) {
            // Any failure during setup, such as a missing view or a null field, closes the screen
            // instead of leaving it half built.
            e.printStackTrace();
            finish();
        }
    }


    private void DisplayText(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return false;
    }

    /**
     * Bookmarks the first detail row, and does nothing until the detail list is loaded and
     * non-empty. The bookmark title joins cdisp with the Appli-formatted cy and cx values; the
     * city comes from shared settings, not from the listing.
     */
    public void glist_buttonAddBookmark_onclick(View v) {
        if (listOfGlistDetail != null)
            if (listOfGlistDetail.list != null)
                if (listOfGlistDetail.list.size() > 0) {
                    BookmarkRecord r = new BookmarkRecord(
                            listOfGlistDetail.list.get(0).lpt_x,
                            listOfGlistDetail.list.get(0).lpt_y,
                            "",
                            MapClient_Setting.city,
                            listOfGlistDetail.list.get(0).id,
                            String.format("%s%s%s", listOfGlistDetail.list.get(0).cdisp, Appli.display_cy(listOfGlistDetail.list.get(0).cy),Appli.display_cx(listOfGlistDetail.list.get(0).cx)),
                            "",
                            "glist",
                            "info",
                            listOfGlistDetail.list.get(0).adtype,
                            "Bookmark",
                            MapClient_Setting.glist_detail_listtype, "", "");
                    MapClient_Setting.addBookmark(r);
                    show_bookmark_success();
                }
    }

    /**
     * Opens the confirmation screen with no transition animation, so it appears in place over this
     * one.
     */
    private void show_bookmark_success() {
        Intent intent = new Intent(this, Bookmark_Success_Activity.class);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    /**
     * Builds, but does not show, the enquiry dialog used by the email button; the caller must call
     * show(). Opening it already logs an email event, and sendLogToServer reads the first detail
     * row, so listOfGlistDetail must be loaded before this is called. Compared with userenquiry,
     * this version adds a consent checkbox and a disclaimer link, and reports success or failure
     * from the server response.
     */
    public Dialog userenquiry_personal(final Context context, final String alic, final String ID) {
        sendLogToServer("listDetailCall-Email", listOfGlistDetail.list.get(0).email);

        final Dialog diaEnquiry = new Dialog(context);
        diaEnquiry.setContentView(R.layout.userenquiry_personal);
        diaEnquiry.setTitle("?????D????"); //Set the popup title here
        final EditText txtName = (EditText) diaEnquiry.findViewById(R.id.txtName);
        final EditText txtContact = (EditText) diaEnquiry.findViewById(R.id.txtContact);
        final EditText txtEmail = (EditText) diaEnquiry.findViewById(R.id.txtEmail);
        final EditText txtDetail = (EditText) diaEnquiry.findViewById(R.id.txtDetail);
        final Button btnSubmit = (Button) diaEnquiry.findViewById(R.id.btnSubmit);
        final Button btnReset = (Button) diaEnquiry.findViewById(R.id.btnReset);
        final TextView txtDisclaimer = (TextView) diaEnquiry.findViewById(R.id.txtDisclaimer);
        final CheckBox ckstatement = (CheckBox) diaEnquiry.findViewById(R.id.ckStatement);

        // The disclaimer page opened depends on the selected listing's adtype: "RICA" listings get
        // a different page from all others.
        txtDisclaimer.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                final Intent intent = new Intent(context, DisclaimerWebActivity.class);
                if(MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
                    intent.putExtra("targetURL", "http://www.partner-agency.example/cms/template.aspx?series=131");
                }else{
                    intent.putExtra("targetURL", "http://hk.main-agency.example/apps/disclaimer/personal_info_android.htm?t=1");
                }
                context.startActivity(intent);
            }
        });

        diaEnquiry.setCancelable(true);

        btnSubmit.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // Created inside onClick, so it runs on the main thread and can safely show toasts
                // and dismiss the dialog for the background sender. A what of 0 means success; any
                // other value shows a failure toast and leaves the dialog open so the user can
                // retry.
                final Handler completedHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (msg.what != 0) {
                            Toast.makeText(context, "Send failed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(context, "?o?e????", Toast.LENGTH_LONG).show();
                        diaEnquiry.dismiss();
                    }
                };

                // Only "RICA" listings require the consent box to be ticked before anything is
                // sent; for other types its state is still forwarded as "true" or "false".
                if(MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
                    if (ckstatement.isChecked()==false) {
                        Toast.makeText(context, "?\u0426P?N?A????\u03a8p???O?@?F??", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if ("".equals(txtName.getText().toString()) ||
                        "".equals(txtEmail.getText().toString()) ||
                        "".equals(txtDetail.getText().toString())) {
                    Toast.makeText(context, "?\u0436?g??????g????T", Toast.LENGTH_LONG).show();
                } else if (!txtEmail.getText().toString().matches("\\b[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}\\b")) {
                    Toast.makeText(context, "?q?l?l??\u69a1????", Toast.LENGTH_LONG).show();
                } else

                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                sendLogToServer("listDetailCall-EmailSend", listOfGlistDetail.list.get(0).email);

                                boolean sent = Glist_Detail_Activity.sendMessageToAgent_personal(
                                        alic,
                                        ID,
                                        txtName.getText().toString(),
                                        txtContact.getText().toString(),
                                        txtEmail.getText().toString(),
                                        txtDetail.getText().toString(),
                                        ckstatement.isChecked()?"true":"false");
                                completedHandler.sendEmptyMessage(sent ? 0 : 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                completedHandler.sendEmptyMessage(1);
                            }
                        }

                    }.

                            start();
            }
        });

        // Reset clears the four text fields; the consent checkbox keeps its state.
        btnReset.setOnClickListener(new View.OnClickListener()

        {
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
     * Builds, but does not show, a simpler enquiry dialog with no consent checkbox or disclaimer
     * link. Like userenquiry_personal, it logs an email event when built and therefore needs the
     * detail list loaded.
     */
    public Dialog userenquiry(final Context context,  final String alic, final String ID) {
        sendLogToServer("listDetailCall-Email", listOfGlistDetail.list.get(0).email);

        final Dialog diaEnquiry = new Dialog(context);
        diaEnquiry.setContentView(R.layout.userenquiry);
        diaEnquiry.setTitle("?????D????"); //Set the popup title here
        final EditText txtName = (EditText) diaEnquiry.findViewById(R.id.txtName);
        final EditText txtContact = (EditText) diaEnquiry.findViewById(R.id.txtContact);
        final EditText txtEmail = (EditText) diaEnquiry.findViewById(R.id.txtEmail);
        final EditText txtDetail = (EditText) diaEnquiry.findViewById(R.id.txtDetail);
        final Button btnSubmit = (Button) diaEnquiry.findViewById(R.id.btnSubmit);
        final Button btnReset = (Button) diaEnquiry.findViewById(R.id.btnReset);

        diaEnquiry.setCancelable(true);

        btnSubmit.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // Always shows the sent message and closes the dialog. The sender thread posts to
                // it only when sendMessageToAgent returns without throwing; the boolean it returns
                // is not checked.
                final Handler completedHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        Toast.makeText(context, "?o?e????", Toast.LENGTH_LONG).show();
                        diaEnquiry.dismiss();
                    }
                };

                // Same required-field and email-pattern checks as the personal form.
                if ("".equals(txtName.getText().toString()) ||
                        "".equals(txtEmail.getText().toString()) ||
                        "".equals(txtDetail.getText().toString())) {
                    Toast.makeText(context, "?\u0436?g??????g????T", Toast.LENGTH_LONG).show();
                } else if (!txtEmail.getText().toString().matches("\\b[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}\\b")) {
                    Toast.makeText(context, "?q?l?l??\u69a1????", Toast.LENGTH_LONG).show();
                } else

                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                sendLogToServer("listDetailCall-EmailSend", listOfGlistDetail.list.get(0).email);

                                Glist_Detail_Activity.sendMessageToAgent(
                                        alic,
                                        ID,
                                        txtName.getText().toString(),
                                        txtContact.getText().toString(),
                                        txtEmail.getText().toString(),
                                        txtDetail.getText().toString());
                                completedHandler.sendEmptyMessage(0);
                            } catch (Exception e) {

                            }
                        }

                    }.

                            start();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener()

        {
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
     * Sends the enquiry as URL-encoded query parameters on a plain GET and returns true only for
     * HTTP 200. The host is chosen from the selected listing's adtype: "RICA" goes to the partner
     * endpoint, while null or any other value goes to the default one. It performs blocking
     * network I/O, so it must be called off the main thread, as both dialogs do.
     */
    public static boolean sendMessageToAgent(String alic, String id, String name,String contact, String email, String message) throws IOException {
        String stringPath;
        if(MapClient_Setting.glistAItem.adtype==null) {
            stringPath = String.format("https://enquiry.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),"AndroidMapClient");
        }
        else if(MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
            stringPath = String.format("https://apps.partner-agency.example:1888/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),"AndroidMapClient");
        }else{
            stringPath = String.format("https://enquiry.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),"AndroidMapClient");
        }
        // When the id is non-empty, an ID parameter is appended to the formatted query.
        if(id != null && id.length()>0) {
            stringPath += "&ID=" + URLEncoder.encode(id);
        }

        Log.d("stringPath: %s",stringPath);

        URL url = new URL(stringPath);
        // openConnection does not contact the server; connect does, and getResponseCode waits for
        // the reply. The finally block releases the connection on success and on exception alike.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.connect();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Variant used by the personal form that also sends the consent flag as statementflag. The
     * host is chosen by adtype in the same way as in sendMessageToAgent; the result is true only
     * when the server answers HTTP 200.
     */
    public static boolean sendMessageToAgent_personal(String alic, String id, String name,String contact, String email, String message,String ckstatementagree) throws IOException {
        String stringPath;
        if(MapClient_Setting.glistAItem.adtype==null) {
            stringPath = String.format("https://enquiry.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ref=%s&statementflag=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),URLEncoder.encode(ckstatementagree));
        }
        else if(MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
            stringPath = String.format("https://apps.partner-agency.example:1888/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ID=%s&ref=%s&statementflag=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),"AndroidMapClient",URLEncoder.encode(ckstatementagree));
        }else{
            stringPath = String.format("https://enquiry.example/findpropertyservice/android/Enquiry.ashx?name=%s&contact=%s&email=%s&detail=%s&alic=%s&ref=%s&statementflag=%s",
                    URLEncoder.encode(name), URLEncoder.encode(contact), URLEncoder.encode(email), URLEncoder.encode(message), URLEncoder.encode(alic), URLEncoder.encode(id),URLEncoder.encode(ckstatementagree));
        }
        if(id != null && id.length()>0) {
            stringPath += "&ID=" + URLEncoder.encode(id);
        }

        Log.d("stringPath: %s",stringPath);

        URL url = new URL(stringPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.connect();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Runs once the detail feed has a non-empty list. It derives the sales name and the call
     * labels and numbers from the first row, shows the call button when at least one number
     * exists, fills the list view, and maps row taps to actions.
     */
    private void loadDisplay() {
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {
                if (listOfGlistDetail.list.get(0).contacte != null)
                    salesName = listOfGlistDetail.list.get(0).contacte;

                if (listOfGlistDetail.list.get(0).contactc != null)
                    salesName = listOfGlistDetail.list.get(0).contactc;

                if (listOfGlistDetail != null) {
                    if (listOfGlistDetail.list != null) {
                        // The three checks below cover the combinations of mobile and tel1. For
                        // example, mobile "9123 4567" with a null tel1 yields one label and
                        // telArray {"9123 4567"}. When both are null, names and telArray keep
                        // their earlier values, normally null, so no call button is shown.
                        if (listOfGlistDetail.list.get(0).mobile != null && listOfGlistDetail.list.get(0).tel1 != null) {
                            names = new String[]{
                                    String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call), salesName, listOfGlistDetail.list.get(0).mobile),
                                    String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call), getResources().getString(R.string.MapClient_Branch), listOfGlistDetail.list.get(0).tel1)
                            };
                            telArray = new String[]{
                                    listOfGlistDetail.list.get(0).mobile,
                                    listOfGlistDetail.list.get(0).tel1
                            };
                        }

                        if (listOfGlistDetail.list.get(0).mobile != null && listOfGlistDetail.list.get(0).tel1 == null) {
                            names = new String[]{
                                    String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call), salesName, listOfGlistDetail.list.get(0).mobile)
                            };
                            telArray = new String[]{
                                    listOfGlistDetail.list.get(0).mobile
                            };
                        }

                        if (listOfGlistDetail.list.get(0).mobile == null && listOfGlistDetail.list.get(0).tel1 != null) {
                            names = new String[]{
                                    String.format("%s%s: %s", getResources().getString(R.string.MapClient_Call), getResources().getString(R.string.MapClient_Branch), listOfGlistDetail.list.get(0).tel1)
                            };
                            telArray = new String[]{
                                    listOfGlistDetail.list.get(0).tel1
                            };
                        }

                        if (telArray != null) display_CallButton();
                    }
                }

                // The list view is looked up once and reused, so set_listview_adapter only works
                // after this point.
                if (listView1 == null) listView1 = (ListView) this.findViewById(R.id.listview1);

                set_listview_adapter();

                // Row positions follow display_data: 0 is blank, 1 the address (opens the map), 2
                // the street view row, 3 the call dialog, and 4 the floor plan, which exists only
                // when list1 is present.
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        if (position == 1)
                            Push_To_SecondMap();
                        else if (position == 2)
                            Push_To_StreetView();
                        else if (position == 3) {
                            if ((listOfGlistDetail.list.get(0).mobile != null) || (listOfGlistDetail.list.get(0).tel1 != null))
                                if (names != null) {
                                    show_dialog(getResources().getString(R.string.MapClient_PleaseSelect), names);
                                }
                        } else if (position == 4) {//view floor plan
                            layout_template_glist_floorplan_show_floorplan(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Collects floor-plan thumbnails, full images and captions from list1 into three lists of
     * equal length, using "" for null values so that indexes stay aligned. It is then handed to
     * show_multiImage with captions, so two or more entries open the multi-image list screen.
     */
    public void layout_template_glist_floorplan_show_floorplan(View v) {
        if (listOfGlistDetail.list1 != null) {
            ArrayList<String> listOfThumbnailUrl = new ArrayList<String>();
            ArrayList<String> listOfImageUrl = new ArrayList<String>();
            ArrayList<String> listOfCaption = new ArrayList<String>();

            for (int i = 0; i < listOfGlistDetail.list1.size(); i++) {
                if (listOfGlistDetail.list1.get(i).path == null)
                    listOfThumbnailUrl.add("");
                else
                    listOfThumbnailUrl.add(listOfGlistDetail.list1.get(i).path.trim());

                if (listOfGlistDetail.list1.get(i).path2 == null)
                    listOfImageUrl.add("");
                else
                    listOfImageUrl.add(listOfGlistDetail.list1.get(i).path2);

                if (listOfGlistDetail.list1.get(i).namec == null)
                    listOfCaption.add("");
                else
                    listOfCaption.add(listOfGlistDetail.list1.get(i).namec.trim());
            }

            show_multiImage(listOfThumbnailUrl, listOfImageUrl, listOfCaption, getResources().getString(R.string.MapClient_FloorPlan));
        }
    }

    /**
     * Opens the map screen centred on the listing. It requires both lpt_x and lpt_y, which are
     * parsed with Float.parseFloat; a non-numeric value throws here. Name, address and mobile are
     * added only when non-null.
     */
    private void Push_To_SecondMap() {
        if (listOfGlistDetail != null)
            if (listOfGlistDetail.list != null)
                if (listOfGlistDetail.list.get(0).lpt_x != null &&
                        listOfGlistDetail.list.get(0).lpt_y != null) {
                    Intent i = new Intent(this, SecondMap_Activity.class);

                    if (listOfGlistDetail.list.get(0).cdisp != null)
                        i.putExtra("name", listOfGlistDetail.list.get(0).cdisp);

                    if (listOfGlistDetail.list.get(0).addrc != null)
                        i.putExtra("addr", listOfGlistDetail.list.get(0).addrc);

                    if (listOfGlistDetail.list.get(0).mobile != null)
                        i.putExtra("tel", listOfGlistDetail.list.get(0).mobile);

                    i.putExtra("cat", "glist");

                    i.putExtra("id", listOfGlistDetail.list.get(0).id);
                    i.putExtra("adtype", listOfGlistDetail.list.get(0).adtype);

                    i.putExtra("x", Float.parseFloat(listOfGlistDetail.list.get(0).lpt_x));
                    i.putExtra("y", Float.parseFloat(listOfGlistDetail.list.get(0).lpt_y));

                    i.putExtra("z", 2);
                    startActivity(i);
                }
    }

    /**
     * Prefers the street view record, which carries lat, lon and heading, once one has arrived.
     * Otherwise it falls back to the listing's lpt_x and lpt_y. Either path still requires the
     * street view package and canLoadStreetView.
     */
    private void Push_To_StreetView() {
        if (listOfStreetView != null) {
            if (listOfStreetView != null)
                if (listOfStreetView.list != null)
                    if (listOfStreetView.list.get(0).lat != null &&
                            listOfStreetView.list.get(0).lon != null &&
                            listOfStreetView.list.get(0).RotationAngle != null) {

                        push_to_streetview_with_lat_lon_degree(
                                listOfStreetView.list.get(0).lat,
                                listOfStreetView.list.get(0).lon,
                                listOfStreetView.list.get(0).RotationAngle);

                    }
        } else if (listOfGlistDetail != null && listOfGlistDetail.list != null) {
            if (
                    listOfGlistDetail.list.get(0).lpt_x != null &&
                            listOfGlistDetail.list.get(0).lpt_y != null) {

                push_to_streetview_with_x_y(listOfGlistDetail.list.get(0).lpt_x, listOfGlistDetail.list.get(0).lpt_y);

            }
        }
    }

    /**
     * Gives the reason street view cannot open: no package on the device takes precedence over no
     * imagery for this place.
     */
    private void show_no_streetview_text() {
        if (!MapClient_Setting.hasInstalledStreetPackage) {
            Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView_Device), Toast.LENGTH_LONG).show();
        } else if (!MapClient_Setting.canLoadStreetView) {
            Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the raw coordinate strings on unparsed; StreetViewActivity does the interpretation.
     */
    private void push_to_streetview_with_x_y(String lpt_x, String lpt_y) {
        if ((MapClient_Setting.hasInstalledStreetPackage) && (MapClient_Setting.canLoadStreetView)) {
            Intent i = new Intent(this, StreetView_Activity.class);
            i.putExtra("x", lpt_x);
            i.putExtra("y", lpt_y);
            startActivity(i);
        } else show_no_streetview_text();
    }

    private void push_to_streetview_with_lat_lon_degree(String lat, String lon, String rotationAngle) {
        if ((MapClient_Setting.hasInstalledStreetPackage) && (MapClient_Setting.canLoadStreetView)) {
            Intent i = new Intent(this, StreetView_Activity.class);
            i.putExtra("lat", lat);
            i.putExtra("lon", lon);
            i.putExtra("RotationAngle", rotationAngle);
            startActivity(i);
        } else show_no_streetview_text();
    }

    /**
     * Dials telArray[which] after removing spaces and hyphens, so "9123-4567" becomes
     * "tel:91234567". The which < names.length guard relies on names and telArray having the same
     * length. The CALL action dials directly; a missing dialer or a missing call permission is
     * silently ignored.
     */
    private void call(int which, String logStr) {
        if (names != null && which < names.length)
            try {
                sendLogToServer(logStr, telArray[which].replace(" ", "").replace("-", ""));

                Intent phoneIntent = new Intent("android.intent.action.CALL");
                phoneIntent.setData(Uri.parse(String.format("tel:%s", telArray[which].replace(" ", "").replace("-", ""))));
                startActivity(phoneIntent);
            } catch (ActivityNotFoundException ex) {

            } catch (SecurityException ex) {

            }
    }

    /**
     * Shows a list of call options. Tapping one dials it and closes the dialog, and the Close
     * button just dismisses it. Index 0 is logged as a sales call and every other index as a
     * branch call.
     */
    private void show_dialog(String title, String[] name) {

        sendLogToServer("listDetailCall-Popup", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        builder.setNegativeButton(getResources().getString(R.string.MapClient_Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setTitle(title);

        DialogInterface.OnClickListener myListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    call(which, "listDetailCall-Sales");
                else call(which, "listDetailCall-Branch");
            }
        };

        // Reuses the shared list adapter in its "Dialog_List" mode with the given labels; the
        // two-entry section and footer arrays are passed as the adapter expects.
        builder.setAdapter(new ListViewAdapter_Template1(this,
                        name,
                        "Dialog_List",

                        null,
                        null,
                        null,
                        null,
                        null,
                        new int[]{1, 1},
                        new String[]{
                                getResources().getString(R.string.MapClient_Copyright),
                                getResources().getString(R.string.MapClient_Disclaimer)},
                        null,
                        null,
                        null,
                        null,
                        null,
                        null),
                myListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Layout click handler for the sales block. It dereferences the first detail row directly, so
     * it must not be reachable before the detail list loads.
     */
    public void layout_template_glist_sales_onclick(View v) {
        if (listOfGlistDetail.list.get(0).mobile != null || listOfGlistDetail.list.get(0).tel1 != null)
            if (names != null)
                show_dialog(getResources().getString(R.string.MapClient_PleaseSelect), names);
    }

    /**
     * Opens the consent-capable enquiry form, passing the listing's license and id as the alic and
     * ID parameters.
     */
    public void layout_template_glist_sales_email_onclick(View v) {
        if (listOfGlistDetail != null)
            if (listOfGlistDetail.list != null) {
                userenquiry_personal(Glist_Detail_Activity.this,listOfGlistDetail.list.get(0).license,listOfGlistDetail.list.get(0).id).show();
            }
    }

    /**
     * Plays only the first video's Vdo360URL; a missing key or any other JSON error is silently
     * ignored.
     */
    private void show_videoPage() {
        if(videoArray!=null)
            try{
       Intent intent = new Intent(this, Custom_VideoView_Activity.class);
        intent.putExtra("video", videoArray.getJSONObject(0).getString("Vdo360URL"));
        startActivity(intent);}catch(Exception e){

            }
    }

    /**
     * Chooses a viewer by image count. One image opens the single-image viewer with its first
     * caption. Several images without captions open the same viewer starting at the first, with
     * the whole list attached. Several images with captions open the thumbnail list screen,
     * together with the listing's image size suffixes. An empty or null image list opens nothing.
     */
    private void show_multiImage(ArrayList<String> listOfThumbnailUrl, ArrayList<String> listOfImageUrl, ArrayList<String> listOfCaption, String title) {
        if (listOfImageUrl != null)
            if (listOfImageUrl.size() > 0)
                if (listOfImageUrl.size() == 1) {
                    Intent intent = new Intent(this, Custom_ImageView_Activity.class);
                    intent.putExtra("url", listOfImageUrl.get(0).trim());
                    if (title != null) intent.putExtra("title", title);
                    if (listOfCaption != null)
                        if (listOfCaption.size() > 0) intent.putExtra("caption", listOfCaption.get(0));
                    startActivity(intent);
                } else if (listOfCaption == null) {
                    Intent intent = new Intent(this, Custom_ImageView_Activity.class);
                    intent.putExtra("url", listOfImageUrl.get(0).trim());
                    if (title != null) intent.putExtra("title", title);
                    intent.putStringArrayListExtra("listOfImage", listOfImageUrl);
                    startActivity(intent);
                } else if (listOfCaption != null) {
                    Intent intent = new Intent(this, MultiImage_ListView_Activity.class);
                    intent.putExtra("title", title);
                    if (listOfThumbnailUrl != null)
                        intent.putStringArrayListExtra("listOfThumbnail", listOfThumbnailUrl);
                    intent.putStringArrayListExtra("listOfImage", listOfImageUrl);
                    if (listOfCaption != null)
                        intent.putStringArrayListExtra("listOfCaption", listOfCaption);

                    if (listOfGlistDetail != null)
                        if (listOfGlistDetail.list != null) {
                            if (listOfGlistDetail.list.get(0).img_large_end != null)
                                intent.putExtra("img_large_end", listOfGlistDetail.list.get(0).img_large_end);
                            if (listOfGlistDetail.list.get(0).img_small_end != null)
                                intent.putExtra("img_small_end", listOfGlistDetail.list.get(0).img_small_end);
                        }

                    startActivity(intent);
                }
    }

    /**
     * Gathers up to three large photos from the first detail row, skipping nulls. It passes no
     * captions, so with three photos show_multiImage takes its no-caption branch and opens the
     * image viewer with the list attached.
     */
    private void show_more_image() {
        Log.v("ore20160912", "GlDA-show_more_image");
        if (listOfGlistDetail.list != null) {
            ArrayList<String> listOfThumbnailUrl = new ArrayList<String>();
            ArrayList<String> listOfImageUrl = new ArrayList<String>();

            if (listOfGlistDetail.list.get(0).largeimg1 != null) {
                listOfImageUrl.add(listOfGlistDetail.list.get(0).largeimg1.trim());
            }
            if (listOfGlistDetail.list.get(0).largeimg2 != null) {
                listOfImageUrl.add(listOfGlistDetail.list.get(0).largeimg2.trim());
            }
            if (listOfGlistDetail.list.get(0).largeimg3 != null) {
                listOfImageUrl.add(listOfGlistDetail.list.get(0).largeimg3.trim());
            }
            show_multiImage(listOfThumbnailUrl, listOfImageUrl, null, null);
        }
    }

    /**
     * The info image plays the agent video when the JSON request returned at least one video;
     * otherwise it shows the photos.
     */
    public void layout_template_glist_info_image_onclick(View v) {

        if (videoArray != null && videoArray.length() > 0)
            show_videoPage();
        else
            show_more_image();
    }

    public void layout_template_glist_info_more_image_onclick(View v) {
        show_more_image();
    }

    /**
     * Dials the first entry in telArray, which is the mobile number when one exists.
     */
    public void glist_detail_button_call(View v) {
        call(0, "listDetailDirectCall");
    }

    /**
     * Called from loadDisplay only when telArray is non-null; the button label shows telArray[0].
     */
    private void display_CallButton() {
        Button buttonCall = (Button) findViewById(R.id.buttonCall);
        buttonCall.setVisibility(View.VISIBLE);
        buttonCall.setText(String.format("%s: %s", getResources().getString(R.string.MapClient_Call), telArray[0]));
    }

    /**
     * The street view row text reflects the current flags, so the list must be rebuilt after
     * canLoadStreetView changes for the label to follow.
     */
    private String display_streetView() {
        return (MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView) ?
                getResources().getString(R.string.MapClient_ShowStreetView) : getResources().getString(R.string.MapClient_NoStreetView);
    }

    /**
     * Row texts for the detail list; their count must match display_section. It gives 5 rows when
     * floor plans exist, 4 without them, and 3 before any detail has loaded.
     */
    private String[] display_data() {
        String[] data = null;

        if (listOfGlistDetail != null)
            if (listOfGlistDetail.list1 != null)
                data = new String[]{"", getResources().getString(R.string.MapClient_Address), display_streetView(), "", ""};
            else
                data = new String[]{"", getResources().getString(R.string.MapClient_Address), display_streetView(), ""};
        else data = new String[]{"", getResources().getString(R.string.MapClient_Address), ""};

        return data;
    }

    /**
     * Section sizes matching display_data row by row. When no detail is loaded this returns a
     * single entry while display_data returns three rows.
     */
    private int[] display_section() {
        int[] section = null;

        if (listOfGlistDetail != null)
            if (listOfGlistDetail.list1 != null)
                section = new int[]{1, 1, 1, 1, 1};
            else
                section = new int[]{1, 1, 1, 1};
        else section = new int[]{1};

        return section;
    }

    /**
     * Used when the detail feed arrives with no list: the listing is dropped from the bookmarks by
     * its id, the user is told, and the screen closes.
     */
    private void dismiss_activity() {
        MapClient_Setting.removeBookmarkByID(MapClient_Setting.glistAItem.id);
        Toast.makeText(this, String.format("%s", getResources().getString(R.string.MapClinet_ListRecordIsDeleted)), Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Sends a usage event through the shared XMLAsync under the "maplogger_call" tag, whose result
     * XMLDownloaded ignores. It reads the first detail row for id and adtype, so it fails before
     * the detail list is loaded. GPS values are formatted to 6 decimals, and the timestamp pattern
     * embeds %20 so the space between date and time is already URL-encoded.
     */
    private void sendLogToServer(String option, String toNo){
        if(xmlAsync == null) xmlAsync = new XMLAsync();
        xmlAsync.XMLAsync_download(this, "maplogger_call", String.format(MapClient_Setting.MapLogger_Data_Feed_Header,
                        MapClient_Setting.library,
                        MapClient_Setting.platform,
                        MapClient_Setting.versionString,
                        listOfGlistDetail.list.get(0).id,
                        toNo,
                        option,
                        "glist",
                        String.format("%.6f", Double.valueOf(MapClient_Setting.gpslong)),
                        String.format("%.6f", Double.valueOf(MapClient_Setting.gpslat)),
                        MapClient_Setting.uniqueIdentifier,
                        listOfGlistDetail.list.get(0).adtype,
                        String.format("%s", DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new Date()))));
    }

    /**
     * Delivers the street view check result to handlerMessage on the thread that created it, the
     * main thread in checkCanLoadStreetView.
     */
    class StreetViewCallHandler extends Handler {

        public void handleMessage(Message msg) {
            handlerMessage(msg);
        }

    }


    /**
     * Asks a JavaScript page in a WebView whether street view imagery exists at the given point.
     * The point is passed as "lat,lng" with 6 decimals, for example "22.300000,114.170000". The
     * answer comes back asynchronously through StreetViewCallHandler.
     */
    private void checkCanLoadStreetView(double lat, double lng) {
        StreetViewJSController jsController = new StreetViewJSController(new WebView(Glist_Detail_Activity.this), new StreetViewCallHandler());
        jsController.setLatLngInput(String.format("%.6f,%.6f", lat, lng));
        jsController.fetchHeading("file:///android_asset/streetview_js_check.html");
    }


    /**
     * Applies the street view check result: "BAD_STATUS" disables street view and rebuilds the
     * list so the row shows the unavailable label. Any other message enables it without
     * rebuilding, and a message without a "message" string changes nothing.
     */
    private void handlerMessage(Message msg) {
        if (msg != null && msg.getData().getString("message") != null) {
            if (msg.getData().getString("message").equals("BAD_STATUS")) {
                MapClient_Setting.canLoadStreetView = false;
                set_listview_adapter();
            } else {
                MapClient_Setting.canLoadStreetView = true;
            }
        }
    }


    /**
     * Does nothing until loadDisplay has found the list view. After that it reads the first detail
     * row for the address, so it needs a loaded detail list. The adapter is replaced on every
     * call, which is how the street view label and the video thumbnail get refreshed.
     */
    private void set_listview_adapter() {

        if (listView1 != null) {
            listView1.setAdapter(new ListViewAdapter_Template1(
                    Glist_Detail_Activity.this,
                    display_data(),
                    "Glist_Detail",
                    null,
                    null,
                    null,
                    null,
                    null,
                    display_section(),
                    new String[]{"", "", ""},
                    new String[]{"", Appli.display_address(listOfGlistDetail.list.get(0).addrc), ""},
                    listOfGlistDetail,
                    null,
                    null,
                    null,
                    null
            ));
        }

    }

    /**
     * Opens the external street view viewer with the record's latitude, longitude and heading to 6
     * decimals. It first sets the push category so onResume can react when the user returns. Parse
     * failures or a missing viewer are swallowed.
     */
    private void To_StreetView() {
        if (listOfStreetView != null) {
            try {

                MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";


                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
                        String.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
                                Float.parseFloat(listOfStreetView.list.get(0).lat),
                                Float.parseFloat(listOfStreetView.list.get(0).lon),
                                Float.parseFloat(listOfStreetView.list.get(0).RotationAngle))));
                startActivity(intent);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives every XMLAsync result, told apart by tag. Logger replies are ignored; street view
     * records start the imagery check; the detail feed either fills the screen, or closes it when
     * the list is missing. Errors inside are only printed, and the video request below is queued
     * after every call, whatever the tag.
     */
    public void XMLDownloaded(Object result, String tag) {
try {
    if (tag.equals("maplogger_call")) {

    } else if (tag.equals("StreetView")) {
        listOfStreetView = (ListOfStreetView) result;
        if (listOfStreetView != null
                && listOfStreetView.list != null
                && listOfStreetView.list.size() > 0) {
            checkCanLoadStreetView(Double.parseDouble(listOfStreetView.list.get(0).lat), Double.parseDouble(listOfStreetView.list.get(0).lon));
        }
    } else if (tag.equals("Glist_Detail")) {
        listOfGlistDetail = (ListOfGlistDetail) result;
        if (listOfGlistDetail != null) {
            if (listOfGlistDetail.list != null) {
                if (listOfGlistDetail.list.size() > 0) {
                    if (MapClient_Setting.hasInstalledStreetPackage)
                        MapClient_Setting.canLoadStreetView = listOfGlistDetail.list.get(0).lpt_x != null & listOfGlistDetail.list.get(0).lpt_y != null;
                    else MapClient_Setting.canLoadStreetView = false;

                    // Only a non-empty list reaches loadDisplay, which reads index 0; an empty
                    // list leaves the screen unfilled without closing it.
                    loadDisplay();
                }
            } else {
                //remove this item from bookmark list
                dismiss_activity();
            }
        }
    }

}catch(Exception e){
    e.printStackTrace();
}

        // Fetches the JSON detail for the selected listing id. On success it keeps AgentVideos
        // and, when there is at least one video, replaces the first detail row's img1 with the
        // first video's thumbnail and rebuilds the list. Parse errors are ignored, and no error
        // listener is set, so a failed request changes nothing.
        JsonObjectRequest videoRequest = new JsonObjectRequest(Request.Method.GET,"http://203.0.113.10/api/FindProperty/Detail.json?id="+ MapClient_Setting.glistAItem.id.trim(), (JSONObject) null,  new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                try{
                    videoArray = response.getJSONArray("AgentVideos");
                    if (videoArray.length() > 0) {
                        JSONObject obj = videoArray.getJSONObject(0);
                        listOfGlistDetail.list.get(0).img1=obj.getString("VdoThumbnailURL");
                        set_listview_adapter();
                    }

                }catch (Exception e){
                }
            }
        }, (Response.ErrorListener) null);
        // Volley delivers the response on the main thread, so the listener can update the list
        // view directly.
        mRequestQueue.add(videoRequest);

    }
}
