/*
 * Shows one transaction record's detail screen: a header with the joined name parts and a list
 * whose labels and values come from the shared MapClient_Setting.gtranAItem. In the normal case
 * onCreate builds the list at once and sends a log request. When MapClient_Setting.IsGtranBookmark
 * is set, it downloads the record first, and XMLDownloaded replaces gtranAItem with the first
 * result before building the list. The shared flag canLoadStreetView picks the street view row
 * label and decides whether tapping that row opens StreetView_Activity. Download results, the
 * panorama check handler and onResume all change that flag, and they rebuild the list when it
 * turns false.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.street.StreetViewJSController;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

/**
 * Receives download results through XMLDownloaded, which routes on the request name passed to
 * XMLAsync_download. The shared MapClient_Setting fields act as both input and output of this
 * screen.
 */
public class Gtran_Detail_Activity extends Activity implements XMLDownloadInterface{



    /**
     * Rebuilds the list with street view turned off when
     * MapClient_Setting.MapCurrentPushViewCategory holds the marker
     * "StreetView_Activity_No_StreetView". That way the street view row switches to its
     * no-street-view label after returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the category is null, equals throws and the empty catch jumps straight to the
            // reset below, so a null category changes nothing here.
            if (MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")) {
                MapClient_Setting.canLoadStreetView = false;
                set_listview_adapter();
            }
        } catch (Exception e) {
        }
        // The category is cleared on every resume, so the marker acts only once. A later resume
        // without a new marker leaves the list as it is.
        MapClient_Setting.MapCurrentPushViewCategory = null;
    }

    /**
     * Fills the header's name TextView. It must run after the header layout is added to listView1,
     * because findViewById only finds R.id.name once that header is attached.
     */
    private void load_headerView() {
        TextView name = (TextView) findViewById(R.id.name);
        // The parts are joined with no separator in the order name3c, name2c, name1c, cy_axis,
        // cx_axis. For example "A", null, "B ", "", "C" gives "ABC".
        name.setText(String.format("%s%s%s%s%s",
                display_text(MapClient_Setting.gtranAItem.name3c),
                display_text(MapClient_Setting.gtranAItem.name2c),
                display_text(MapClient_Setting.gtranAItem.name1c),
                display_text(MapClient_Setting.gtranAItem.cy_axis),
                display_text(MapClient_Setting.gtranAItem.cx_axis)));

    }

    /**
     * Turns null or whitespace-only text into "" and otherwise returns the trimmed text, so "  7F
     * " becomes "7F". Every name and address join in this class goes through it, which keeps nulls
     * out of String.format.
     */
    private String display_text(String str) {
        if (str == null) {
            return "";
        } else {
            if (str.trim().equals("")) {
                return "";
            } else {
                return str.trim();
            }
        }
    }

    /**
     * Does nothing when no record is loaded. Otherwise it stores a bookmark built from the
     * record's lpt_x and lpt_y, the current city, the memorial id and the same joined name shown
     * in the header, tagged with the fixed strings "gtran", "info" and "Bookmark".
     */
    public void gtran_buttonAddBookmark_onclick(View view) {
        if (MapClient_Setting.gtranAItem != null) {
            MapClient_Setting.addBookmark(new BookmarkRecord(
                    MapClient_Setting.gtranAItem.lpt_x,
                    MapClient_Setting.gtranAItem.lpt_y,
                    "",
                    MapClient_Setting.city,
                    MapClient_Setting.gtranAItem.memorial,
                    String.format("%s%s%s%s%s",
                            display_text(MapClient_Setting.gtranAItem.name3c),
                            display_text(MapClient_Setting.gtranAItem.name2c),
                            display_text(MapClient_Setting.gtranAItem.name1c),
                            display_text(MapClient_Setting.gtranAItem.cy_axis),
                            display_text(MapClient_Setting.gtranAItem.cx_axis)),
                    "",
                    "gtran",
                    "info",
                    "",
                    "Bookmark",
                    "",
                    "",
                    ""));
            show_bookmark_success();
        }
    }


    /**
     * Opens the bookmark confirmation screen. Passing 0 and 0 to overridePendingTransition turns
     * off the enter and exit animations for that switch.
     */
    private void show_bookmark_success() {
        Intent intent = new Intent(Gtran_Detail_Activity.this, Bookmark_Success_Activity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }



    /**
     * Only hands the change to the superclass and logs it. The list and header are not rebuilt
     * here.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("20131219", "20131219 gtran detail onConfigurationChanged");
    }

    /**
     * Looked up once in onCreate. set_listview_adapter and setListViewOnItemClickListener skip
     * their work while it is still null.
     */
    private ListView listView1 = null;

    /**
     * Created lazily in onCreate and reused for both the log request and the detail request.
     */
    private XMLAsync xmlAsync;
    /**
     * Stays null until a "StreetView" result arrives. While it is non-null, Push_To_StreetView
     * uses its first entry instead of the record's lpt_x and lpt_y.
     */
    private ListOfStreetView listOfStreetView = null;
    /**
     * Filled only by a "Gtran_Detail" result. Push_To_SecondMap reads its first entry in the
     * bookmark case.
     */
    private ListOfGtranAItem listOfGtranAItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Street view starts off until a branch below or a later callback turns it on, so the
            // first label can only show the enabled text when this setup allows it.
            MapClient_Setting.canLoadStreetView = false;
            setContentView(R.layout.gtran_detail);

            ImageView left_back = (ImageView) findViewById(R.id.left_back);
            left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
            topbarTextView1.setText(String.format("%s%s",
                    getResources().getString(R.string.MapClient_MapCategory_gtran),
                    getResources().getString(R.string.MapClient_Detail)));

            if (xmlAsync == null) {
                xmlAsync = new XMLAsync();
            }

            if (listView1 == null) {
                listView1 = (ListView) findViewById(R.id.listview1);
            }

            Log.d("20131219", "20131219 gtran detail onCreate");

            LayoutInflater inflater = getLayoutInflater();
            // The header takes ListView position 0, so the first adapter row is at click position
            // 1 and the second at position 2.
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_gtran, null, false);
            listView1.addHeaderView(header);

            // A normal record is already in gtranAItem and can be shown at once. A bookmarked
            // record is fetched first and shown from XMLDownloaded.
            if (!MapClient_Setting.IsGtranBookmark) {

                // Set before the adapter is built so that display_streetView gives the enabled
                // label for the second row.
                MapClient_Setting.canLoadStreetView = true;

                // Sends a log request keyed by the memorial id. Its only effect here is that the
                // "Gtran_Log" callback sets canLoadStreetView again.
                xmlAsync.XMLAsync_download(
                        this,
                        "Gtran_Log",
                        String.format(MapClient_Setting.gtran_log,
                                MapClient_Setting.uniqueIdentifier,
                                MapClient_Setting.gtranAItem.memorial.trim(),
                                "",
                                MapClient_Setting.library,
                                MapClient_Setting.platform, MapClient_Setting.versionString));

                if (MapClient_Setting.gtranAItem != null) {
                    load_headerView();

                    // Builds the same adapter as set_listview_adapter. The label array from
                    // DisplayText and the nine-value array must keep matching index order, with
                    // the address first and an empty value for the street view row.
                    listView1.setAdapter(new ListViewAdapter_Template1(this,
                            DisplayText(MapClient_Setting.gtranAItem.elocation1),
                            "Gtran_Detail",
                            null,
                            null,
                            null,
                            null,
                            null,
                            new int[]{2, shouldDisplayEnglishLocation(MapClient_Setting.gtranAItem.elocation1)},
                            new String[]{"", DisplaySellOrRent(MapClient_Setting.gtranAItem.elocation1)},
                            new String[]{
                                    MapClient_Setting.gtranAItem.pc_addr,
                                    "",
                                    MapClient_Setting.gtranAItem.memorial,
                                    Appli.display_date(MapClient_Setting.gtranAItem.reg_date),
                                    String.format("$%s", MapClient_Setting.gtranAItem.consider),
                                    Appli.display_area(MapClient_Setting.gtranAItem.rft_narea),
                                    Appli.display_price(MapClient_Setting.gtranAItem.rft_uprice),
                                    Appli.display_buildingAge(MapClient_Setting.gtranAItem.int_blgage),
                                    String.format("%s%s%s%s",                          //詳細地址
                                            display_text(MapClient_Setting.gtranAItem.elocation1),
                                            display_text(MapClient_Setting.gtranAItem.elocation2),
                                            display_text(MapClient_Setting.gtranAItem.elocation3),
                                            display_text(MapClient_Setting.gtranAItem.elocation4)
                                    )
                            },
                            null,
                            null,
                            new String[]{
                                    getResources().getString(R.string.MapClient_GAREA_Full),
                                    getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price_Full)},
                            new String[]{
                                    Appli.display_area(MapClient_Setting.gtranAItem.int_garea),
                                    Appli.display_price(MapClient_Setting.gtranAItem.int_uprice)},
                            null
                    )
                    );

                    // The click listener is attached only once an adapter exists. In the bookmark
                    // case it is attached in XMLDownloaded instead.
                    setListViewOnItemClickListener();
                }

            } else {
                // Only the memorial id and the device and version fields are sent. The reply
                // replaces gtranAItem, so everything shown afterwards comes from the server copy.
                xmlAsync.XMLAsync_download(
                        this,
                        "Gtran_Detail",
                        String.format(MapClient_Setting.gtran_detail,
                                MapClient_Setting.uniqueIdentifier,
                                MapClient_Setting.gtranAItem.memorial.trim(),
                                "",
                                MapClient_Setting.library,
                                MapClient_Setting.platform, MapClient_Setting.versionString));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps click positions to actions. Because of the header at position 0, position 1 is the
     * address row, which opens the second map, and position 2 is the street view row. Other
     * positions do nothing.
     */
    private void setListViewOnItemClickListener() {

        if (listView1 != null) {
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 1) {
                        // To Second Map.
                        Push_To_SecondMap();
                    } else if (position == 2) {
                        // To StreetView
                        Push_To_StreetView();
                    }
                }
            });
        }
    }


    /**
     * Picks the row labels by elocation1. Null gives eight labels using the plain area and unit
     * price strings. "B" or "T" (after trimming) gives eight labels using the NAREA strings. Any
     * other value gives those eight plus a ninth address label, which is the only case where the
     * ninth value, the joined elocation parts, gets a label.
     */
    private String[] DisplayText(String elocation1) {
        String[] tmp_str = null;

        if (elocation1 == null) {

            tmp_str = new String[]{
                    getResources().getString(R.string.MapClient_Address),
                    display_streetView(),
                    getResources().getString(R.string.MapClient_Memorial),
                    getResources().getString(R.string.MapClient_Reg_Date),
                    getResources().getString(R.string.MapClient_TransactionPrice),

                    getResources().getString(R.string.MapClient_Area),
                    getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price),
                    getResources().getString(R.string.MapClient_BuildingAge)
            };


        } else {

            if (!(elocation1.trim().equals("B") || elocation1.trim().equals("T"))) {
                tmp_str = new String[]{
                        getResources().getString(R.string.MapClient_Address),
                        display_streetView(),
                        getResources().getString(R.string.MapClient_Memorial),
                        getResources().getString(R.string.MapClient_Reg_Date),
                        getResources().getString(R.string.MapClient_TransactionPrice),
                        getResources().getString(R.string.MapClient_NAREA_Full),
                        getResources().getString(R.string.MapClient_LabelDisplay_NUnit_Price_Full),
                        getResources().getString(R.string.MapClient_BuildingAge),
                        getResources().getString(R.string.MapClient_Address)

                };

            } else {//B or T

                tmp_str = new String[]{
                        getResources().getString(R.string.MapClient_Address),
                        display_streetView(),
                        getResources().getString(R.string.MapClient_Memorial),
                        getResources().getString(R.string.MapClient_Reg_Date),
                        getResources().getString(R.string.MapClient_TransactionPrice),

                        getResources().getString(R.string.MapClient_NAREA_Full),
                        getResources().getString(R.string.MapClient_LabelDisplay_NUnit_Price_Full),
                        getResources().getString(R.string.MapClient_BuildingAge)
                };
            }


        }

        return tmp_str;
    }

    /**
     * Returns the enabled street view label only when the street package is installed and
     * canLoadStreetView is true; otherwise it returns the no-street-view label. The flag is read
     * at call time, so the label changes only when the adapter is rebuilt.
     */
    private String display_streetView() {
        if (MapClient_Setting.hasInstalledStreetPackage &&
                MapClient_Setting.canLoadStreetView) {
            return getResources().getString(R.string.MapClient_ShowStreetView);
        } else {
            return getResources().getString(R.string.MapClient_NoStreetView);
        }
    }

    /**
     * Null elocation1 gives "". A trimmed "B" or "T" gives the rent label, and anything else the
     * trading label. It uses the same B/T test as DisplayText, so the text matches the label set
     * chosen there.
     */
    private String DisplaySellOrRent(String elocation1) {
        String tmp_str = "";
        if (elocation1 != null) {
            if (elocation1.trim().equals("B") || elocation1.trim().equals("T")) {
                tmp_str = getResources().getString(R.string.MapClient_Rent2);
            } else {
                tmp_str = getResources().getString(R.string.MapClient_Trading);
            }
        }
        return tmp_str;
    }

    // 8 when the location is neither B nor T, otherwise 7
    private int shouldDisplayEnglishLocation(String elocation1){
        // The result goes in the adapter's int pair next to the text from DisplaySellOrRent. The
        // value 8 points at the ninth label, which exists only in the non-B/T case, and 7 points
        // at the building age row, the last one otherwise.
        if(elocation1 != null){
            if(elocation1.trim().equals("B") || elocation1.trim().equals("T")){
                return 7;
            } else {
                return 8;
            }
        }
        return 7;
    }


    private void listOnclick(int position) {
    }

    /**
     * Deletes the bookmark whose id is this record's memorial, shows a short toast and closes the
     * screen. XMLDownloaded calls it whenever handling a result throws.
     */
    private void dismiss_activity() {

        MapClient_Setting.removeBookmarkByID(MapClient_Setting.gtranAItem.memorial);

        Toast.makeText(this, String.format("%s", getResources().getString(R.string.MapClinet_TranRecordIsDeleted)), Toast.LENGTH_SHORT).show();

        finish();
    }


    /**
     * Prefers the first entry of a downloaded street view list, which carries lat, lon and a
     * heading. Without such a list it falls back to the record's lpt_x and lpt_y, and does nothing
     * if either is null.
     */
    private void Push_To_StreetView() {
        if (listOfStreetView != null) {
            if (listOfStreetView.list != null) {
                push_to_streetview_with_lat_lon_degree(
                        listOfStreetView.list.get(0).lat,
                        listOfStreetView.list.get(0).lon,
                        listOfStreetView.list.get(0).RotationAngle
                );
            }
        } else {
            if (MapClient_Setting.gtranAItem != null) {
                if (MapClient_Setting.gtranAItem.lpt_x != null && MapClient_Setting.gtranAItem.lpt_y != null) {
                    push_to_streetview_with_x_y(
                            MapClient_Setting.gtranAItem.lpt_x,
                            MapClient_Setting.gtranAItem.lpt_y);
                }

            }
        }

    }

    /**
     * Explains a blocked street view. The device message appears when the street package is
     * missing, and the plain no-street-view message when the package exists but canLoadStreetView
     * is false.
     */
    private void show_no_streetview_text(){
        if(!MapClient_Setting.hasInstalledStreetPackage){
            Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView_Device), Toast.LENGTH_LONG).show();
        } else {
            if(!MapClient_Setting.canLoadStreetView){
                Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens StreetView_Activity with the raw coordinate strings as "x" and "y" extras, but only
     * when both the package and the shared flag allow it. Otherwise the reason is shown as a
     * toast.
     */
    private void push_to_streetview_with_x_y(String x, String y) {

        if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
            Intent intent = new Intent(this, StreetView_Activity.class);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            startActivity(intent);
        } else {
            show_no_streetview_text();
        }

    }

    /**
     * Uses the same permission check as the x/y version but sends "lat", "lon" and "RotationAngle"
     * extras, so StreetView_Activity receives one of two extra sets depending on which path was
     * taken.
     */
    private void push_to_streetview_with_lat_lon_degree(String lat, String lon, String RotationAngle) {


        if(MapClient_Setting.hasInstalledStreetPackage && MapClient_Setting.canLoadStreetView){
            Intent intent = new Intent(this, StreetView_Activity.class);

            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("RotationAngle", RotationAngle);
            startActivity(intent);
        } else {
            show_no_streetview_text();
        }

    }


    /**
     * In the normal case it reads the shared gtranAItem. In the bookmark case it reads the first
     * downloaded item and does nothing until that download has arrived with both coordinates set.
     * Both paths send the joined three name parts, float "x" and "y", zoom 2 and, when present,
     * the address.
     */
    private void Push_To_SecondMap() {

        if (!MapClient_Setting.IsGtranBookmark) {
            Intent intent = new Intent(Gtran_Detail_Activity.this, SecondMap_Activity.class);

            intent.putExtra("name",
                    String.format("%s%s%s",
                            display_text(MapClient_Setting.gtranAItem.name3c),
                            display_text(MapClient_Setting.gtranAItem.name2c),
                            display_text(MapClient_Setting.gtranAItem.name1c)
                    )
            );

            // lpt_x and lpt_y must parse as floats. Null or non-numeric text means nothing
            // opens.
            try {
                intent.putExtra("x", Float.parseFloat(MapClient_Setting.gtranAItem.lpt_x));
                intent.putExtra("y", Float.parseFloat(MapClient_Setting.gtranAItem.lpt_y));
            } catch (RuntimeException e) {
                return;
            }
            // The zoom extra goes in as an int, while the coordinates go in as floats.
            intent.putExtra("z", 2);

            if (MapClient_Setting.gtranAItem.pc_addr != null) {
                intent.putExtra("addr", MapClient_Setting.gtranAItem.pc_addr);
            }
            startActivity(intent);

        } else {
            // listOfGtranAItem is only set by a "Gtran_Detail" result, so tapping before the
            // download finishes leaves the screen as it is.
            if (listOfGtranAItem != null) {
                if (listOfGtranAItem.list != null) {
                    if ((listOfGtranAItem.list.get(0).lpt_x != null) && (listOfGtranAItem.list.get(0).lpt_y != null)) {
                        Intent intent = new Intent(Gtran_Detail_Activity.this, SecondMap_Activity.class);

                        intent.putExtra("name",
                                String.format("%s%s%s",
                                        display_text(listOfGtranAItem.list.get(0).name3c),
                                        display_text(listOfGtranAItem.list.get(0).name2c),
                                        display_text(listOfGtranAItem.list.get(0).name1c)
                                )
                        );

                        intent.putExtra("x", Float.parseFloat(listOfGtranAItem.list.get(0).lpt_x));
                        intent.putExtra("y", Float.parseFloat(listOfGtranAItem.list.get(0).lpt_y));
                        intent.putExtra("z", 2);
                        if (listOfGtranAItem.list.get(0).pc_addr != null) {
                            intent.putExtra("addr", listOfGtranAItem.list.get(0).pc_addr);
                        }
                        startActivity(intent);

                    }
                }
            }
        }

    }



    /**
     * Routes on requestName. "Gtran_Log" turns street view on, "StreetView" starts a panorama
     * check, and "Gtran_Detail" loads the record and builds the screen. Any exception thrown while
     * handling a result leads to dismiss_activity.
     */
    @Override
    public void XMLDownloaded(Object downloadedData, String requestName) {

        try {
            if (requestName.equals("Gtran_Log")) {
                if (MapClient_Setting.gtranAItem != null) {
                    MapClient_Setting.canLoadStreetView = true;
                }
            } else if (requestName.equals("StreetView")) {
                listOfStreetView = (ListOfStreetView) downloadedData;

                if (listOfStreetView != null) {
                    if (listOfStreetView.list != null) {
                        // Only the first entry is checked. Its lat and lon strings are parsed as
                        // doubles, so non-numeric text throws and closes the screen through the
                        // catch below.
                        if (listOfStreetView.list.size() > 0) {
                            checkCanLoadStreetView(
                                    Double.parseDouble(listOfStreetView.list.get(0).lat),
                                    Double.parseDouble(listOfStreetView.list.get(0).lon)
                            );
                        }
                    }
                }

            } else if (requestName.equals("Gtran_Detail")) {
                listOfGtranAItem = (ListOfGtranAItem) downloadedData;
                if (listOfGtranAItem != null) {
                    if (listOfGtranAItem.list != null) {
                        if (listOfGtranAItem.list.size() > 0) {

                            // Overwrites the shared record, so later header, adapter and bookmark
                            // code all read the downloaded copy instead of the one used to build
                            // the request.
                            MapClient_Setting.gtranAItem = ((ListOfGtranAItem) downloadedData).list.get(0);

                            // Street view is allowed only with the package installed and both
                            // coordinates non-null. For example, a record with lpt_x set but lpt_y
                            // null gets the no-street-view label.
                            if(MapClient_Setting.hasInstalledStreetPackage){
                                if ((listOfGtranAItem.list.get(0).lpt_x != null) & (listOfGtranAItem.list.get(0).lpt_y != null)) {
                                    MapClient_Setting.canLoadStreetView = true;
                                } else {
                                    MapClient_Setting.canLoadStreetView = false;
                                }
                            } else {
                                MapClient_Setting.canLoadStreetView = false;
                            }

                            // The header and adapter are built only here in the bookmark case, so
                            // they stay empty when the result list is null or has no items.
                            load_headerView();
                            set_listview_adapter();

                            setListViewOnItemClickListener();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // It runs before the stack trace is printed. dismiss_activity reads
            // gtranAItem.memorial, so the bookmark removed is the one for whichever record is
            // current at that moment.
            dismiss_activity();
            e.printStackTrace();
        }
    }

    /**
     * Loads a local asset page in a fresh WebView to test for a panorama near the point. The
     * answer comes back as a Message to StreetViewCallHandler and from there to handlerMessage.
     */
    private void checkCanLoadStreetView(double lat, double lon) {
        StreetViewJSController mStreetViewJSController = new StreetViewJSController(new WebView(this), new StreetViewCallHandler());

        // Coordinates are sent as "lat,lon" with six decimals. For example, 25.0339639 and
        // 121.5644722 become "25.033964,121.564472".
        mStreetViewJSController.setLatLngInput(String.format("%.6f,%.6f", lat, lon));
        mStreetViewJSController.fetchHeading("file:///android_asset/streetview_js_check.html");
    }

    /**
     * Passes every message from the StreetViewJSController to the activity's handlerMessage, so
     * the check result can update this screen's flag and list.
     */
    class StreetViewCallHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            handlerMessage(msg);
        }
    }

    /**
     * Reads the "message" string from the message bundle. "BAD_STATUS" turns street view off and
     * rebuilds the list so the label changes. Any other non-null text turns it on without a
     * rebuild, so the label shown stays as it was until the next rebuild.
     */
    private void handlerMessage(Message msg) {
        if (msg != null) {
            if (msg.getData().getString("message") != null) {

                if (msg.getData().getString("message").equals("BAD_STATUS")) {
                    // pano not exist 
                    MapClient_Setting.canLoadStreetView = false;
                    set_listview_adapter();
                } else {
                    // has pano
                    MapClient_Setting.canLoadStreetView = true;
                }
            }
        }
    }


    /**
     * Rebuilds the list from the current gtranAItem. It is called after a download, after a failed
     * panorama check and from onResume, and it reads gtranAItem.elocation1 directly, so a record
     * must be loaded before it runs.
     */
    private void set_listview_adapter(){
        if(listView1 != null){
            // Every rebuild reads canLoadStreetView again, so a change to that flag only reaches
            // the row label once this runs. elocation1 to elocation4 are each trimmed to build the
            // last value, and a null part adds nothing.
            listView1.setAdapter(new ListViewAdapter_Template1(this,
                    DisplayText(MapClient_Setting.gtranAItem.elocation1),
                    "Gtran_Detail",
                    null,
                    null,
                    null,
                    null,
                    null,
                    new int[]{2,shouldDisplayEnglishLocation(MapClient_Setting.gtranAItem.elocation1)},
                    new String[]{"",DisplaySellOrRent(MapClient_Setting.gtranAItem.elocation1)},
                    new String[]{
                            MapClient_Setting.gtranAItem.pc_addr,
                            "",
                            MapClient_Setting.gtranAItem.memorial,
                            Appli.display_date(MapClient_Setting.gtranAItem.reg_date),
                            String.format("$%s", MapClient_Setting.gtranAItem.consider),
                            Appli.display_area(MapClient_Setting.gtranAItem.rft_narea),
                            Appli.display_price(MapClient_Setting.gtranAItem.rft_uprice),
                            Appli.display_buildingAge(MapClient_Setting.gtranAItem.int_blgage),
                            String.format("%s%s%s%s",                          //詳細地址
                                    display_text(MapClient_Setting.gtranAItem.elocation1),
                                    display_text(MapClient_Setting.gtranAItem.elocation2),
                                    display_text(MapClient_Setting.gtranAItem.elocation3),
                                    display_text(MapClient_Setting.gtranAItem.elocation4)
                            )
                    },
                    null,
                    null,
                    new String[]{
                            getResources().getString(R.string.MapClient_GAREA_Full),
                            getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price_Full)},
                    new String[]{
                            Appli.display_area(MapClient_Setting.gtranAItem.int_garea),
                            Appli.display_price(MapClient_Setting.gtranAItem.int_uprice)},
                    null
            )
            );
        }
    }



    /**
     * Opens an external street view intent for the first entry of the downloaded list.
     * MapCurrentPushViewCategory is set before starting it, so onResume can see which screen was
     * pushed. Parse failures and start failures are caught, leaving the screen unchanged.
     */
    private void To_StreetView() {
        if (listOfStreetView != null) {
            try {
                MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
                // Lat, lon and heading are parsed as floats and written back with six decimals.
                // For example, lat "25.5", lon "121.5" and angle "90" give
                // cbll=25.500000,121.500000 and a heading of 90.000000 in the cbp part.
                Intent StreetViewIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(String.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
                                Float.parseFloat(listOfStreetView.list.get(0).lat),
                                Float.parseFloat(listOfStreetView.list.get(0).lon),
                                Float.parseFloat(listOfStreetView.list.get(0).RotationAngle)))
                );
                startActivity(StreetViewIntent);
            } catch (Exception e) {
            }
        }
    }
}
