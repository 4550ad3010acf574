/*
 * The main map screen: it reads launch extras and device metrics into the shared static
 * MapClient_Setting fields, builds the map view, top bars and bottom category toolbar, and then
 * reacts to callbacks from MapClientView (MapClient_Android_Interface) and from XMLAsync
 * downloads, which XMLDownloaded dispatches by caller name. Other screens share no direct
 * references with it. Before starting one, the code records a tag in MapCurrentPushViewCategory
 * and leaves data in other static fields, and onResume reads that tag, acts on the handoff and
 * then clears all of those fields. Timed follow-ups are posted as DelayCallHandler messages keyed
 * by arg1. GPS fixes, map tips and accuracy animation carry a counter in the message so that only
 * the newest of a burst takes effect.
 */
package com.ralvavo.mapclient_android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.custom.CustomEditText;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.image.ImageDisplayer;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.listof.ListOfSearchResult;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapPoint;
import com.ralvavo.mapclient_android.map.MapScale;
import com.ralvavo.mapclient_android.map.MapTipsDelay;
import com.ralvavo.mapclient_android.my.MyArrayAdapter;
import com.ralvavo.mapclient_android.my.MyArrayAdapter_Thumbnail;
import com.ralvavo.mapclient_android.search.SearchResult;
import com.ralvavo.mapclient_android.util.ToastUtil;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Acts as the map view's callback target, the image-download callback, the XML download callback,
 * the checked-change listener of the bottom category RadioGroup and the listener for the
 * point-list dialog buttons. The dialog buttons are routed to stepping through map points in
 * onClick(DialogInterface,int).
 */
public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback, MapClient_Android_Interface,
        RadioGroup.OnCheckedChangeListener, XMLDownloadInterface, DialogInterface.OnClickListener {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; results carrying
     * any other code are passed straight to the superclass.
     */
    private static final int PERMISSION_RESULT_CODE = 123;
    /**
     * Static, so the flag outlives the activity instance: a new instance of this activity, or
     * reload() running onCreate again, still sees true and skips the division.
     */
    private static boolean mapScaleOffsetScaled = false;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * The map view. It is inserted into container at index 1, above the snapshot image view at
     * index 0, and most callbacks assume it is non-null once onCreate got past the connectivity
     * check.
     */
    private MapClientView mainview1;
    /**
     * Shows a bitmap of mainview1's drawing cache; zoom_in, zoom_out, double tap and pinch zoom
     * animate this image while the real map redraws at the new level.
     */
    private ImageView mapDrawingCache_ImageView;
    private ImageView launchImage;

    private LocationManager locationManager;
    private LocationListener locationListener;

    private ViewGroup container;
    private ViewGroup maintopbar = null;
    private ViewGroup mainsubbar = null;

    private Button textView1;       //top label
    private TextView topbarTextView1;
    private CustomEditText topbarEditText1;

    private Button topbarButtonFake1;

    private List<Integer> toolbarIDList;

    private RadioGroup toolbar1,toolbarTopThreeItemsNoHotSpots,toolbarTopThreeItems,toolbarTopFourItems,toolbarTopFiveItems;

    private SegmentedControlButton topbarButtonHotspot , topbarButtonFilter , topbarButtonBookmarks , topbarButtonAddBookmark ,topbarButtonShare ;
    private SegmentedControlButton toolbarButtonCenter, topbarButtonBusNo ;

    private Button buttonDisclaimer;
    private Button buttonGPS;
    private Button buttonGPS_for_full_screen;
    private ProgressBar buttonGPS_for_full_screen_indicator;
    private ProgressBar buttonGPS_indicator;
    private Button buttonReload;
    private ImageButton button_zoom_in;
    private ImageButton button_zoom_out;
    private ProgressBar progressBar;
    private ProgressBar progressBar_reload;

    /**
     * Minimum time in milliseconds between location updates passed to requestLocationUpdates for
     * both providers.
     */
    private int gps_refresh_time = 6000;
    /**
     * Minimum distance in metres between updates passed to requestLocationUpdates together with
     * gps_refresh_time.
     */
    private int gps_accuracy = 100;

    /**
     * Duration in milliseconds of every zoom animation, and also the delay before hidden GPS and
     * selected-point markers are shown again through messages 11 and 12.
     */
    private int animationDuration =500 ;
    /**
     * Counter bumped by delay_clear_animation and sent with message 9.
     */
    private int lastMapAnimationDelay = 0;
    /**
     * Generation counter for location fixes, cycling 1..1000 then back to 0; message 10 carries
     * the value as a string and only the one matching the current value runs
     * handle_onLocationChanged.
     */
    private int onLocationChangeDelay = 0;


    /**
     * Generation counter for animate_gps_paint, wrapping to 0 once it would exceed 1000; message
     * 13 compares against it so only the newest request starts the accuracy animation.
     */
    private int animate_gps_paint_Delay = 0;

    /**
     * General downloader used for voice search, search logging and GPS logging; results come back
     * through XMLDownloaded tagged with the caller name passed at each call.
     */
    private XMLAsync xmlAsync = new XMLAsync();
    /**
     * Dedicated downloader for the map tips feed, answered as "MapTips" in XMLDownloaded.
     */
    private XMLAsync xmlAsync_for_maptips = new XMLAsync();
    /**
     * Dedicated downloader for per-category point counts, answered as "AreaStat" in XMLDownloaded.
     */
    private XMLAsync xmlAsync_for_areastat = new XMLAsync();

    /**
     * Downloader for the list-all log request; its "Log_ListAll" answer is ignored in
     * XMLDownloaded.
     */
    private XMLAsync xmlAsync_for_Log_ListAll = new XMLAsync();

    private Bitmap mapDrawingCache_Bitmap;

    /**
     * Quoted, comma-joined category codes built by handle_categoryarray_and_list and sent as the
     * first argument of the area statistics feed, e.g. "'glist','gtran'".
     */
    private String cityCategoryList = "" ;

    /**
     * Starting point handed to the MapClientView constructor.
     */
    private DoublePoint pointUser = new DoublePoint(840468, 816355);
    private ListOfMapTips listOfMapTips;
    /**
     * Labels of the pin-point dialog; each entry pairs with the code at the same index in
     * listOfAreaStat_for_pin_point_code.
     */
    private List<String> listOfAreaStat_for_pin_point = null;
    /**
     * Codes matching the labels by index; handle_area_stat_dialog_clicked reads the code at the
     * tapped index to pick the action or the category to switch to.
     */
    private List<String> listOfAreaStat_for_pin_point_code = null;
    /**
     * Latest area statistics from the "AreaStat" download; feeds the toolbar count badges, the
     * pin-point dialog and the all-categories screen.
     */
    private ListOfAreaStat listOfAreaStat;

    private Button buttonListAll;

    private int toolbar1PaddingTop = 142;
    /**
     * Set by try_gps_update; true when the user explicitly started locating. Message 3 and
     * stop_gps use it to choose between silently stopping and prompting or reporting failure.
     */
    private boolean afterTriedGPS = false;

    //gcensus
    public RelativeLayout custom_dialog_gcensus_topbar ;

    private RelativeLayout relGcensusIcon;
    private RelativeLayout relGcensusTitleBar;
    private TextView relGcensusTitle;

    //gbus info
    private List<GbusAItem> listOfGbusAItem;
    /**
     * Name given to pin_point_action; null means the dialog concerns the GPS pin rather than the
     * selected pin, which changes what "remove pin" hides and what a bookmark stores.
     */
    private String currentPinActionName = null;
    /**
     * Null, "Current" or a place name; set by addBookmark and show_bookmark_dialog, and carried in
     * message 15 after the nearest-place lookup so the fallback dialog knows which case it serves.
     */
    private String addBookmarkCurrentName = null;

    //gi
    private List<GiAItem> listOfGiAItem;
    /**
     * Category codes of the current city, split from citycategoryarraysource; toolbar button at
     * index i (other than the first and last) stands for categoryArray[i - 1].
     */
    private String[] categoryArray;

    //glist
    private List<GlistAItem> listOfGlistAItem;
    public android.widget.ListView listview1;

    //glistcis
    private List<GlistcisAItem> listOfGlistcisAItem;

    //gtran
    private List<GtranAItem> listOfGtranAItem;
    //gcensus
    private List<GcensusAItem> listOfGcensusAItem;

    /**
     * Point-list dialog created by showRootView; show_custom_dialog_and_get_dialog_width lays out
     * its buttons and reloadOrientation dismisses it.
     */
    public Dialog builder;

    /**
     * Generation counter for map tips rotation; each showMapTips call increments it so tips still
     * queued from an earlier call are ignored by message 0.
     */
    private int lastMapTipsDelay = 0;
    //==============================================

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The version name is URL-encoded because it is substituted into every feed URL; any
        // failure leaves versionString unchanged.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MapClient_Setting.versionString = URLEncoder.encode(packageInfo.versionName, "utf8");
        } catch (Exception e) {
            if(MapClient_Setting.map_test) displayText("onCreate exception...");
        }

        if(MapClient_Setting.map_test) displayText("onCreate...");

        MapClient_Setting.IsUsedAsStaticLibrary = false ;// false:for normal app

        // defaults
        MapClient_Setting.Library_Color = "Purple";
        MapClient_Setting.Library_Title = null;
        MapClient_Setting.library = "AndroidRalvavo";
        MapClient_Setting.library_status = MapClient_Setting.Library_Status.init;

        // Launch extras from a calling app set up library mode details and an optional pin; with
        // no extras the defaults set just above stay in force.
        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                MapClient_Setting.IsUsedAsStaticLibrary = false ;//normal: false

                // flag passed by the calling app
                String flag = getIntent().getStringExtra("flag");

                // library is only taken when it exists and the flag is correct
                String library = getIntent().getStringExtra("library");
                if(getIntent().getStringExtra("type") != null ){Log.v("oreo20150410","MCAA-getintent type:" + getIntent().getStringExtra("type")); }
                // The library name is adopted only when the caller also passes the exact expected
                // flag string; otherwise library keeps its default value.
                if(library != null && flag != null && flag.equals("YOUR_LIBRARY_FLAG") ){
                    MapClient_Setting.library = library ;
                }

                // pin point indicator
                if(getIntent().getStringExtra("type") != null ) {
                    // All pin extras are copied into MapClient_Setting before any view exists,
                    // because the map view and topbar code read them from there later.
                    String type	= getIntent().getStringExtra("type");
                    String code	= getIntent().getStringExtra("code");
                    double x = getIntent().getDoubleExtra("x", 0);
                    double y = getIntent().getDoubleExtra("y", 0);
                    int z = getIntent().getIntExtra("z", 0);
                    String pinname = getIntent().getStringExtra("pinname");
                    boolean showpin = getIntent().getBooleanExtra("showpin", true); // default true
                    boolean showpinname = getIntent().getBooleanExtra("showpinname", true); // default true
                    String color = getIntent().getStringExtra("color");
                    String title = getIntent().getStringExtra("title");

                    MapClient_Setting.Library_Type	= type;
                    MapClient_Setting.Library_Code = code;
                    MapClient_Setting.Library_X	= x;
                    MapClient_Setting.Library_Y	= y;
                    MapClient_Setting.Library_Z	= z;
                    MapClient_Setting.Library_PinName = pinname;
                    MapClient_Setting.Library_ShowPin = showpin;
                    MapClient_Setting.Library_ShowPinName = showpinname;

                    MapClient_Setting.Library_Color = color;
                    MapClient_Setting.Library_Title = title;

                    // Type "2" turns the launch into an external open request: onResume sees
                    // "OtherAppCallToOpen" and centres the map on x, y at zoom 3, showing the pin
                    // unless the flag was "0".
                    if(type.equals("2")){
                        MapClient_Setting.MapCurrentPushViewCategory = "OtherAppCallToOpen";
                        MapClient_Setting.SearchableActivity_X = x;
                        MapClient_Setting.SearchableActivity_Y = y;
                        MapClient_Setting.SearchableActivity_Z = 3;

                        // flag "0" hides the pin
                        if("0".equals(flag)){
                            MapClient_Setting.OtherAppCallToOpen_ShowFlag = false;
                        }
                    }
                }

            }
        }
        //===============

        try {
            // Records whether a given package is installed by scanning the installed-package list;
            // any exception leaves the previous value.
            if(hasInstalledPackage("com.google.android.street")){ //google street view app is installed
                MapClient_Setting.hasInstalledStreetPackage = true ;
            }else{
                MapClient_Setting.hasInstalledStreetPackage = false ;
            }
        } catch (Exception e) {
        }


        // Any failure while reading the device ID sets uniqueIdentifier to an empty string, and
        // that empty value is still passed into every feed URL.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(getBaseContext().TELECOM_SERVICE));
            MapClient_Setting.uniqueIdentifier = telephonyManager.getDeviceId();
        } catch (Exception e) {
            MapClient_Setting.uniqueIdentifier = "";
        }

        //==========================
        MapClient_Setting.device_density = this.getResources().getDisplayMetrics().density;
        // Tile size in pixels is the default tile size times the density, truncated to int; for
        // example a default of 256 at density 1.5 gives 384.
        MapClient_Setting.setTileSize((int) (this.getResources().getDisplayMetrics().density * MapClient_Setting.get_tileSize_default()));
        // The shared offset is divided in place once per process, so later runs keep the scaled
        // value.
        if (!mapScaleOffsetScaled) {
            MapClient_Setting.tempMapScaleOffset = MapClient_Setting.tempMapScaleOffset / MapClient_Setting.device_density;
            mapScaleOffsetScaled = true;
        }

        // Raw display width and height are stored for layout math used throughout, such as toolbar
        // button counts and dialog heights.
        Display display = getWindowManager().getDefaultDisplay();
        MapClient_Setting.setCurrentWidth(display.getWidth());
        MapClient_Setting.setCurrentHeight(display.getHeight());

        MapClient_Setting.currentWidth_custom_imageView = display.getWidth();
        MapClient_Setting.currentHeight_custom_imageView = display.getHeight();

        //=====================
        try{

            // Physical diagonal in inches from pixel size and dpi; for example 1080 x 1920 pixels
            // at 480 dpi gives 2.25 by 4.0 inches and a diagonal of about 4.59.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float device_density = dm.density;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
            float deviceWidthInch = width/xdpi;
            float deviceHeightInch = height/ydpi;
            double deviceDiagonalInches = Math.sqrt(deviceWidthInch*deviceWidthInch+deviceHeightInch*deviceHeightInch);
            // Only a positive diagonal replaces the stored value, so a zero result leaves the
            // earlier figure in place.
            if(deviceDiagonalInches>0){
                MapClient_Setting.deviceDiagonalInches = deviceDiagonalInches;
            }
        }catch( Exception e) {
            Log.d("20131122","20131122 device inch exception");
        }

        //=======================
        if(MapClient_Setting.currentWidth > MapClient_Setting.currentHeight){
            MapClient_Setting.PortraitOrLandscape = false ;
        }else{
            MapClient_Setting.PortraitOrLandscape = true ;
        }

        // Without a network the reload page replaces the content and onCreate returns early, so
        // mainview1, the bars and the buttons stay null until reload() runs onCreate again.
        if (!checkConnection()) {
            show_reload_page_with_checking();
            requestPermissions();
            return;
        }
        //==========================
        setContentView(R.layout.main);

        container = (ViewGroup)findViewById(R.id.mainlayout);

        // The snapshot image view goes in at index 0 so that the map view, added at index 1, is
        // stacked above it.
        mapDrawingCache_ImageView = new ImageView(this);

        container.addView(mapDrawingCache_ImageView, 0);


        //-------------------------------
        mainview1 = new MapClientView(   this, this, pointUser , 5 ,null , true);

        container.addView(mainview1, 1);

        //--------------------------------
        loadMapCounter();

        maintopbar = (ViewGroup)findViewById(R.id.maintopbar);
        mainsubbar = (ViewGroup)findViewById(R.id.mainsubbar);

        // In app mode both bars show; in library mode the top bar shows only when a title was
        // passed and the sub bar is hidden.
        if(MapClient_Setting.IsUsedAsStaticLibrary == false ){
            maintopbar.setVisibility(View.VISIBLE);
            mainsubbar.setVisibility(View.VISIBLE);
        }else if( MapClient_Setting.IsUsedAsStaticLibrary ==true ){
            if(MapClient_Setting.Library_Title == null ){
                maintopbar.setVisibility(View.INVISIBLE);
            }else{
                maintopbar.setVisibility(View.VISIBLE);
            }
            mainsubbar.setVisibility(View.INVISIBLE);
        }

        textView1 = (Button) findViewById(R.id.textview1);
        textView1.setText("");
        // Alpha 160 of 255 leaves the tips label background partly transparent over the map.
        textView1.getBackground().setAlpha(160);

        topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
        topbarTextView1.setText(getResourceID("string/MapClient_MapCategory_maponly"));

        topbarEditText1 = (CustomEditText) findViewById(R.id.topbarEditText);
        topbarEditText1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pushToSearchView();
            }
        });

        //=============================
        topbarButtonFake1 = (Button)findViewById(R.id.topbarButtonFake);
        if(topbarButtonFake1!=null){
            topbarButtonFake1.setText("  "+getString(R.string.MapClient_SearchBoxText_maponly));
            topbarButtonFake1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top,
                    // right, bottom); without one the touch is ignored here.
                    final int DRAWABLE_RIGHT = 2;
                    if(topbarButtonFake1.getCompoundDrawables()[DRAWABLE_RIGHT] == null){
                        return false;
                    }

                    // Only the finger-up action opens the search screen; returning false lets the
                    // button's normal touch handling continue.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    pushToSearchView();
                    return false;
                }
            });

            topbarButtonFake1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    pushToSearchView();
                }
            });
        }
        //=============================

        //get mapTIPs ----------
        this.getMapTipsFromServer();

        // loadTopbar must run first: it creates the four top button groups that reloadTopbar then
        // shows or hides for the current category.
        this.loadTopbar();
        this.reloadTopbar();

        //=========================================
        buttonDisclaimer = (Button)findViewById(R.id.buttondisclaimer);
        buttonDisclaimer.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.ic_dialog_info));
        buttonDisclaimer.setVisibility(View.VISIBLE);
        buttonDisclaimer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                pushToDisclaimer();
            }});

        //=====================================
        buttonListAll = (Button)findViewById(R.id.buttonListAll);
        buttonListAll.setText(R.string.MapClient_ListAll);
        buttonListAll.setVisibility(View.INVISIBLE);
        buttonListAll.setTextColor(Color.WHITE);

        buttonListAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listOutAllRecord();
            }
        });

        // Restores the ad types saved for the two listing categories; stored strings replace the
        // defaults only when the key exists.
        SharedPreferences getPrefs = getSharedPreferences("mapPreferences", MODE_PRIVATE);
        if (getPrefs.contains("glist_adtype")) {
            MapClient_Setting.glist_adtype = getPrefs.getString("glist_adtype", "0");
        }
        if (getPrefs.contains("glistcis_adtype")) {
            MapClient_Setting.glistcis_listingCISAdType = getPrefs.getString("glistcis_adtype", "0");
        }

        progressBar =  (ProgressBar)(findViewById(R.id.loading_indicator));
        progressBar.setVisibility(View.INVISIBLE);

        buttonGPS = (Button)findViewById(R.id.buttonGPS);
        buttonGPS.setBackgroundResource(R.drawable.btn_current_location_deselect);
        buttonGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buttonGPS_onClick();
            }
        });
        if(MapClient_Setting.IsUsedAsStaticLibrary ==false )buttonGPS.setVisibility(View.VISIBLE);
        if(MapClient_Setting.IsUsedAsStaticLibrary ==true )buttonGPS.setVisibility(View.INVISIBLE);

        buttonGPS_indicator =  (ProgressBar)(findViewById(R.id.buttonGPS_for_full_screen_indicator));
        buttonGPS_indicator.setVisibility(View.INVISIBLE);

        buttonGPS_for_full_screen = (Button)findViewById(R.id.buttonGPS_for_full_screen);
        buttonGPS_for_full_screen.setBackgroundResource(R.drawable.btn_current_location_deselect);
        buttonGPS_for_full_screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buttonGPS_onClick();
            }
        });

        buttonGPS_for_full_screen_indicator =  (ProgressBar)(findViewById(R.id.buttonGPS_for_full_screen_indicator));
        buttonGPS_for_full_screen_indicator.setVisibility(View.INVISIBLE);

        //for gcensus
        relGcensusIcon = (RelativeLayout)findViewById(R.id.main_rel_gcensus_icon_loc);
        // The census description view is inflated into the icon container and kept hidden until
        // reloadTopbar switches to the census category.
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.gcensus_main_desc_view, null, true);
        relGcensusIcon.addView(textEntryView);
        relGcensusIcon.setVisibility(View.GONE);

        relGcensusTitle = (TextView)findViewById(R.id.main_lab_gecsusTitle);
        relGcensusTitleBar = (RelativeLayout)findViewById(R.id.main_rel_gcensus_textBar);
        relGcensusTitleBar.setVisibility(View.GONE);

        // 動態權限詢問
        requestPermissions();

    }

    /**
     * Requests only the permissions not yet granted, in one call; when both are already granted no
     * request is made and no result callback follows.
     */
    private void requestPermissions(){
        List<String> permissions = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if(permissions.size() > 0)
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only the first entry of grantResults is inspected, so the outcome reported is for
        // whichever permission was first in the request; a denial there shows the toast.
        if (requestCode == PERMISSION_RESULT_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // 權限被拒
                ToastUtil.showToast(this, R.string.permission_denied);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request code 1234 is the speech recognition result; only the top recognised phrase is used,
     * and it becomes both the search box text and a search request.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == RESULT_OK && data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).size() > 0) {
            String mainCallCode = "";
            try {
                mainCallCode = URLEncoder.encode(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            topbarButtonFake1.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            MapClient_Setting.SearchacleActivity_MainVoiceCall = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            // The search answer returns as "SearchResult" in XMLDownloaded, which centres the map
            // on the first hit.
            xmlAsync.XMLAsync_download(
                    this,
                    "SearchResult",
                    String.format(
                            MapClient_Setting.SearchBox_Result_Data_Feed,
                            "maponly" ,
                            mainCallCode ,
                            "-999" ,
                            "-999" ,
                            MapClient_Setting.uniqueIdentifier ,
                            MapClient_Setting.library ,
                            MapClient_Setting.platform ,
                            MapClient_Setting.versionString
                    )
            );
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount is logged but still yields false, so
     * sharing then falls back to text.
     */
    public boolean isSdWriteable(){
        boolean Result=false;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            Result=true;
            Log.i("isSdReadable", "External storage card is readable.");
        }else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            Log.i("isSdReadable", "External storage card is readable.");
        }
        return Result;
    }

    /**
     * Writes a PNG into the app's private files; the quality value 100 does not affect PNG, which
     * is lossless. Failures are printed and otherwise ignored.
     */
    public void saveFile(Bitmap bm,  String fileName)
    {
        try {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes to Pictures/pathFolder/fileName.png in public storage, creating folders as needed; an
     * existing file of the same name is overwritten by the stream. Returns the file path, or null
     * on any failure.
     */
    public String saveImageToExternalStorage(Bitmap image, String pathFolder , String fileName) {


        String fullPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString()+"/"+pathFolder ;

        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            OutputStream fOut = null;

            // The extension ".png" is always appended, so callers pass the name without one.
            File file = new File(fullPath, fileName+".png");

            file.createNewFile();

            fOut = new FileOutputStream(file);

            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            return file.toString();
        } catch(Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());

            return null;
        }
    }

    /**
     * saves image to internal storage
     * @param imageToSave Bitmap to be saved as .png
     */
    public String saveImageToInternalStorage(Bitmap imageToSave, String pathFolder , String fileName) {

        String fullPath = "/data/"+pathFolder ;
        displayText(fullPath);
        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            OutputStream fOut = null;
            File file = new File(fullPath, fileName+".png");
            file.createNewFile();
            fOut = new FileOutputStream(file);

            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return file.toString();

        } catch(Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
            return null;
        }
    }

	/**
	 * Opens the bookmark popup prefilled with the nearest place name and tags the push as the
	 * share variant, so onResume passes the typed text to pushToSharingPageDelayWithText.
	 */
	public void show_bookmark_dialog_nearest_place_for_share(String s){
		Intent intent = new Intent();
		intent.setClass(this, Bookmark_Popup_Activity.class);
		intent.putExtra("name", s);
		intent.putExtra("title", getResources().getString(R.string.MapClient_NameForSharing));
		MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_For_Share_Activity";
		this.startActivity(intent);
	}
	
	/**
	 * Snapshot with markers kept (true) is saved to public storage and sent through a share
	 * chooser via the FileProvider authority, which must match the provider declared for the app.
	 * If saving fails, only a text share is offered.
	 */
	public void pushToSharingPageDelayWithText(String text){
		String s = saveImageToExternalStorage(cache_mapimage(true),"centamapmobile","sharemap");
		if(s != null){
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MapClient_AppName));
			// An empty text from the popup is replaced by the default link text.
			if(text.equals("")){
				i.putExtra(Intent.EXTRA_TEXT, "http://hk.mapclient.example");
			}else{
				i.putExtra(Intent.EXTRA_TEXT, text);
			}
			i.setType("image/png");
			i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.ralvavo.mapclient_android.fileprovider", new File(s)));
			startActivity(Intent.createChooser(i, getString(R.string.MapClient_ShareVia)));
		}else{
			shareText();
		}
	}
	
	/**
	 * Runs from message 18; with writable storage the name popup opens first, otherwise, or on any
	 * exception, a plain text share is offered.
	 */
	public void pushToSharingPageDelay(){
		try{
			if(isSdWriteable()){
				show_bookmark_dialog_nearest_place_for_share(MapClient_Setting.Addbookmark_Getnearestplace_Text);
			}else{
				shareText();
			}
		}catch(Exception e){
			shareText();
		}
	}
	
	public void shareText(){
		try{
			Log.d("shareText()", "shareText()");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MapClient_AppName));
			intent.putExtra(Intent.EXTRA_TEXT, "http://hk.mapclient.example");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, getString(R.string.MapClient_ShareVia)));
		}catch(Exception e){}
	}
	
	/**
	 * Share flow: a nearest-place lookup starts (closed by message 20 after 3 s), message 18 opens
	 * the naming popup after 500 ms with whatever name has arrived by then, and message 19 hides
	 * the spinner after 3 s.
	 */
	public void pushToSharingPage(){
		try{
			startLoading();
			getnearestplace_Text("Share");
			DelayCallHandler h = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 18;
			h.sendMessageDelayed(msg, 500);
			
			DelayCallHandler h2 = new DelayCallHandler();
			Message msg2 = new Message();
			msg2.arg1 = 19;
			h2.sendMessageDelayed(msg2, 3000);
		}catch(Exception e){}
	}
	
	/**
	 * Returns false only when both the mobile and the Wi-Fi entries report neither connected nor
	 * connecting; in that case NetworkConnection is cleared.
	 */
	public boolean checkConnection(){
		try{
		    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Any exception, including a missing network entry, falls through to true and leaves
		    // NetworkConnection unchanged.
		    if((	connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting() ||
		    		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
		    	)){ 
		    	MapClient_Setting.NetworkConnection = true;
		    }else{
		    	MapClient_Setting.NetworkConnection = false;
			    return false;
		    }
		}catch(Exception e){}
	    return true;
	}
	
	/**
	 * Replaces the whole content with the reload layout and a reload dialog when offline; callers
	 * use the return value to skip view setup.
	 */
	private boolean show_reload_page_with_checking(){//return false if no network connection
		if( checkConnection() == false ){
			setContentView(R.layout.reload);
			ImageView imageViewLaunch = ((ImageView)findViewById(R.id.launchimage));
			imageViewLaunch.setBackgroundResource(get_launch_image_id());
			show_dialog_reload("",getResources().getString(R.string.MapClient_No_Network_Title));
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Builds the pin-point menu: category entries in categoryArray order with their counts, then
	 * the fixed add-bookmark and remove-pin entries. Both lists are recreated on each call.
	 */
	private void prepare_area_stat_list_for_pin_point_action(){
		listOfAreaStat_for_pin_point = new ArrayList<String>();
		listOfAreaStat_for_pin_point_code = new ArrayList<String>();
		if(	listOfAreaStat != null && 
			listOfAreaStat.list != null && 
			categoryArray != null
		){
			// Categories are scanned in toolbar order and collection stops after the category that
			// brings the list above two entries; with one stat row per category, categories a, b,
			// c, d yield a, b, c, and then the two fixed entries make five.
			for(int i1=0;i1<categoryArray.length;i1++){
				for(int i2=0;i2<listOfAreaStat.list.size();i2++){
					if(	listOfAreaStat.list.get(i2).catmain != null &&
						listOfAreaStat.list.get(i2).catmain.equals(categoryArray[i1])
					){
						listOfAreaStat_for_pin_point.add(String.format(
								"%s (%s:%s)",
								getResources().getString( getResourceID( String.format("string/MapClient_MapCategory_%s",listOfAreaStat.list.get(i2).catmain) ) ),
								getResources().getString(R.string.MapClient_Total),
								listOfAreaStat.list.get(i2).cnt));
						listOfAreaStat_for_pin_point_code.add(listOfAreaStat.list.get(i2).catmain);
					}
				}
				if(listOfAreaStat_for_pin_point.size()>2){
					break;
				}
			}
		}
		
		// The two fixed entries are appended last, so a list of exactly two means no category had
		// statistics; pin_point_title checks for that size.
		listOfAreaStat_for_pin_point.add(getResources().getString(R.string.MapClient_AddBookmark));
		listOfAreaStat_for_pin_point_code.add("dialogbookmark");
		
		listOfAreaStat_for_pin_point.add(getResources().getString(R.string.MapClient_RemovePin));
		listOfAreaStat_for_pin_point_code.add("dialogremovepin");
		
	}
	
	@Override
	public void pin_point_action(String actionName){
		if(MapClient_Setting.IsUsedAsStaticLibrary==false){
			currentPinActionName = actionName;
			prepare_area_stat_list_for_pin_point_action();
			show_dialog(pin_point_title(actionName),pin_point_names());
		}
	}
	
	private String pin_point_title(String actionName){
		if(listOfAreaStat_for_pin_point==null){
			return "";
		}else if(listOfAreaStat_for_pin_point.size()==2){
			return String.format("%s", getResources().getString(R.string.MapClient_PleaseSelect));
		}else{
			return String.format("%s%s%s", getResources().getString(R.string.MapClient_DoYouWantToSelect), Appli.display_text(actionName), getResources().getString(R.string.MapClient_SuggestSearch_Near) );
		}
	}
	
	/**
	 * Returns null when the list was never prepared, and show_dialog then shows nothing.
	 */
	private String[] pin_point_names(){
		if(listOfAreaStat_for_pin_point==null){
			return null;
		}else{
			return listOfAreaStat_for_pin_point.toArray(new String[0]);
		}
	}
	
	private void show_dialog(String title, String[]list){		
		if(list!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setNegativeButton(getResources().getString(R.string.MapClient_Close), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
			});
			builder.setTitle(title);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
			    public void onClick(DialogInterface dialog, int item) {
					handle_area_stat_dialog_clicked(item);
			    }
			};
			// The adapter is given only the label array; taps are routed by index through
			// handle_area_stat_dialog_clicked.
			builder.setAdapter(new ListViewAdapter_Template1(this, list, "Dialog_List", null, null, null, null, null, null, null, null, null, null, null, null, null), listener);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Looks up the code at the tapped index; an index past the list end is ignored. Fixed codes
	 * trigger share, bookmark or pin removal, and any other code is treated as a category to
	 * switch to.
	 */
	private void handle_area_stat_dialog_clicked(int item){
		if(listOfAreaStat_for_pin_point_code!=null){
			if(item < listOfAreaStat_for_pin_point_code.size()){
				if(listOfAreaStat_for_pin_point_code.get(item).equals("sharevia")){
					pushToSharingPage();
				}else if(listOfAreaStat_for_pin_point_code.get(item).equals("dialogbookmark")){
					// A null pin name leads addBookmark into the nearest-place lookup path instead
					// of saving a named point at once.
					if(currentPinActionName == null){
						addBookmark(null);
					}else{
						addBookmark(currentPinActionName);
					}
				}else if(listOfAreaStat_for_pin_point_code.get(item).equals("dialogremovepin")){
					// With no pin name the dialog came from the GPS pin, so that marker is hidden;
					// otherwise the selected-point marker is hidden.
					if(currentPinActionName==null){
						if(mainview1!=null){
							if(mainview1.mapPointGPS!=null){
								mainview1.mapPointGPS.show = false;
								mainview1.invalidate();
							}
						}
					}else{
						if(mainview1!=null){
							if(mainview1.mapPointSelected!=null){
								mainview1.mapPointSelected.show = false;
								mainview1.invalidate();
							}
						}
					}
					
				}else{
					changeCategory(listOfAreaStat_for_pin_point_code.get(item));
				}
			}
		}
	}
	
	@Override
	public void onImageReceived(ImageDisplayer displayer) {
		runOnUiThread(displayer);			
	}
	
	@Override
	public void saveMapState(String state) {
		try{
			if(mainview1==null){
				if(MapClient_Setting.map_test){
					displayText(String.format("main activity saveMapState case a: mainview1 == null %s",state));
				}
			}else if(mainview1!=null && mainview1.mapTileSourceReady){
				if(mainview1!=null && mainview1.check_valid_map_point(mainview1.pointCurrent)){
					SharedPreferences setting = getSharedPreferences("mapPreferences", MODE_PRIVATE); 
					SharedPreferences.Editor editor = setting.edit();
					editor.putString(state, "yes");
			        // A "resume" state records only its flag; every other state also saves the
			        // city, the centre coordinates as floats and the zoom level.
			        if(state.equals("resume")){
			        	if(MapClient_Setting.map_test){
			        		displayText("main activity saveMapState case 2: device mode equal resume");
			        	}
			        }else{
			        	editor.putString("city",MapClient_Setting.city);
			        	editor.putFloat("pointCurrentX", (float)mainview1.pointCurrent.x);
			        	editor.putFloat("pointCurrentY", (float)mainview1.pointCurrent.y);
			    		editor.putInt("currentZ",mainview1.currentZ);
			        }
					editor.commit();
				}
			}		
		}catch(Exception e){
			if(MapClient_Setting.map_test){
				displayText("main activity saveMapState exception");
			}
		}
	}
	
	@Override
	public void saveMapSource(List<MapScale> mapSource_temp) {
		try{
			FileOutputStream fos = openFileOutput("mapSource", Context.MODE_PRIVATE);
	        ObjectOutputStream os = new ObjectOutputStream(fos);
	        os.writeObject(mapSource_temp);
	        os.close();
		}catch(Exception e){}
	}
	
	@Override
	public List<MapScale> readMapSource() {
		FileInputStream fis = null;
		try{
			fis = openFileInput("mapSource");
	        ObjectInputStream is = new ObjectInputStream(fis);
	        @SuppressWarnings("unchecked")
			List<MapScale> mapSource_temp = (List<MapScale>) is.readObject();
	        is.close();
	        return mapSource_temp;
		}catch(Exception e){
		}finally{
			if(fis != null){
				try{
					fis.close();
				}catch(IOException e){}
			}
		}
		return null;
	}

	/**
	 * Toggles full screen from the current flag, where false means bars are shown now and are
	 * about to be hidden. In library mode it only hides bars or restores the titled top bar; in
	 * app mode it also moves the zoom buttons and census icon.
	 */
	private void handleFullScreen(){
		if(MapClient_Setting.IsUsedAsStaticLibrary){
			if(!MapClient_Setting.map_full_screen){//hide
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.INVISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.INVISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.INVISIBLE);
				}
			
				if(this.relGcensusTitleBar!=null){
					this.relGcensusTitleBar.setVisibility(View.GONE);
				}
			}else{
				if(MapClient_Setting.Library_Title!=null){
					if(this.maintopbar!=null){
						this.maintopbar.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(!MapClient_Setting.IsUsedAsStaticLibrary){
			
			if(this.buttonGPS_indicator!=null){
				this.buttonGPS_indicator.setVisibility(View.INVISIBLE);
			}
			if(this.buttonGPS_for_full_screen_indicator!=null){
				this.buttonGPS_for_full_screen_indicator.setVisibility(View.INVISIBLE);
			}
			
			if(!MapClient_Setting.map_full_screen){
				
				displayText(getResources().getString(R.string.MapClient_TextForFullScreen));
				
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.INVISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.INVISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.INVISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.VISIBLE);
				}
			
				if(this.relGcensusTitleBar!=null){
					this.relGcensusTitleBar.setVisibility(View.GONE);
				}
				
				// In full screen the zoom-out button sits 25 dp from the bottom and right and
				// zoom-in stacks above it; at density 2.0 that margin is 50 px.
				if(button_zoom_in!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_zoom_out);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.main_button_zoom_out);
					button_zoom_in.setLayoutParams(layoutParams);
				}
				
				if(button_zoom_out!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, (int)(25 * MapClient_Setting.device_density), (int)(25 * MapClient_Setting.device_density));
					button_zoom_out.setLayoutParams(layoutParams);
				}
				if(relGcensusIcon!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, (int)(10 * MapClient_Setting.device_density), (int)(2 * MapClient_Setting.device_density), 0);
					relGcensusIcon.setLayoutParams(layoutParams);
				}
				
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				
			}else{
				if(button_zoom_in!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_zoom_out);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.main_button_zoom_out);
					button_zoom_in.setLayoutParams(layoutParams);
				}
				if(button_zoom_out!=null){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// With bars visible, the zoom-out button is lifted to 90 dp from the bottom to
					// clear the bottom toolbar; at density 2.0 that is 180 px.
					layoutParams.setMargins(0, 0, (int)(25 * MapClient_Setting.device_density), (int)(90 * MapClient_Setting.device_density));
					button_zoom_out.setLayoutParams(layoutParams);
				}
				
				if(	this.relGcensusIcon!=null &&
					button_zoom_out!=null
				){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// The census icon moves down to 110 dp from the top when the top bars are
					// visible, versus 10 dp in full screen.
					layoutParams.setMargins(0, (int)(110 * MapClient_Setting.device_density), (int)(2 * MapClient_Setting.device_density), 0);
					relGcensusIcon.setLayoutParams(layoutParams);
				}
				
				if(this.toolbar1!=null){
					this.toolbar1.setVisibility(View.VISIBLE);
				}
				if(this.maintopbar!=null){
					this.maintopbar.setVisibility(View.VISIBLE);
				}
				if(this.mainsubbar!=null){
					this.mainsubbar.setVisibility(View.VISIBLE);
				}
				
				if(this.buttonGPS!=null){
					this.buttonGPS.setVisibility(View.VISIBLE);
				}
				
				if(this.buttonGPS_for_full_screen!=null){
					this.buttonGPS_for_full_screen.setVisibility(View.INVISIBLE);
				}
				
				if(this.relGcensusTitleBar!=null){
					if(MapClient_Setting.mapCategory.equals("gcensus")){
						this.relGcensusTitleBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The flag flips only after all branches have read the old value, so each call reverses
		// the previous one.
		MapClient_Setting.map_full_screen = !MapClient_Setting.map_full_screen;
	}
	
	@Override
	public void map_tap_one() {
		handleFullScreen();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reports whether the GPS provider is enabled; false when no location manager has been created
	 * yet.
	 */
	private boolean check_gps_provider_valid(){
		if(this.locationManager!=null){
			return this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}else{
			return false;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("20131216 onStop", "20131216 onStop");
	}
	
	/**
	 * Acts on the handoff left by the screen that just closed, selected by
	 * MapCurrentPushViewCategory, then re-syncs the toolbar and clears all handoff fields so a
	 * later resume with no new push does nothing.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		Log.d("_____mapCategory", "___" + MapClient_Setting.mapCategory);
		
		try
		{
			// A null tag means the activity resumed without a tracked push, for example after the
			// home screen, so only the toolbar sync and resets below run.
			if (MapClient_Setting.MapCurrentPushViewCategory != null)
			{
				if (MapClient_Setting.MapCurrentPushViewCategory.equals("Bookmark_Popup_Activity"))
				{
					if (MapClient_Setting.Bookmark_Popup_Success_Text != null)
					{
						// The bookmark records differ by category only in the ad type and list
						// type fields; all store the map centre, zoom, city, a new ID and the name
						// typed in the popup.
						if (MapClient_Setting.mapCategory.equals("glist")) {
							MapClient_Setting.addBookmark(new BookmarkRecord(
									String.format("%f", this.mainview1.pointCurrent.x), 
									String.format("%f", this.mainview1.pointCurrent.y), 
									String.format("%d", this.mainview1.currentZ), 
									MapClient_Setting.city, 
									MapClient_Setting.bookmark_gen_id(), 
									MapClient_Setting.Bookmark_Popup_Success_Text, 
									"", 
									MapClient_Setting.mapCategory, 
									"map", 
									MapClient_Setting.glist_adtype, 
									"Bookmark", 
									MapClient_Setting.glist_listtype,
									"",
									""
									));
							
							show_bookmark_success();
						}
						else if (MapClient_Setting.mapCategory.equals("glistcis")) {
							MapClient_Setting.addBookmark(new BookmarkRecord(
									String.format("%f", this.mainview1.pointCurrent.x), 
									String.format("%f", this.mainview1.pointCurrent.y), 
									String.format("%d", this.mainview1.currentZ), 
									MapClient_Setting.city, 
									MapClient_Setting.bookmark_gen_id(), 
									MapClient_Setting.Bookmark_Popup_Success_Text, 
									"", 
									MapClient_Setting.mapCategory, 
									"map", 
									MapClient_Setting.glistcis_listingCISAdType,
									"Bookmark", 
									MapClient_Setting.glistcis_listtypeControl,
									"",
									""
									));
							
							show_bookmark_success();
						}
						// bookmark Cent
						else if (MapClient_Setting.mapCategory.equals("cent")) {
							MapClient_Setting.addBookmark(new BookmarkRecord(
									String.format("%f", this.mainview1.pointCurrent.x), 
									String.format("%f", this.mainview1.pointCurrent.y), 
									String.format("%d", this.mainview1.currentZ), 
									MapClient_Setting.city, 
									MapClient_Setting.bookmark_gen_id(), 
									MapClient_Setting.Bookmark_Popup_Success_Text, 
									"", 
									MapClient_Setting.mapCategory, 
									"map", 
									MapClient_Setting.cent_adtype,
									"Bookmark", 
									"",
									"",
									""
									));
							
							show_bookmark_success();
						}
						else {
							MapClient_Setting.addBookmark(new BookmarkRecord(
									String.format("%f", this.mainview1.pointCurrent.x), 
									String.format("%f", this.mainview1.pointCurrent.y), 
									String.format("%d", this.mainview1.currentZ), 
									MapClient_Setting.city, 
									MapClient_Setting.bookmark_gen_id(), 
									MapClient_Setting.Bookmark_Popup_Success_Text, 
									"", 
									MapClient_Setting.mapCategory, 
									"map", 
									"", 
									"Bookmark", 
									"", 
									"",
									""
									));
							
							show_bookmark_success();
						}
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("Bookmark_Popup_For_Share_Activity"))
				{
					// The popup for sharing returns the chosen text, which becomes the share
					// message with the map snapshot.
					if (MapClient_Setting.Bookmark_Popup_Success_Text != null)
					{
						pushToSharingPageDelayWithText(MapClient_Setting.Bookmark_Popup_Success_Text);
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("GPS_Setting_Activity")) {
					
					// Returning from the system location settings retries GPS as a user request,
					// so a failure is reported instead of silently ignored.
					MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_location;
					
					try_gps_update(true);
					handle_gps_button_image();
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("RootViewActivity"))
				{
					
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("OtherAppCallToOpen"))
				{
					// Zero coordinates mean no target was handed over, since the reset at the end
					// of onResume sets them to 0.
					if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0)
					{
						if (this.mainview1 != null)
						{
							if (this.mainview1.mapPointSelected != null)
							{
								this.mainview1.mapPointSelected.show = MapClient_Setting.OtherAppCallToOpen_ShowFlag;
								this.mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y);
								this.mainview1.mapPointSelected.name = "oreo";
							}
							this.mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
						}
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("SearchableActivity"))
				{
					// A search result needs non-zero x, y and zoom; the zoom is then lowered by
					// one when above the lowest level, so a result at zoom 5 opens at 4.
					if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0 && MapClient_Setting.SearchableActivity_Z != 0)
					{
						if (MapClient_Setting.SearchableActivity_Z > MapClient_Setting.map_lowest_zoom)	MapClient_Setting.SearchableActivity_Z--;
						
						if (this.mainview1 != null)
						{
							if (this.mainview1.mapPointSelected != null)
							{
								this.mainview1.mapPointSelected.name = MapClient_Setting.SearchableActivity_DisplayName;
								this.mainview1.mapPointSelected.show = true;
								this.mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y);
								
								saveMapPointSelected(MapClient_Setting.SearchableActivity_Name, (float)MapClient_Setting.SearchableActivity_X, (float)MapClient_Setting.SearchableActivity_Y);
							}
							
							// back key returns the map to the same place
							saveMapState("back");
							
							this.mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
						}
					
						// log the search
						if (xmlAsync == null)	xmlAsync = new XMLAsync();
						// Logs the chosen search result; the date pattern writes "%20" between
						// date and time so the timestamp can sit in a URL.
						xmlAsync.XMLAsync_download(this, "maplogger_call", 
								String.format(
										MapClient_Setting.MapLogger_Data_Feed_Header, 
										MapClient_Setting.library, 
										MapClient_Setting.platform, 
										MapClient_Setting.versionString, 
										MapClient_Setting.SearchableActivity_GeoRef, 
										URLEncoder.encode(MapClient_Setting.SearchableActivity_Name.trim(), "utf8"), 
										MapClient_Setting.SearchableActivity_Type, 
										MapClient_Setting.mapCategory, 
										MapClient_Setting.SearchableActivity_X, 
										MapClient_Setting.SearchableActivity_Y, 
										MapClient_Setting.uniqueIdentifier, 
										"", 
										DateFormat.format("yyyy-MM-dd%20HH:mm:ss", new Date())
									)
								);
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("Bookmark_Activity"))
				{
					if (MapClient_Setting.MapBookmark_Activity_Select != null)
					{
						if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0)
						{
							if (this.mainview1 != null)
							{
								if (this.mainview1.mapPointSelected != null)
								{
									this.mainview1.mapPointSelected.show = true;
									this.mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y);
									this.mainview1.mapPointSelected.name = MapClient_Setting.SearchableActivity_DisplayName;
								}
								this.mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
								changeCategory(MapClient_Setting.MapBookmark_Activity_Select);
							}
						}
						
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("AllCategory_Activity"))
				{
					if (MapClient_Setting.MapAllCategory_Activity_Select != null)
					{
						// clear the displayed items when the sub filter changed
						if (MapClient_Setting.subFilteringChanged)
						{
							// When the filter changed, the current category's item list on the map
							// is dropped so stale points vanish before new ones load.
							if (MapClient_Setting.mapCategory.equals("glist"))	this.mainview1.listOfGlistAItem = null;
							else if (MapClient_Setting.mapCategory.equals("gtran"))	this.mainview1.listOfGtranAItem = null;
							else if (MapClient_Setting.mapCategory.equals("gbus"))	this.mainview1.listOfGbusAItem = null;
							else if (MapClient_Setting.mapCategory.equals("gcensus"))	this.mainview1.listOfGcensusAItem = null;
							else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory))	this.mainview1.listOfGiAItem = null;
							
							this.mainview1.invalidate();
						}
						
						// same category: reload the data points instead of switching category
						if (MapClient_Setting.MapAllCategory_Activity_Select.equals(MapClient_Setting.mapCategory))
						{
							MapClient_Android_Activity.this.changeTopbarTitle();
							this.mainview1.getDataPoint(true, true);								
						}
						else
						{
							changeCategory(MapClient_Setting.MapAllCategory_Activity_Select);
						}
						
					}
				} 
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			if (MapClient_Setting.map_test)	displayText("main: onResume exception");
		}
		// sync toolbar when back from other activity
		try	{
			// getCategoryPositionByCategoryString throws when mainview1 is null, which the empty
			// catch absorbs.
			selectToolbarIndex(this.getCategoryPositionByCategoryString(MapClient_Setting.mapCategory)); 
		} catch (Exception ex) {  }
			
		// From here every handoff field is reset, so the next resume does not replay a search,
		// bookmark or category choice.
		MapClient_Setting.MapBookmark_StatIsEdit = false;
		MapClient_Setting.IsGtranBookmark = false;
		MapClient_Setting.MapBookmark_Activity_Select = null;
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		MapClient_Setting.subFilteringChanged = false;
		MapClient_Setting.SearchableActivity_X = 0;
		MapClient_Setting.SearchableActivity_Y = 0;
		MapClient_Setting.SearchableActivity_Z = 0;
		MapClient_Setting.SearchableActivity_Name = "";
		MapClient_Setting.SearchableActivity_DisplayName = "";
		MapClient_Setting.SearchableActivity_Type = null;
		MapClient_Setting.SearchableActivity_GeoRef = null;
		MapClient_Setting.Bookmark_Popup_Success_Text = null;	
		
		MapClient_Setting.canLoadStreetView = false;
		MapClient_Setting.searchViewKeyBoardHidden = false;
	}
	
	/**
	 * Stores the last selected search point's name and coordinates, as floats, in their own
	 * preference file.
	 */
	public void saveMapPointSelected(String name, float x, float y)
	{
		SharedPreferences.Editor editor = this.getSharedPreferences("mapPointSelectedPreferences", MODE_PRIVATE).edit();
		editor.putString("_Name", name);
		editor.putFloat("_X", x);		
		editor.putFloat("_Y", y);	
		editor.commit();
	}
	
	/**
	 * Persists the map and point counters and the city; any failure is ignored.
	 */
	public void saveMapCounter()
	{
		try
		{
			Log.d("20131216 saveMapCounter", "20131216 saveMapCounter");
			
			SharedPreferences.Editor editor = this.getSharedPreferences("mapCounterPreferences", MODE_PRIVATE).edit();
			editor.putInt("_MapCounter", MapClient_Setting.mapCounter);
			editor.putInt("_PointCounter", MapClient_Setting.pointCounter);
			editor.putString("_City", MapClient_Setting.city);
			
			editor.commit();
		}
		catch(Exception ex)	{  }
	}
	
	/**
	 * Reads the stored map counter, then asks mainview1 to add one; mapCounter_for_when_send
	 * receives the stored value as read, not the incremented one. An exception, such as a null
	 * mainview1, skips the remaining reads.
	 */
	public void loadMapCounter()
	{
		try
		{
			SharedPreferences prefs = Appli.getContext().getSharedPreferences("mapCounterPreferences",	MODE_PRIVATE);
			if(prefs != null)
			{
				// loading map counter
				MapClient_Setting.mapCounter = prefs.getInt("_MapCounter", 0);
				mainview1.mapcounter_add(1);
				
				// loading point counter
				MapClient_Setting.pointCounter = prefs.getInt("_PointCounter", 0);
				
				MapClient_Setting.mapCounter_for_when_send = prefs.getInt("_MapCounter", 0);			
			}
		}
		catch(Exception ex)	{  }
	}
	
	/**
	 * Returns 0 for "maponly", i + 1 when the code is categoryArray[i] of mainview1, and -1 when
	 * not found; for ["glist","gtran"], "gtran" gives 2.
	 */
	public int getCategoryPositionByCategoryString(String category_str)
	{
		if (category_str.equals("maponly"))	return 0;
		else
		{
			if (this.mainview1.categoryArray != null)
			{
				for (int i = 0; i < this.mainview1.categoryArray.length; i++)
				{
					if (category_str.equals(this.mainview1.categoryArray[i]))
					{
						return (i + 1);
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Checks the toolbar button for a position; positions beyond displayCat select the last (all
	 * categories) button, and -1 does nothing.
	 */
	public void selectToolbarIndex(int index)
	{
		if (index > -1)
		{
			if (this.toolbar1 != null && this.toolbarIDList != null)
			{
				// Checking a button fires onCheckedChanged, which calls changeCategory;
				// changeCategory sets mapCategory before calling this, so the nested call finds
				// the same category and does nothing.
				if (index == 0)	((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(0))).setChecked(true);
				else if (index > MapClient_Setting.displayCat)
				{
					((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(this.toolbarIDList.size() - 1))).setChecked(true);
				}
				else ((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(index))).setChecked(true);
			}
		}
	}
	
	/**
	 * Rebuilds the screen by running onCreate again, which rechecks the network before building
	 * views.
	 */
	private void reload()
	{
		onCreate(null);
	}
	
	/**
	 * Blank title or message is skipped; Reload reruns setup and the other button finishes the
	 * activity.
	 */
	private void show_dialog_reload(String title, String message)
	{  
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set the message to display
          alertDialogBuilder.setCancelable(true);
          
          if (title != null && !title.trim().equals("")) alertDialogBuilder.setTitle(title);
          if (message != null && !message.trim().equals("")) alertDialogBuilder.setMessage(message);
      	  
          alertDialogBuilder.setPositiveButton(getResources().getString(R.string.MapClient_Reload), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  reload();
              }
          });
          
          alertDialogBuilder.setNegativeButton(getResources().getString(R.string.MapClient_LeaveApp), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  finish();
              }
          });
          
          AlertDialog alertDialog = alertDialogBuilder.create();
          alertDialog.show();
		
	}
	
	/**
	 * Chooses a launch image by orientation and width; a portrait width of 480 gets the 480x800
	 * image, a landscape width of 854 gets 960x540.
	 */
	private int get_launch_image_id()
	{
		if (MapClient_Setting.PortraitOrLandscape)
		{
			if (MapClient_Setting.currentWidth <= 320)	return R.drawable.launchimage_320_480;
			else if (MapClient_Setting.currentWidth <= 480)	return R.drawable.launchimage_480_800;
			else return R.drawable.launchimage_540_960;
		}
		else
		{
			if (MapClient_Setting.currentWidth <= 480)	return R.drawable.launchimage_480_320;
			else if (MapClient_Setting.currentWidth <= 800)	return R.drawable.launchimage_800_480;
			else return R.drawable.launchimage_960_540;	

		}
	}
	/**
	 * Runs only for the newest fix (message 10) and only while the fix is valid and GPS is not
	 * off.
	 */
	private void handle_onLocationChanged()
	{
		if (MapClient_Setting.map_test)	displayText("handle_onLocationChanged called");
		if (MapClient_Setting.gps_valid && mainview1 != null && MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off)
		{
			mainview1.gps();
				
		}
	}
	
	/**
	 * Obtains the system location service once and reuses it afterwards.
	 */
	private void locationManager_init()
	{
		if (locationManager == null)
		{
			
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
	}
	
	/**
	 * Created once; each fix updates the shared GPS fields and pin, decides validity, then
	 * schedules message 10 one second later so only the last fix in a burst moves the map.
	 */
	private void locationListener_init()
	{
		if (locationListener == null)
		{
			// Define a listener that responds to location updates
			locationListener = new LocationListener() {
			    public void onLocationChanged(Location location) {
			    	try
			    	{
						if (MapClient_Setting.map_test)	displayText(String.format("locationListener onLocationChanged \nlat: %.6f, long: %.6f", location.getLatitude(), location.getLongitude()));
						
						MapClient_Setting.gpslat = location.getLatitude();
						MapClient_Setting.gpslong = location.getLongitude();
						MapClient_Setting.gpsAccuracy = location.getAccuracy();
						
						animate_gps_paint();
						
						if (mainview1 != null && mainview1.mapPointGPS != null)
						{
							// hk map points use the HK 1980 grid instead of latitude/longitude
							if (MapClient_Setting.city.equals("hk"))
							{
								mainview1.mapPointGPS.point = new DoublePoint(mainview1.decimalLagTo80GridX(MapClient_Setting.gpslat, MapClient_Setting.gpslong), mainview1.decimalLagTo80GridY(MapClient_Setting.gpslat, MapClient_Setting.gpslong));
							}
							else mainview1.mapPointGPS.point = new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat);
							mainview1.mapPointGPS.name = MapClient_Android_Activity.this.getResources().getString(R.string.MapClient_YouAreHere);
						}
						
						Log.d("_____gpslong", "" + MapClient_Setting.gpslong);
						Log.d("_____gpslat", "" + MapClient_Setting.gpslat);
						
						// -999 marks missing coordinates, which make the fix invalid without
						// calling the map's validity check.
						if (MapClient_Setting.gpslat != -999 && MapClient_Setting.gpslong != -999)
						{
							// The check is made on a longitude/latitude point even when the pin
							// itself was placed in grid coordinates.
							if (mainview1.check_valid_map_point(new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat)))
							{
								MapClient_Setting.gps_valid = true;
							}else
							{
								MapClient_Setting.gps_valid = false;
							}
						}
						else MapClient_Setting.gps_valid = false;
						
						DelayCallHandler dch = new DelayCallHandler();

						// the handler only acts on the latest update, identified by this counter
						Message m = new Message();	
						// Bumping the counter and sending its value makes earlier pending messages
						// stale; for fixes counted 7, 8 and 9 within a second, only the message
						// carrying "9" still matches.
						if (onLocationChangeDelay < 1000)
						{
							onLocationChangeDelay++;
						}
						else
						{
							onLocationChangeDelay = 0;
						}
							
						m.obj = String.format("%d", onLocationChangeDelay);
						m.arg1 = 10;
					
						dch.sendMessageDelayed(m, 1000);	
			    	}
			    	catch(Exception ex)
			    	{
			    		ex.printStackTrace();
			    		
			    		if (MapClient_Setting.map_test)	displayText(String.format("main onLocationChange exception"));
			    	}					

			    }
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {}
				public void onProviderDisabled(String provider) {}
			  };
		}
	}
    /**
     * Debounces accuracy changes: only the message whose value equals the counter when it runs,
     * 500 ms later, starts the step animation.
     */
    private void animate_gps_paint () {
    	if (++animate_gps_paint_Delay > 1000) {
    		animate_gps_paint_Delay = 0;
    	}
		DelayCallHandler h = new DelayCallHandler ();
		Message msg = new Message ();
		msg.arg1 = 13;
		msg.obj = String.format ("%d", animate_gps_paint_Delay);
		h.sendMessageDelayed(msg, 500);    		
    }
    
    // Spreads the accuracy change over 25 steps, 40 ms apart.
    private void animate_gps_paint_delay () {
    	// Each of the 25 messages adds one twenty-fifth of the difference to gpsAccuracy_cache;
    	// from 40 to 60 that is 0.8 every 40 ms, finishing after one second. No difference, no
    	// messages.
    	float p = MapClient_Setting.gpsAccuracy - MapClient_Setting.gpsAccuracy_cache;
    	if (p == 0.0f) return;
    	int delay = 40;
    	for (int i = 0; i < 25; i++) {
			DelayCallHandler h = new DelayCallHandler ();
			Message msg = new Message ();
			msg.arg1 = 14;
			// The step is passed as text with six decimals, so the cache may end a rounding error
			// away from the target.
			msg.obj = String.format ("%f", p / 25.0f);
			h.sendMessageDelayed(msg, delay * (i + 1));    		    		
    	}
    }
        
    /**
     * Creates the manager and listener on first use, then registers the same listener with each
     * enabled provider, GPS and network, using the shared time and distance limits.
     */
    private void handle_gps () {
    	try {
	    	if ( null == locationManager ){
	    		locationManager_init ();
	    	}
	    	if ( locationListener == null ){
	    		locationListener_init ();
	    	}
			
			if ( locationManager != null
					&& locationListener != null ){
				MapClient_Setting.location_network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				MapClient_Setting.location_gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// Provider states are saved in MapClient_Setting because stop_gps uses them to
				// decide whether to offer the location settings page.
				if ( MapClient_Setting.location_gps_enabled ){
					locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, gps_refresh_time,
							gps_accuracy, locationListener);
				}
				if ( MapClient_Setting.location_network_enabled ){
					locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, gps_refresh_time,
							gps_accuracy, locationListener);
				}
			}
    	} catch (Exception e) {
    		if (MapClient_Setting.map_test)
    			displayText ("main view handle_gps exception");
    	}
    	
	}
    
    /**
     * Starts updates and, for a user request, shows the spinner matching the current screen mode;
     * message 3 after three seconds then keeps or stops GPS depending on whether a valid fix
     * arrived.
     */
    private void try_gps_update ( boolean afterTried ) {
    	
    	this.afterTriedGPS = afterTried;
    	
		try {
			handle_gps ();
			
			if ( locationManager != null
					&& locationListener != null  ) {
			
			
				if ( afterTried ) {
					if ( MapClient_Setting.map_full_screen == false ) {
						if ( buttonGPS_indicator != null ){
							buttonGPS_indicator.setVisibility (View.VISIBLE);
						}
					}
					else {
						if ( buttonGPS_for_full_screen_indicator != null ){
							buttonGPS_for_full_screen_indicator.setVisibility (View.VISIBLE);
						}
					}
				}
        
			    	// The decision is deferred so the listener has time to receive a first fix
			    	// before message 3 inspects gps_valid.
			    	DelayCallHandler h = new DelayCallHandler ();
			    	
			        Message msg = new Message ();
				msg.arg1 = 3;
			        h.sendMessageDelayed ( msg, 3000 );
			}
			
		} catch (Exception e) {
            e.printStackTrace();
        	if (MapClient_Setting.map_test )
        		displayText ("try_gps_update Exception");
		}


        
    }

    /**
     * Linear scan of all installed packages; a null or empty name matches nothing.
     */
    public boolean hasInstalledPackage( String packageName)
    {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++)
            {
                PackageInfo packageInfo = packageInfos.get(i);

                if (packageName != null
                    && !"".equals(packageName)
                    && packageName.equals(packageInfo.packageName))
                {
                    return true;
                }
            }
        }

        return false;
    }
    

	/**
	 * Shows heap figures as a toast in megabytes; 268435456 bytes shows as 256.00MB.
	 */
	public void displayMemoryState () {
       if (Runtime.getRuntime() != null)  {

    	   String maxMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().maxMemory() / (1024 * 1024) );
    	   String totalMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().totalMemory() / (1024 * 1024) );
    	   String freeMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().freeMemory() / (1024 * 1024) );
    	   
    	   String memory = String.format ("maxMemory: %s\ntotalMemory: %s\nfreeMemory: %s", maxMemory, totalMemory, freeMemory );
    	   
    	   displayText ( memory );
    	   
        }
	}
    /**
     * Sends a log entry with the current position only when the fix is valid, using six-decimal
     * coordinates and a URL-ready timestamp.
     */
    private void send_gps_log_to_server() {
		if (MapClient_Setting.gps_valid == false ) return;
		
		if ( this.xmlAsync == null ) {
			xmlAsync = new XMLAsync ();
		}
		
		try {
			
	    	xmlAsync.XMLAsync_download (
	    		this, "maplogger_gps"
	    		, String.format( MapClient_Setting.MapLogger_GPS_Data_Feed_Header
	    			,MapClient_Setting.library
		    		,MapClient_Setting.platform
		    		,MapClient_Setting.versionString
		    		,MapClient_Setting.uniqueIdentifier
		    		,""
		    		,"GPSButtonClicked"
		    		,MapClient_Setting.mapCategory
		    		,String.format("%.6f", MapClient_Setting.gpslong) //lon
		    		,String.format("%.6f", MapClient_Setting.gpslat) //lat
		    		,MapClient_Setting.uniqueIdentifier
		    		,String.format("%s", 
				        DateFormat.format(
				            "yyyy-MM-dd%20HH:mm:ss",
				            new Date()))
	    		)
	    	);
			
		} catch ( Exception e) {
			if (MapClient_Setting.map_test)
    			displayText ("main send_gps_log_to_server exception");
		}
		
	}
	
	/**
	 * Does nothing when GPS is already off; otherwise marks it off, clears the map's GPS state and
	 * removes updates. The argument only decides whether a toast is shown.
	 */
	public void gps_off ( boolean stopUpdates ) {
		
    	if ( MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off ) {
        	if (MapClient_Setting.map_test )
        		displayText ("main: gps_off");
    		
    		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
    		mainview1.gps_off ();
    		
    		stop_location_service ( stopUpdates ); 		
    	}
	}

    /**
     * Toggles between off and locating; a compass state is left unchanged, but the button image is
     * refreshed in every case.
     */
    public void buttonGPS_onClick () {
    	
    	switch ( MapClient_Setting.gps_status ) {
  
    		case gps_off: {
    			MapClient_Setting.gps_status =  MapClient_Setting.GPS_Status.gps_location;
    			if ( mainview1 != null ) {
    				
    				try_gps_update ( true );
    				 
    			}
    			break;
    		}
    		case gps_location: {
    			gps_off (true);

    			break;
    		}
    		default:{
    			break;
    		}
    	}
    	
    	handle_gps_button_image ();    	
    }

    /**
     * Picks the same image for both GPS buttons from gps_status; any exception, such as buttons
     * not created yet, is ignored.
     */
    @Override
    public void handle_gps_button_image () {

    	try {

    	if ( MapClient_Setting.gps_status == MapClient_Setting.GPS_Status.gps_off ) {
        	buttonGPS.setBackgroundResource( R.drawable.btn_current_location_deselect);
        	buttonGPS_for_full_screen.setBackgroundResource( R.drawable.btn_current_location_deselect);
    	}
    	else if ( MapClient_Setting.gps_status == MapClient_Setting.GPS_Status.gps_location ) {
        	buttonGPS.setBackgroundResource( R.drawable.btn_current_location );
        	buttonGPS_for_full_screen.setBackgroundResource( R.drawable.btn_current_location);
    	}
    	else 
    	if ( MapClient_Setting.gps_status == MapClient_Setting.GPS_Status.gps_campass ) {
        	buttonGPS.setBackgroundResource( R.drawable.btn_campass );
        	buttonGPS_for_full_screen.setBackgroundResource( R.drawable.btn_campass);
    	}
    		
    	} catch (Exception e) {
    		
    	}
    }

    /**
     * Opens the disclaimer screen without setting a handoff tag, so onResume has nothing to apply
     * afterwards.
     */
    private void pushToDisclaimer () {
    	Intent i = new Intent (this, MapClient_Android_Activity_Disclaimer.class);
       startActivity ( i );        	
    }
    
    /**
     * Public with a View argument so it can serve as an onClick handler for the census intro.
     */
    public void pushToGcensusIntro ( View view ) {
    	Intent i = new Intent (this, MapClient_Android_Activity_Gcensus_Intro.class);
       startActivity ( i );        	
    }
    
    /**
     * Tags the push so that a bookmark picked there is applied in onResume; library mode does
     * nothing.
     */
    private void pushToBookmarks () {
    	
    	if (!MapClient_Setting.IsUsedAsStaticLibrary) 
    	{
			MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Activity";
	    	Intent i = new Intent (this, Bookmark_Activity.class);
			startActivity ( i );
			
    	}
    	
    }
    
    /**
     * Clears the stored name, requests the nearest place for the map centre at zoom plus one, and
     * shows the spinner. A message after three seconds ends the wait: 15 for bookmarks, 20 for
     * sharing.
     */
    private void getnearestplace_Text (String category) {
    	
    	if (mainview1 != null) {
        	MapClient_Setting.Addbookmark_Getnearestplace_Text = "";

        	XMLAsync xmlAsync = new XMLAsync ();

        	String nPlace;
        
        	if (category.equals("Bookmark"))
        		nPlace = "NearestPlace";
        	else
        		nPlace = "NearestPlaceForShare";


        	// A local downloader is used here, so the request does not depend on the shared
        	// xmlAsync field.
        	xmlAsync.XMLAsync_download (
            		this, nPlace
            		, String.format( MapClient_Setting.Addbookmark_Getnearestplace_DataFeed
            			,mainview1.pointCurrent.x
            			,mainview1.pointCurrent.y
            			,mainview1.currentZ + 1
            			,MapClient_Setting.lang
            			,MapClient_Setting.uniqueIdentifier
        	    		,MapClient_Setting.library
        	    		,MapClient_Setting.platform
        	    		,MapClient_Setting.versionString
            		)
            	);
            	        
            startLoading ();
            	
        	// XMLDownloaded acts on the answer only while this flag is true; messages 15 and 20
        	// clear it, so answers later than three seconds are ignored.
        	MapClient_Setting.nearestplace_Text_will_get = true;
        	DelayCallHandler h = new DelayCallHandler ();
        	Message msg = new Message ();
                        
        	if (category.equals("Bookmark"))
        		msg.arg1 = 15;
        	else
        		msg.arg1 = 20;
        	// The bookmark name case travels with the message so message 15 can choose the right
        	// fallback dialog.
        	msg.obj = addBookmarkCurrentName;
        	
        	h.sendMessageDelayed ( msg, 3000 );
    	}
    }
    
    /**
     * Library mode ignores bookmarks. Null and "Current" wait for a nearest place name; any other
     * name saves the selected pin at once with the current zoom and category.
     */
    private void addBookmark (String name) {
    	
    	if (!MapClient_Setting.IsUsedAsStaticLibrary) 
        {
	        addBookmarkCurrentName = name;
	        if (name == null) {
				getnearestplace_Text("Bookmark");

	        }
	        else if (name.equals("Current")) {
	        	getnearestplace_Text("Bookmark");
					
	        }
	        else {
				if (   mainview1 != null
					&& mainview1.mapPointSelected != null ) {
					MapClient_Setting.addBookmark ( new BookmarkRecord (
			    		String.format("%f", mainview1.mapPointSelected.point.x)
			    		,String.format("%f", mainview1.mapPointSelected.point.y)
			    		,String.format("%d", mainview1.currentZ)
			    		,MapClient_Setting.city
			    		,MapClient_Setting.bookmark_gen_id()
			    		,name
			    		,""
			    		,MapClient_Setting.mapCategory
			    		,"map"
			    		,""
			    		,"Bookmark"
			    		,""
			    		,""
			    		,""
			    		
					)
					);
				
					show_bookmark_success ();
				}
	        }
        
        }
    	
    }
        
    
    /**
     * Shows the success screen with no transition animation.
     */
    private void show_bookmark_success () {
    	Intent i = new Intent (this, Bookmark_Success_Activity.class);
    	startActivity ( i );
    	this.overridePendingTransition(0, 0);
	}    
        

	/**
	 * Saves a bookmark without asking for a name: null stores the GPS position named as current
	 * location, "Current" stores the map centre named as map location, and any other name saves
	 * nothing. The argument is not read.
	 */
	public void add_bookmark_text (String category) {
		
			// The ad type field is filled for glist and cent; every other category, including
			// glistcis, takes the last branch with an empty ad type.
			if (addBookmarkCurrentName == null) {
				
				if (MapClient_Setting.mapCategory.equals("glist")) {
				
					MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", MapClient_Setting.gpslong)
				    		,String.format("%f", MapClient_Setting.gpslat)
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_CurrentLocationText)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.glist_adtype
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
						)
					);
				
				show_bookmark_success ();

			}
				else if (MapClient_Setting.mapCategory.equals("cent")) {
					
					MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", MapClient_Setting.gpslong)
				    		,String.format("%f", MapClient_Setting.gpslat)
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_CurrentLocationText)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.cent_adtype
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
						)
					);
				
					show_bookmark_success ();

			}
			else {
				
				MapClient_Setting.addBookmark ( new BookmarkRecord (
			    		String.format("%f", MapClient_Setting.gpslong)
			    		,String.format("%f", MapClient_Setting.gpslat)
			    		,String.format("%d", mainview1.currentZ)
			    		,MapClient_Setting.city
			    		,MapClient_Setting.bookmark_gen_id()
			    		,getResources().getString(R.string.MapClient_CurrentLocationText)
			    		,""
			    		,MapClient_Setting.mapCategory
			    		,"map"
			    		,""
			    		,"Bookmark"
			    		,""
			    		,""
			    		,""
			    		
					)
				);
				
				show_bookmark_success ();

			}
					
		}
			else if (addBookmarkCurrentName.equals("Current")) {
				
				// Here the map centre, not the GPS fix, is stored, with the map-location label as
				// the name.
				if (MapClient_Setting.mapCategory.equals("glist")) {
					
					MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", mainview1.pointCurrent.x)
				    		,String.format("%f", mainview1.pointCurrent.y)   
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_MapLocation)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.glist_adtype
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
						)
					);
				
					show_bookmark_success ();

			}
					else if (MapClient_Setting.mapCategory.equals("cent")) {
						
						MapClient_Setting.addBookmark ( new BookmarkRecord (
					    		String.format("%f", mainview1.pointCurrent.x)
					    		,String.format("%f", mainview1.pointCurrent.y)   
					    		,String.format("%d", mainview1.currentZ)
					    		,MapClient_Setting.city
					    		,MapClient_Setting.bookmark_gen_id()
					    		,getResources().getString(R.string.MapClient_MapLocation)
					    		,""
					    		,MapClient_Setting.mapCategory
					    		,"map"
					    		,MapClient_Setting.cent_adtype
					    		,"Bookmark"
					    		,""
					    		,""
					    		,""
					    		
							)
						);
					
						show_bookmark_success ();

				}
					else {
						
						MapClient_Setting.addBookmark ( new BookmarkRecord (
					    		String.format("%f", mainview1.pointCurrent.x)
					    		,String.format("%f", mainview1.pointCurrent.y)   
					    		,String.format("%d", mainview1.currentZ)
					    		,MapClient_Setting.city
					    		,MapClient_Setting.bookmark_gen_id()
					    		,getResources().getString(R.string.MapClient_MapLocation)
					    		,""
					    		,MapClient_Setting.mapCategory
					    		,"map"
					    		,""
					    		,"Bookmark"
					    		,""
					    		,""
					    		,""
					    		
							)
						);
						
						show_bookmark_success ();
	
				}
				
			}

		}

	/**
	 * Null saves the GPS position straight away with the category's ad type; "Current" opens the
	 * naming popup prefilled by get_bookmark_edittext_text, and onResume saves the result. Other
	 * names do nothing.
	 */
	public void show_bookmark_dialog (String category, String name) {
		addBookmarkCurrentName = name;
		if (name == null) {
				
			if (MapClient_Setting.mapCategory.equals("glist")) {
					
				MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", MapClient_Setting.gpslong)
				    		,String.format("%f", MapClient_Setting.gpslat)
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_CurrentLocationText)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.glist_adtype
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
							)
						);
					
					show_bookmark_success ();
	
				}
			else if (MapClient_Setting.mapCategory.equals("glistcis")) {
					
					MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", MapClient_Setting.gpslong)
				    		,String.format("%f", MapClient_Setting.gpslat)
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_CurrentLocationText)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.glistcis_listingCISAdType
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
							)
						);
					
						show_bookmark_success ();
	
			}
			else if (MapClient_Setting.mapCategory.equals("cent")) {
					
					MapClient_Setting.addBookmark ( new BookmarkRecord (
				    		String.format("%f", MapClient_Setting.gpslong)
				    		,String.format("%f", MapClient_Setting.gpslat)
				    		,String.format("%d", mainview1.currentZ)
				    		,MapClient_Setting.city
				    		,MapClient_Setting.bookmark_gen_id()
				    		,getResources().getString(R.string.MapClient_CurrentLocationText)
				    		,""
				    		,MapClient_Setting.mapCategory
				    		,"map"
				    		,MapClient_Setting.cent_adtype
				    		,"Bookmark"
				    		,""
				    		,""
				    		,""
				    		
							)
						);
					
						show_bookmark_success ();

			}
			else {
					
				MapClient_Setting.addBookmark ( new BookmarkRecord (
					    		String.format("%f", MapClient_Setting.gpslong)
					    		,String.format("%f", MapClient_Setting.gpslat)
					    		,String.format("%d", mainview1.currentZ)
					    		,MapClient_Setting.city
					    		,MapClient_Setting.bookmark_gen_id()
					    		,getResources().getString(R.string.MapClient_CurrentLocationText)
					    		,""
					    		,MapClient_Setting.mapCategory
					    		,"map"
					    		,""
					    		,"Bookmark"
					    		,""
					    		,""
					    		,""
					    		
								)
							);
					
					show_bookmark_success ();

			}

		}
			else if (name.equals("Current")) {
					
					// An empty place name gives a prefilled text made of the category label alone.
					Intent i = new Intent (this, Bookmark_Popup_Activity.class);
					i.putExtra ("name", get_bookmark_edittext_text (""));  
			    	MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_Activity";
			    	
					startActivity ( i );
		}
		
	}


	/**
	 * Opens the naming popup with the nearest place name inside the category label; onResume saves
	 * the bookmark when it returns with text.
	 */
	public void show_bookmark_dialog_nearest_place (String name) {
		
		Intent i = new Intent (this, Bookmark_Popup_Activity.class); 
		i.putExtra ("name", get_bookmark_edittext_text (name));
		  
    	MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_Activity";
    	startActivity ( i );
				
	}
	/**
	 * Result of a data point load: zero means no points, ok means points shown, max means the
	 * display limit was reached.
	 */
	public enum DataPointResult {
		zero,
		ok,
		max
	}

	/**
	 * Builds the default bookmark name from the category label, a sell or rent tag and the place.
	 * For glist with list type "0" and place "Central" the result is the glist label, the sell tag
	 * in brackets, " - " and "Central " with a trailing space.
	 */
	private String get_bookmark_edittext_text(String s) {
		String text = "";
		// The space is added only for a non-empty place, so an empty place leaves the text ending
		// in " - ".
		if (!s.equals("")) {
			text = String.format("%s ", s);
		}
		if (MapClient_Setting.mapCategory.equals("gcensus")) {
			return String.format("%s - %s", getString(R.string.MapClient_MapCategory_gcensus), text);
		}
		if (MapClient_Setting.mapCategory.equals("glist")) {
			if (MapClient_Setting.glist_listtype.equals("0")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_glist),
						getString(R.string.MapClient_Sell), text);
			}
			if (MapClient_Setting.glist_listtype.equals("1")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_glist),
						getString(R.string.MapClient_Rent1), text);
			}
			return String.format("%s - %s", getString(R.string.MapClient_MapCategory_glist), text);
		}
		if (MapClient_Setting.mapCategory.equals("glistcis")) {
			if (MapClient_Setting.glistcis_listtypeControl.equals("0")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_glistcis),
						getString(R.string.MapClient_Sell), text);
			}
			if (MapClient_Setting.glistcis_listtypeControl.equals("1")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_glistcis),
						getString(R.string.MapClient_Rent1), text);
			}
			return String.format("%s - %s", getString(R.string.MapClient_MapCategory_glistcis), text);
		}
		if (MapClient_Setting.mapCategory.equals("gtran")) {
			if (MapClient_Setting.gtran_txtype.equals("0")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_gtran),
						getString(R.string.MapClient_Sell), text);
			}
			if (MapClient_Setting.gtran_txtype.equals("1")) {
				return String.format("%s[%s] - %s", getString(R.string.MapClient_MapCategory_gtran),
						getString(R.string.MapClient_Rent1), text);
			}
			return String.format("%s - %s", getString(R.string.MapClient_MapCategory_gtran), text);
		}
		if (MapClient_Setting.mapCategory.equals("gbus")) {
			return String.format("%s - %s", getString(R.string.MapClient_Bus), text);
		}
		if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
			return String.format("%s - %s",
					getString(getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory))),
					text);
		}
		return text;
	}
	
	/**
	 * Shows the shared loading spinner if it exists; stopLoading hides it again.
	 */
	@Override
	public void startLoading() {		
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}
	}

	@Override
	public void stopLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
		}		
	}

	/**
	 * The map view's request for area statistics simply starts the download.
	 */
	@Override
	public void startLoading_areaStat()
	{
		download_area_stat();		
	}
	/**
	 * Recomputes the top-left tile from the current view before downloading, so the statistics
	 * match what is on screen.
	 */
	public void download_area_stat_and_update_MapTopLeft()
	{
		mainview1.handleTileXYZ();
		download_area_stat();		
	}
	/**
	 * Refreshes the category list, then requests counts for the visible tile area; the answer
	 * arrives as "AreaStat" and updates the toolbar badges.
	 */
	@Override
	public void download_area_stat()
	{
		if (xmlAsync_for_areastat == null) {
			xmlAsync_for_areastat = new XMLAsync();
		}
		handle_categoryarray_and_list();
		xmlAsync_for_areastat.XMLAsync_download(this, "AreaStat", 
				String.format(
						MapClient_Setting.MapStat_Data_Feed,
						cityCategoryList,
						MapClient_Setting.tileCase,
						get_TileX_according_to_map_template_type(),
						get_TileY_according_to_map_template_type(),
						MapClient_Setting.topLeftTileZ,
						MapClient_Setting.city,
						MapClient_Setting.lang,
						MapClient_Setting.uniqueIdentifier,
						MapClient_Setting.library,
						MapClient_Setting.platform,
						MapClient_Setting.versionString
						)
				);
	}

	/**
	 * Sets tileCase from the template type (3 to 1, 5 to 4, 7 to 5, 9 to 6, others unchanged) and
	 * returns the top-left tile X plus one.
	 */
	private int get_TileX_according_to_map_template_type() {
		if (MapClient_Setting.getTemplateType() == 3) {
			MapClient_Setting.tileCase = 1;
		}
		else if (MapClient_Setting.getTemplateType() == 5) {
			MapClient_Setting.tileCase = 4;
		}
		else if (MapClient_Setting.getTemplateType() == 7) {
			MapClient_Setting.tileCase = 5;
		}
		else if (MapClient_Setting.getTemplateType() == 9)	{
			MapClient_Setting.tileCase = 6;
		}
		
		// With a top-left tile X of 10 the feed receives 11.
		return MapClient_Setting.topLeftTileX + 1;
	}
	/**
	 * Same mapping as the X variant, returning the top-left tile Y plus one.
	 */
	private int get_TileY_according_to_map_template_type() {
		if (MapClient_Setting.getTemplateType() == 3) {
			MapClient_Setting.tileCase = 1;
		}
		else if (MapClient_Setting.getTemplateType() == 5) {
			MapClient_Setting.tileCase = 4;
		}
		else if (MapClient_Setting.getTemplateType() == 7) {
			MapClient_Setting.tileCase = 5;
		}
		else if (MapClient_Setting.getTemplateType() == 9)	{
			MapClient_Setting.tileCase = 6;
		}
		
		return MapClient_Setting.topLeftTileY + 1;
	}	
	/*
	 * 新增hiddenLaunchImage函式用意:
	 * 當作為static library使用時,要將launchImage隱去
	 */
	@Override
	public void hiddenLaunchImage() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == true) {
			findViewById(R.id.launchimage).setVisibility(View.INVISIBLE);	
		}
	}
	
	/**
	 * The launch image stays visible during map source loading in app mode and hidden in library
	 * mode.
	 */
	@Override
	public void start_get_mapSource() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			findViewById(R.id.launchimage).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.launchimage).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ends loading only if still online; otherwise the reload page replaces the content and the
	 * zoom buttons and ready flag stay unset.
	 */
	@Override	
	public void stop_get_mapSource() {
		if (show_reload_page_with_checking() == true) {			
			findViewById(R.id.launchimage).setVisibility(View.INVISIBLE);
			button_zoom_out = (ImageButton) findViewById(R.id.main_button_zoom_out);
			button_zoom_out.setVisibility(View.VISIBLE);
			button_zoom_in = (ImageButton) findViewById(R.id.main_button_zoom_in);
			button_zoom_in.setVisibility(View.VISIBLE);			
			handle_categoryarray_and_list();
			MapClient_Setting.mapSourceIsReady = true;
		}		
	}	

	
	/**
	 * Returns a bitmap of the map view. With false, GPS and selected markers are hidden for the
	 * capture and messages 11 and 12 show them again after animationDuration; with true they stay
	 * in the image.
	 */
	public Bitmap cache_mapimage(boolean oldSettingRemain) {
		boolean oldGpsTag = false;
		boolean oldSelectedTag = false;
		
		oldGpsTag = mainview1.mapPointGPS.show;
		oldSelectedTag = mainview1.mapPointSelected.show;
		
		if (oldSettingRemain == false) {
			if (oldGpsTag) {
				mainview1.mapPointGPS.show = false;
			}
			if (oldSelectedTag) {
				mainview1.mapPointSelected.show = false;
			}
		}
		mapDrawingCache_ImageView.clearAnimation();
		mainview1.shareMapTextFlag = true;
		mainview1.invalidate();
		// shareMapTextFlag is set only around building the cache, so the map view can draw extra
		// share content for this capture alone.
		mainview1.buildDrawingCache(false);
		mainview1.shareMapTextFlag = false;
		
		if (oldSettingRemain == false) {
			if (oldGpsTag) {
				DelayCallHandler delaycallhandler = new  DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 11;
				delaycallhandler.sendMessageDelayed(msg, animationDuration);
			}
			if (oldSelectedTag) {
				DelayCallHandler delaycallhandler = new  DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 12;
				delaycallhandler.sendMessageDelayed(msg, animationDuration);
			}
		}
		// The bitmap belongs to the view's drawing cache, not a separate copy made here.
		return mainview1.getDrawingCache();
	}

	/**
	 * Splits the city categories and builds the quoted list; "glist,gtran,gbus" gives
	 * "'glist','gtran','gbus'". A null source leaves both fields unchanged.
	 */
	private void handle_categoryarray_and_list() {
		if (MapClient_Setting.citycategoryarraysource != null) {
			categoryArray = MapClient_Setting.citycategoryarraysource.split(",");
			cityCategoryList = "'";
			for (int index = 0; index < categoryArray.length; index++) {
				if (index < categoryArray.length - 1) {
					cityCategoryList = String.format("%s%s','", cityCategoryList, categoryArray[index]);
				}
				else {
					cityCategoryList = String.format("%s%s'", cityCategoryList, categoryArray[index]);
				}				
			}
		}
	}
	
	/**
	 * Stores the census total when relevant, updates the current category badge, and sets the
	 * list-all button and hint from the result.
	 */
	@Override
	public void getDataPointFinished(DataPointResult result, String gcensus_total_count) {
		if (MapClient_Setting.mapCategory.equals("gcensus")) {
			MapClient_Setting.gcensus_total_count = gcensus_total_count;
		}
		handle_area_stat_current_category(gcensus_total_count);
    	// At the display limit the hint names the category; bus uses its own label resource
    	// instead of the plain category name.
    	if (result == DataPointResult.max) {
    		buttonListAll.setVisibility(View.VISIBLE);
    		if (MapClient_Setting.mapCategory.equals("gbus")) {
    			displayText(String.format("%s%s", 
						getString(R.string.MapClient_TextForMaxPointDisplay),
						getString(getResourceID("string/MapClient_MapCategory_gbus_other_display"))
						));
    		}
    		else {
    			displayText(String.format("%s%s", 
						getString(R.string.MapClient_TextForMaxPointDisplay),
    					getString(getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)))
						));	
    		}    		
		}
    	else if (result == DataPointResult.ok) {
    		buttonListAll.setVisibility(View.VISIBLE);
		}
    	else if (result == DataPointResult.zero) {
    		// With no points the list-all button hides and a zoom-out hint is shown.
    		buttonListAll.setVisibility(View.INVISIBLE);
    		displayText(getString(R.string.MapClient_TextForZoomOut));
		}
		
		// The map-only view has no point list, so list-all stays hidden whatever the result.
		if (MapClient_Setting.mapCategory.equals("maponly")) {
			if (buttonListAll != null) {
				buttonListAll.setVisibility(View.INVISIBLE);	
			}			
		}
    }

	/**
	 * Opening the menu starts the filtering screen; returning false means no options menu is
	 * displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		pushToFiltering();
		return false;
	}

	/**
	 * Sends the user to the home screen instead of finishing, so the map activity stays alive in
	 * the background.
	 */
	@Override
	public void onBackPressed() {
		if (MapClient_Setting.map_test == true) {
			displayText("main onBackPressed");	
		}		 		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);		
	}
	
	//檢查從startTime到現在是否少於mins分鐘
	public boolean withInMins(long startTime, int mins) {
		// Minutes are whole minutes, truncated; a start 5 minutes 30 seconds ago with mins 5 gives
		// 5, which is not less than 5, so false.
		long mm;		
		
		try {
			mm = calculateMins(startTime, System.currentTimeMillis());
		} catch (Exception ex) {
			Log.d("20131101 withInMins", "20131101 withInMins exception");
			return false;
		}
		
		return (mm < mins);
	}
	
	//傳入的值應該都是毫秒
	public static long calculateMins(long start, long end) {
		// Integer division truncates; 119999 ms gives 1 minute and a negative span gives a
		// negative or zero result.
		long t = end - start;
		long mm = t / (60 * 1000);
		return mm;
	}
	
	/**
	 * Map-only opens the all-categories screen; "da04" opens nothing; other categories record the
	 * tag and the current category, then open that category's filter screen.
	 */
	public void pushToFiltering() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			if (MapClient_Setting.mapCategory.equals("maponly")) {
				pushToAllCategory();
			}
			else if (!MapClient_Setting.mapCategory.equals("da04")) {
				// The current category is saved as the selection so onResume reloads the same
				// category's points after filtering.
				MapClient_Setting.MapCurrentPushViewCategory = "AllCategory_Activity";
				MapClient_Setting.MapAllCategory_Activity_Select = MapClient_Setting.mapCategory;
				if (MapClient_Setting.mapCategory.equals("glist")) {
					 startActivity(new Intent(MapClient_Android_Activity.this, Glist_Filtering_Activity.class));
				}
				else if (MapClient_Setting.mapCategory.equals("glistcis")) {
					startActivity(new Intent(MapClient_Android_Activity.this, Glistcis_Filtering_Activity.class));
				}
				else if (MapClient_Setting.mapCategory.equals("gtran")) {
					startActivity(new Intent(MapClient_Android_Activity.this, Gtran_Filtering_Activity.class));

				}
				else if (MapClient_Setting.mapCategory.equals("gbus")) {
					 startActivity(new Intent(MapClient_Android_Activity.this, Gbus_Filtering_Activity.class));
				}
				else if (MapClient_Setting.mapCategory.equals("gcensus")) {
					 startActivity(new Intent(MapClient_Android_Activity.this, Gcensus_Filtering_Activity.class));                  
				}
				else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
					// The generic filter screen is told which category it filters through this
					// shared field.
					MapClient_Setting.tempFilteringCategory = MapClient_Setting.mapCategory;
					 startActivity(new Intent(MapClient_Android_Activity.this, Gi_Filtering_Activity.class));                  
				}
			}			
		}		
	}	
	
	/**
	 * Categories without search fall back to the hotspot view; the tile area is refreshed first so
	 * the search screen knows where the map is.
	 */
	public void pushToSearchView() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {  
			if (MapClient_Setting.IsCurrentCategoryHaveSearch()){
				if (mainview1 != null) {
					mainview1.handleTileXYZ();
				}
				
				MapClient_Setting.MapCurrentPushViewCategory = "SearchableActivity";
				startActivity(new Intent(MapClient_Android_Activity.this, SearchableActivity.class));
			}
			else {
				pushToHotspotView();
			}
		}
	}
	/**
	 * Opens the search screen with its keyboard hidden, only for categories that have hotspots.
	 */
	public void pushToHotspotView() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			if (mainview1 != null) {
				mainview1.handleTileXYZ();
			}		
			if (MapClient_Setting.IsCurrentCategoryHaveHotspot()) {
				MapClient_Setting.MapCurrentPushViewCategory = "SearchableActivity";
				MapClient_Setting.searchViewKeyBoardHidden = true;
				startActivity(new Intent(MapClient_Android_Activity.this, SearchableActivity.class));
			}
		}
	}
	/**
	 * Hands the latest area statistics to the all-categories screen through the shared setting;
	 * does nothing until a category list exists.
	 */
	public void pushToAllCategory() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			if (MapClient_Setting.citycategoryarraysource != null) {
				MapClient_Setting.MapCurrentPushViewCategory = "AllCategory_Activity";
				MapClient_Setting.listOfAreaStat = listOfAreaStat;
				startActivity(new Intent(this, AllCategory_Activity.class));
			}
		}
	}
	
	/**
	 * Updates the badge only on the current category's button. The first (map-only) and last (all)
	 * buttons are skipped, and button i stands for categoryArray[i - 1].
	 */
	public void handle_area_stat_current_category(String string_area_stat) 
	{		
		for (int index = 0; index < toolbarIDList.size(); index++) {
			if (index == toolbarIDList.size() - 1) {
				// Do Nothing
			}
			else {
				if (index > 0) {
					// Null or "0" clears the badge; longer than two characters uses the wide pin,
					// so "125" gets the two-digit pin while "12" gets the one-digit pin.
					if (categoryArray[index - 1].equals(MapClient_Setting.mapCategory) == true) {
						SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index));
						if (string_area_stat == null) {
							segmentedControlButton.string_area_stat = null;
						}
						else {
							if (string_area_stat.equals("0")) {
								segmentedControlButton.string_area_stat = null;
							}
							else {
								segmentedControlButton.string_area_stat = string_area_stat;
								if (segmentedControlButton.string_area_stat.length() > 2) {
									segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_2digi");
								}
								else {
									segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_1digi");	
								}								
							}						
						}												
						segmentedControlButton.invalidate();
					}
				}
			}
		}		
	}
	
	
	
	/**
	 * Fills all toolbar badges from listOfAreaStat. A null list clears every badge; otherwise the
	 * last button shows the total and each category button shows its own count.
	 */
	public void handle_area_stat(String string_area_stat) 
	{
		if (listOfAreaStat != null) {
			if (categoryArray != null) {
				if (listOfAreaStat.list == null) {

					for (int index = 0; index < toolbarIDList.size(); index++) {
						SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index));
						segmentedControlButton.string_area_stat = null;
						segmentedControlButton.invalidate();
					}				
				}	
				else {

					if (listOfAreaStat.list != null) {
							// Sums every count; counts 3, 5 and 120 put "128" on the
							// all-categories button with the wide pin. A non-numeric count throws
							// out of this method.
							int once_area_unknow_stat_count = 0;
							for (int index = 0; index < listOfAreaStat.list.size(); index++) {			
								if (listOfAreaStat.list.get(index).cnt != null) {
									once_area_unknow_stat_count = once_area_unknow_stat_count + Integer.parseInt(listOfAreaStat.list.get(index).cnt);
								}									
							}
							
							// Middle buttons are cleared first, so a category without a stat row
							// keeps no stale badge.
							for (int index = 0; index < toolbarIDList.size(); index++) {
								SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index));
								if (index != 0) {
									if (index == toolbarIDList.size() - 1) {
										if (once_area_unknow_stat_count == 0) {
											segmentedControlButton.string_area_stat = null;
										}
										else {
											segmentedControlButton.string_area_stat = String.format("%d", once_area_unknow_stat_count);
											if (segmentedControlButton.string_area_stat.length() > 2) {
												segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_2digi");
											}
											else {
												segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_1digi");	
											}
										}
									}
									else {
										segmentedControlButton.string_area_stat = null;
									}
									segmentedControlButton.invalidate();
								}
							}
							
							// The inner loop skips the first button and stops before the last;
							// index2 - 1 beyond categoryArray ends the scan for that stat row.
							for (int index = 0; index < listOfAreaStat.list.size(); index++) {
								for (int index2 = 0; index2 < toolbarIDList.size() - 1; index2++) {
									if (index2 == 0) {
										continue;
									}
									if (index2 - 1 >= categoryArray.length) {
										break;
									}
									if (listOfAreaStat.list.get(index).catmain.equals(categoryArray[index2 - 1]) == true) {									
										SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index2));
										// With a given count only the current category's button is
										// changed, and "0" clears it; with null each button takes
										// its row's count.
										if (string_area_stat != null) {
											if (listOfAreaStat.list.get(index).catmain.equals(MapClient_Setting.mapCategory) == true) {
												if (string_area_stat.equals("0")) {
													segmentedControlButton.string_area_stat = null;
												}
												else {
													segmentedControlButton.string_area_stat = string_area_stat;
												}
											}
										}
										else {
											segmentedControlButton.string_area_stat = listOfAreaStat.list.get(index).cnt;
										}
										if (segmentedControlButton.string_area_stat != null) {
											if (segmentedControlButton.string_area_stat.length() > 2) {
												segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_2digi");	
											}
											else {
												segmentedControlButton.icon_area_stat = getResourceID("drawable/red_pin_1digi");	
											}
										}
										segmentedControlButton.invalidate();
										break;
									}						
								}
							}	
					}				
				}
			}			
		}
		
	}
	
	/**
	 * Search opens search. Home and back in library mode finish the activity; back in app mode
	 * leaves for the home screen from map-only, and otherwise returns to map-only first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("____keycode", keyCode + "");
		Log.d("20131101 onKeyDown", String.format("20131101 keyCode:%d, KEYCODE_HOME:%d", keyCode, KeyEvent.KEYCODE_HOME));
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			pushToSearchView();
			return false;
		case KeyEvent.KEYCODE_HOME:
			Log.d("20131101 KEYCODE_HOME", "20131101 KEYCODE_HOME");
				if (MapClient_Setting.IsUsedAsStaticLibrary) {
					finish();				
				}
				else{
					gps_off(false);
					handle_gps_button_image();
					onBackPressed();					
				 }
			return false;
		case KeyEvent.KEYCODE_BACK:
			if (MapClient_Setting.IsUsedAsStaticLibrary) {
				finish();				
			}
			else {				
				// GPS is switched off without a toast before leaving, then the button image is
				// updated to match.
				if (MapClient_Setting.mapCategory.equals("maponly")) {
					gps_off(false);
					handle_gps_button_image();
					onBackPressed();					
				}
				else {
					changeCategory("maponly");
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void mapSetToolbar1() {
		// Rebuilds the bottom toolbar from scratch each time, for example after an orientation
		// change: a map-only button, as many category buttons as fit, and an all-categories
		// button.
		if(container != null && MapClient_Setting.citycategoryarraysource != null)
		{
			handle_categoryarray_and_list();
			
			if (MapClient_Setting.citycategoryarraysource == null) {
				if (toolbar1 != null) {
					toolbar1.setVisibility(View.INVISIBLE);
				}
			} else {
			
				if (MapClient_Setting.citycategoryarraysource != null) {
					if (toolbar1 != null) {
						
						// The old group is hidden and removed from container before the new
						// group is added.
						toolbar1.setVisibility(View.INVISIBLE);
						container.removeView(toolbar1);
						toolbar1 = null;
					}
					
					// The padding value changes on each rebuild at density 1.0.
					if (MapClient_Setting.device_density == 1.0f)
						toolbar1PaddingTop -= 25;
					
					toolbar1 = new RadioGroup(this);
					toolbar1.setOrientation(RadioGroup.HORIZONTAL);
					toolbar1.setGravity(Gravity.CENTER);
					if(!MapClient_Setting.IsUsedAsStaticLibrary) toolbar1.setVisibility(View.VISIBLE);
					else toolbar1.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.setMargins(0, 0, 0, (int)(MapClient_Setting.device_density*6.0f));
					toolbar1.setLayoutParams(lp);
						
					// IDs are stored in display order; toolbarIDList indexes are the positions
					// used by selectToolbarIndex, onCheckedChanged and the badge methods.
					toolbarIDList = new ArrayList<Integer>();

				SegmentedControlButton imgb = new SegmentedControlButton(this);
				
				imgb.setText(getResourceID("string/MapClient_MapCategory_maponly"));
				imgb.textIDForUnselect = getResourceID("string/MapClient_Undo");
				imgb.iconID = getResourceID("drawable/btn_search_d");
				imgb.iconID2 = getResourceID("drawable/btn_undo_u");
				imgb.iconBackGround = getResourceID("drawable/menu_left");
				imgb.LeftCenterRight = "Left";
				toolbar1.addView(imgb);
				
				toolbarIDList.add(imgb.getId());
				
				// The map-only button doubles as search: tapped in map-only it opens search,
				// otherwise it returns to map-only.
				imgb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MapClient_Setting.mapCategory.equals("maponly")) 
						{
							pushToSearchView();
						} else {
							changeCategory("maponly");
						}
					}
				});
				
				// Number of category buttons that fit between the first and the last button
				MapClient_Setting.displayCat = MapClient_Setting.currentWidth / MapClient_Setting.get_segmentControlButtonWidth() - 2;
				// displayCat is the screen width in button widths minus the two end buttons; 1080
				// px with 180 px buttons gives 6 - 2 = 4 category buttons.
				for(int i = 0; i < categoryArray.length && i < MapClient_Setting.displayCat; i++)
				{
					SegmentedControlButton imgb2 = new SegmentedControlButton(this);
					int categoryTextID = 0;
					// Census uses its separate title string for the button label.
					if(categoryArray[i].equals("gcensus"))
					{
						categoryTextID = getResourceID(String.format("string/MapClient_MapCategory_%s_title",categoryArray[i]));
					}
					else
					{
						categoryTextID = getResourceID(String.format("string/MapClient_MapCategory_%s",categoryArray[i]));
					}	
					
					imgb2.setText(categoryTextID);
					imgb2.iconID = getResourceID(String.format("drawable/btn_%s_d",categoryArray[i]));
					imgb2.iconID2 = getResourceID(String.format("drawable/btn_%s_u",categoryArray[i]));
					imgb2.iconBackGround = getResourceID("drawable/menu_center");
					
					toolbar1.addView(imgb2);
					toolbarIDList.add(imgb2.getId());
	            }
				
				SegmentedControlButton imgb2 = new SegmentedControlButton(this);
				imgb2.setText(getResourceID("string/MapClient_AllCategories"));
				imgb2.iconID = getResourceID("drawable/btn_othercategories_d");
				imgb2.iconID2 = getResourceID("drawable/btn_othercategories_u");
				imgb2.iconBackGround = getResourceID("drawable/menu_right");
				imgb2.LeftCenterRight = "Right";
				
				toolbar1.addView(imgb2);
				toolbarIDList.add(imgb2.getId());
				imgb2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pushToAllCategory();
					}
				});
				
				
				// The all-categories button ID is kept in the shared setting, since the button is
				// recreated on each rebuild.
				MapClient_Setting.allCategoryButtonID = imgb2.getId();



				if (MapClient_Setting.mapCategory.equals("maponly")) 
				{
					imgb.setChecked(true);
				} 
				
				// The initial selection is set before the listener is attached, so it does not
				// trigger a category change.
				selectToolbarIndex(getCategoryPositionByCategoryString(MapClient_Setting.mapCategory));
					
					toolbar1.setOnCheckedChangeListener(this);

					
					
					if(MapClient_Setting.map_full_screen == false)
		    		{
					
						if (!MapClient_Setting.IsUsedAsStaticLibrary)
							toolbar1.setVisibility(View.VISIBLE);
						else if (MapClient_Setting.IsUsedAsStaticLibrary) toolbar1.setVisibility(View.INVISIBLE);
		    		}
		    		else
		    		{
		    			toolbar1.setVisibility(View.INVISIBLE);
		    		}
					// The new group is added to the container only after its visibility has been
					// settled for the current screen mode.
					container.addView(toolbar1);
				}
			}
		
			// Badges are refilled from the stored statistics, since the rebuilt buttons start
			// without counts.
			handle_area_stat(null);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The first and the last button are handled by their own click listeners
		if (toolbarIDList != null
				&& toolbarIDList.indexOf(checkedId) != 0
				&& toolbarIDList.indexOf(checkedId) != toolbarIDList.size() - 1)
		{
			if (categoryArray != null)
				try {
					// Button index i selects categoryArray[i - 1]; an index without a category
					// throws and is ignored.
					changeCategory(categoryArray[toolbarIDList.indexOf(checkedId) - 1 ]); 
				}
				catch (Exception exer) {
					
				}
		}
	}
	
	
	/**
	 * Looks up a resource by "type/name", e.g. "string/MapClient_Total", in this package.
	 * getIdentifier returns 0 when nothing matches; -1 only comes from an exception.
	 */
	public int getResourceID(String resourceName) {
		int resID = -1;
		try {
			resID = this.getResources().getIdentifier(resourceName, null,
	        		this.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resID;
	}
	
	public static int getResId(String variableName, Class<?> c)
	{
		try
		{
	        // Reads a static int field, such as an R constant, by reflection; for a static field
	        // the object argument of getInt is ignored. Returns -1 if the field is missing.
	        Field idField = c.getDeclaredField(variableName);
	        return idField.getInt(idField);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return -1;
	    } 
	}
	
	@Override
	public int main_getResourceID(String name) {
		return getResourceID(name);
	}
	
	/**
	 * City changes are handled entirely by the map view.
	 */
	public void changeCity(final String cityname)
	{
		mainview1.changeCity(cityname);
	}
	
	/**
	 * Builds four top button groups, each starting with an empty spacer button. The button fields
	 * are reassigned per group, so each listener is attached to the button just created.
	 */
	public void loadTopbar(){
		ImageView image = (ImageView) findViewById(R.id.main_topbarbackground);
		
		// Every group starts hidden; reloadTopbar makes at most one visible for the current
		// category.
		toolbarTopThreeItems = (RadioGroup) findViewById(R.id.radioGroupThreeItems);
		toolbarTopThreeItems.setVisibility(View.INVISIBLE);
		toolbarTopThreeItems.setOrientation(RadioGroup.HORIZONTAL);
		toolbarTopThreeItems.setBackgroundColor(Color.GREEN);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopThreeItems.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopThreeItems.addView(topbarButtonHotspot);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top bar background is sized to the hotspot icon's height plus 10 px.
		layoutParams.height = BitmapFactory.decodeResource(MapClient_Android_Activity.this.getResources(),Appli.getResourceID("drawable/btn_hotspot_u")).getHeight() + 10;
		image.setLayoutParams(layoutParams);
		
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopThreeItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
		
		
		
		
		
		
		// In this group the hotspot button gets no click listener; the filter button opens
		// filtering.
		toolbarTopThreeItemsNoHotSpots = (RadioGroup) findViewById(R.id.radioGroupThreeItemsNoHotSpots);
		toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
		toolbarTopThreeItemsNoHotSpots.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopThreeItemsNoHotSpots.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonHotspot);
		
				
				 
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonFilter);
		
		
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopThreeItemsNoHotSpots.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
		
		
		
		
		// The four-item group is the one reloadTopbar shows for map-only and for categories
		// without a special group.
		toolbarTopFourItems = (RadioGroup) findViewById(R.id.radioGroupFourItems);
		toolbarTopFourItems.setVisibility(View.INVISIBLE);
		toolbarTopFourItems.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopFourItems.addView(toolbarButtonCenter);
		
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopFourItems.addView(topbarButtonHotspot);
		
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		
		
		
		
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonFilter);
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopFourItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
		
		
		
		
		
		// The five-item group, shown for the bus category, adds a bus listing button that opens
		// the search screen.
		toolbarTopFiveItems = (RadioGroup) findViewById(R.id.radioGroupFiveItems);
		toolbarTopFiveItems.setVisibility(View.INVISIBLE);
		toolbarTopFiveItems.setOrientation(RadioGroup.HORIZONTAL);
		
		toolbarButtonCenter = new SegmentedControlButton(this);
		toolbarButtonCenter.setText("");
		
		toolbarTopFiveItems.addView(toolbarButtonCenter);
		topbarButtonHotspot = new SegmentedControlButton(this);
		topbarButtonHotspot.setText("");
		topbarButtonHotspot.iconID = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.iconID2 = getResourceID("drawable/btn_hotspot_u");
		topbarButtonHotspot.LeftCenterRight = "Right";
		toolbarTopFiveItems.addView(topbarButtonHotspot);
		topbarButtonHotspot.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushToHotspotView();
		}
	});
		topbarButtonBusNo = new SegmentedControlButton(this);
		topbarButtonBusNo.setText("");
		topbarButtonBusNo.iconID = getResourceID("drawable/btn_buslisting");
		topbarButtonBusNo.iconID2 = getResourceID("drawable/btn_buslisting");
		topbarButtonBusNo.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonBusNo);
		topbarButtonBusNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSearchView();
			}
		});	
		 
		topbarButtonFilter = new SegmentedControlButton(this);
		topbarButtonFilter.setText("");
		topbarButtonFilter.iconID = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.iconID2 = getResourceID("drawable/more_icon_v4");
		topbarButtonFilter.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonFilter);
		topbarButtonFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToFiltering();
			}
		});
		
		
		topbarButtonShare = new SegmentedControlButton(this);
		topbarButtonShare.setText("");
		topbarButtonShare.iconID = getResourceID("drawable/btn_share_u");
		topbarButtonShare.iconID2 = getResourceID("drawable/btn_share_u");
		topbarButtonShare.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonShare);
		topbarButtonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToSharingPage();
			}
		});
		
		
		topbarButtonBookmarks = new SegmentedControlButton(this);
		topbarButtonBookmarks.setText("");
		topbarButtonBookmarks.iconID = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.iconID2 = getResourceID("drawable/btn_bookmark_u");
		topbarButtonBookmarks.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonBookmarks);
		topbarButtonBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToBookmarks();
			}
		});
		
		
		topbarButtonAddBookmark = new SegmentedControlButton(this);
		topbarButtonAddBookmark.setText("");
		topbarButtonAddBookmark.iconID = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.iconID2 = getResourceID("drawable/btn_addbookmark_u");
		topbarButtonAddBookmark.LeftCenterRight = "RightRight";
		toolbarTopFiveItems.addView(topbarButtonAddBookmark);
		topbarButtonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookmark("Current");
			}
		});	
	}

	/**
	 * Library mode with a title shows only that title. Otherwise listing, bus and census
	 * categories show a title label in place of the search box, and the category decides which top
	 * button group appears and the search box width.
	 */
	public void reloadTopbar(){
		if(MapClient_Setting.IsUsedAsStaticLibrary){
			if(MapClient_Setting.Library_Title != null){			
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.VISIBLE);
					topbarTextView1.setText(MapClient_Setting.Library_Title);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.INVISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}		
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}
				
				
			}
		}
		else{
			if(MapClient_Setting.mapCategory.equals("glist") || MapClient_Setting.mapCategory.equals("glistcis") || MapClient_Setting.mapCategory.equals("gtran")|| MapClient_Setting.mapCategory.equals("gbus")|| MapClient_Setting.mapCategory.equals("gcensus")){
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.VISIBLE);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.INVISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.INVISIBLE);
				}			
			}
			else{
				if(topbarTextView1!=null){
					topbarTextView1.setVisibility(View.INVISIBLE);
				}
				if(topbarEditText1!=null){
					topbarEditText1.setVisibility(View.VISIBLE);
				}
				if(topbarButtonFake1!=null){
					topbarButtonFake1.setVisibility(View.VISIBLE);
				}
			}		
			changeTopbarTitle();
			// Search box width is the screen width minus four button widths and 5 px; 1080 px with
			// 120 px buttons gives 595 px. The bus group subtracts five widths.
			if(MapClient_Setting.mapCategory.equals("maponly") || MapClient_Setting.mapCategory.equals("da04") ){
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}		
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);		
			}
			else if(MapClient_Setting.mapCategory.equals("gbus")){
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*5+5);
			}
			else if(MapClient_Setting.mapCategory.equals("gcensus")){
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.VISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.INVISIBLE);
				}		
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}		
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.VISIBLE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.VISIBLE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);
		
			}
			else{
				if(toolbarTopThreeItemsNoHotSpots!=null){
					toolbarTopThreeItemsNoHotSpots.setVisibility(View.INVISIBLE);
				}
				if(toolbarTopFourItems!=null){
					toolbarTopFourItems.setVisibility(View.VISIBLE);
				}
				if(toolbarTopThreeItems!=null){
					toolbarTopThreeItems.setVisibility(View.INVISIBLE);			
				}			
				if(toolbarTopFiveItems!=null){
					toolbarTopFiveItems.setVisibility(View.INVISIBLE);
				}	
				if(relGcensusIcon!=null){
					relGcensusIcon.setVisibility(View.GONE);	
				}
				if(relGcensusTitleBar!=null){
					relGcensusTitleBar.setVisibility(View.GONE);
				}
				MapClient_Setting.topBarEditTextWidth=MapClient_Setting.currentWidth-(MapClient_Setting.TopBarRightWidth*4+5);		
			}
		}  
	}
	
	/**
	 * Sets the title text and gravity for the category, truncates long census titles by density,
	 * and sizes the text: 15 for titles over four characters at density 1.5 or above, 19.5 for
	 * shorter ones, 15 at lower densities.
	 */
	public void changeTopbarTitle(){
		if(MapClient_Setting.mapCategory.equals("gbus")){
			if(topbarTextView1!=null){
				topbarTextView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				if(MapClient_Setting.gbus_SelectedName==null){
					topbarTextView1.setText(String.format("  %s",getString(R.string.MapClient_FindBusStop)));
				}
				else{
					topbarTextView1.setText(String.format("  %s%s",getString(R.string.MapClient_To),MapClient_Setting.gbus_SelectedName));
				}			
			}
		}
		else if(MapClient_Setting.mapCategory.equals("glist") || MapClient_Setting.mapCategory.equals("glistcis") || MapClient_Setting.mapCategory.equals("gtran") || MapClient_Setting.mapCategory.equals("gcensus")){	
			if(topbarTextView1!=null){	
				topbarTextView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				topbarTextView1.setText(String.format("  %s",getResources().getString(getResourceID(String.format("string/MapClient_MapCategory_%s",MapClient_Setting.mapCategory)))));
				if(MapClient_Setting.mapCategory.equals("gcensus")){
					relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title);
					// Census titles over 17 characters are cut: at densities 2 and up, and 1 to
					// 1.5, a title under 23 characters keeps all text plus "...", longer ones keep
					// 23; 1.5 to 2 keeps 18; below 1 keeps up to 19.
					if(MapClient_Setting.gcensus_dialog_title.length()>17){
						if(MapClient_Setting.device_density>=4){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}				
						}
						else if(MapClient_Setting.device_density>=3 && MapClient_Setting.device_density<4){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}	
						}
						else if(MapClient_Setting.device_density>=2){
							if(MapClient_Setting.gcensus_dialog_title.length()<23){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
							}
						}
						else{
							if(MapClient_Setting.device_density>=1.5 && MapClient_Setting.device_density<2){
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 18)+"...");
							}
							else if(MapClient_Setting.device_density>=1 && MapClient_Setting.device_density<1.5){														
								if(MapClient_Setting.gcensus_dialog_title.length()<23){
									relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, MapClient_Setting.gcensus_dialog_title.length())+"...");
								}
								else{
									relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, 23)+"...");
								}		
								relGcensusTitle.setPadding(10, 0, 0, 0);
							}
							else{
								relGcensusTitle.setText(MapClient_Setting.gcensus_dialog_title.substring(0, Math.min(19, MapClient_Setting.gcensus_dialog_title.length()))+"...");
							}
						}
					}
				}
			}		
		}
		else{	
			if(topbarTextView1!=null){		
				topbarTextView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				try{
					topbarTextView1.setText(getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)));	
				}
				catch (Exception ex) {
					if (MapClient_Setting.map_test) {
						displayText("main topbarTextView1 set Text exception");
					}									
				}
			}
		}
		if(topbarTextView1!=null){	
			if(MapClient_Setting.device_density>=1.5){
				if(topbarTextView1.getText().toString().trim().length()>4){
					topbarTextView1.setTextSize((float) 15);
				}
				else{
					topbarTextView1.setTextSize((float) 19.5);
				}
			}
			else{				
					topbarTextView1.setTextSize((float) 15);
			}			
		}
	}
	
	
	/**
	 * Switches category only when it differs. It updates the toolbar and top bar, sets the search
	 * box hint, clears list-all, loads points or stops the spinner for map-only, and refreshes
	 * tips; any exception is swallowed.
	 */
	public void changeCategory(String toMapCategoryString){
		try{
			if(!MapClient_Setting.mapCategory.equals(toMapCategoryString)){
				MapClient_Setting.mapCategory=toMapCategoryString;
				// -1 means no point is highlighted, so an old index is not reused against the new
				// category's points.
				MapClient_Setting.RootViewSelectedIndex=-1;
				// The category is assigned before selecting the button, so the checked-change
				// callback finds no change to make.
				selectToolbarIndex(getCategoryPositionByCategoryString(toMapCategoryString));
				
				
				reloadTopbar();
				
					if(topbarButtonFake1!=null){		
						if(!MapClient_Setting.mapCategory.equals("glist") && !MapClient_Setting.mapCategory.equals("glistcis") && !MapClient_Setting.mapCategory.equals("gtran")&& !MapClient_Setting.mapCategory.equals("gbus")&& !MapClient_Setting.mapCategory.equals("gcensus")){
							// A result of 0 or -1 is treated as no search-box string existing for
							// this category, and the box is left blank.
							if(getResourceID(String.format("string/MapClient_SearchBoxText_%s", MapClient_Setting.mapCategory))>0){
								if(MapClient_Setting.device_density==1){
									topbarButtonFake1.setText((String.format(" %s", this.getString(getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory))))));
								}
								else{
									topbarButtonFake1.setText(String.format(" %s",this.getString(getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)))));
								}
							}
							else{
								topbarButtonFake1.setText("");	
							}		
						}
						else{
							topbarButtonFake1.setText("");	
						}				
					}
					
				
			
					// Redraws at once so the previous category's points disappear while new ones
					// load.
					mainview1.invalidate();
				
				if(buttonListAll!=null){
					buttonListAll.setVisibility(View.INVISIBLE);
				}
				
				
				if(MapClient_Setting.mapCategory.equals("maponly")){
					stopLoading();
				}
				else{
					mainview1.getDataPoint(true,false);
				}
				// refresh the map tips every time the category changes
				getMapTipsFromServer();					
			
			}	
			
		}
		catch(Exception ex){
		}
	}
	

	
	
	
	/**
	 * Stores the new orientation and size, lets the map view adapt, rebuilds the bottom toolbar
	 * for the new width and dismisses any open point dialog.
	 */
	public void reloadOrientation(Configuration newConfig){
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MapClient_Setting.PortraitOrLandscape=false;
        }
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			MapClient_Setting.PortraitOrLandscape=true;
        }
		Display display = getWindowManager().getDefaultDisplay();
		MapClient_Setting.setCurrentWidth(display.getWidth());
		MapClient_Setting.setCurrentHeight(display.getHeight()); 
		MapClient_Setting.currentWidth_custom_imageView=display.getWidth();
		MapClient_Setting.currentHeight_custom_imageView=display.getHeight(); 
		if(mainview1!=null){
			mainview1.reloadOrientation(newConfig);
			mapSetToolbar1();
			if(MapClient_Setting.mapCategory.equals("maponly")){
				if(buttonListAll!=null){
					buttonListAll.setVisibility(View.INVISIBLE);
				}					
			}
		}
		if(builder!=null){
			builder.dismiss();
		}
		
	}
	
	/**
	 * Receives configuration changes the activity handles itself, instead of being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		reloadOrientation(newConfig);
		
		
	}
	
	/**
	 * Message 5 after 500 ms highlights the point, then message 6 after 1000 ms opens its list, so
	 * the map shows the new point before the dialog appears.
	 */
	private void showRootView_Preview_Or_Next_Delay(int pointIndex){
		DelayCallHandler delayCall = new DelayCallHandler();
    	Message msg = new Message();
        msg.arg1 = 5;
        msg.arg2 = pointIndex;
        delayCall.sendMessageDelayed(msg, 500);
        
        DelayCallHandler delayCall_2 = new DelayCallHandler();
    	Message msg_2 = new Message();
        msg_2.arg1 = 6;
        msg_2.arg2 = pointIndex;
        delayCall_2.sendMessageDelayed(msg_2, 1000);
		
	}
	/**
	 * Wraps at both ends: with four points, previous from index 0 goes to 3 and next from index 3
	 * goes to 0.
	 */
	public void showRootView_Preview_Or_Next(boolean preview){
		int currentCategoryNumberPoint = mainview1.getCurrentCategoryNumberPoint();
		if(preview){
			//previous point, wrapping around to the last one
			if(MapClient_Setting.RootViewSelectedIndex==0){
				showRootView_Preview_Or_Next_Delay(currentCategoryNumberPoint-1);
			}
			else{
				showRootView_Preview_Or_Next_Delay(MapClient_Setting.RootViewSelectedIndex-1);
			}
		}
		else{//next point, wrapping around to the first one
			if((MapClient_Setting.RootViewSelectedIndex+1)<currentCategoryNumberPoint){
				showRootView_Preview_Or_Next_Delay(MapClient_Setting.RootViewSelectedIndex+1);
			}
			else{
				showRootView_Preview_Or_Next_Delay(0);
			}
		}
		mainview1.invalidate();
	}

	/**
	 * The neutral button steps forward and the positive button steps back; other buttons do
	 * nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog,int button){
		switch(button){
		case DialogInterface.BUTTON_NEUTRAL:
			//next
			showRootView_Preview_Or_Next(false);
			break;					
		case DialogInterface.BUTTON_POSITIVE:
			//previous
			showRootView_Preview_Or_Next(true);
			break;					
		}

	}	
	

	

	
	/**
	 * Marks the point as selected and redraws so the map highlights it.
	 */
	private void showRootView_Point_PopUp(int pointIndex){
		MapClient_Setting.RootViewSelectedIndex=pointIndex;
		mainview1.invalidate();
	}
	
	
	
	/**
	 * Logs the request, then opens the dialog with every loaded point (-999).
	 */
	public void listOutAllRecord(){
		xmlAsync_for_Log_ListAll.XMLAsync_download(this,"Log_ListAll",String.format(MapClient_Setting.Log_ListAll_DataFeed, MapClient_Setting.lang,MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));
		showRootView(-999);
	}
	public void addPageView_mappointlog(){
		MapClient_Setting.pointCounter=MapClient_Setting.pointCounter+1;
	}

	/**
	 * Builds and shows the point-list dialog for all results (-999) or for one map point's group.
	 * Any exception is logged and the dialog is not shown.
	 */
	@Override
	public void showRootView(int selectedIndex) {

		try
		{
			addPageView_mappointlog();
			
			// The page counter is bumped before this check, so it also counts attempts with no
			// results.
			if (mainview1.checkPointListHaveResult() == false)
				return;
			MapClient_Setting.RootViewSelectedIndex = selectedIndex;
			builder = new Dialog(this);

			if (MapClient_Setting.mapCategory.equals("gcensus")) {
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			builder.setContentView(R.layout.custom_dialog);
			listview1 = (ListView) builder
					.findViewById(R.id.custom_dialog_listview1);
			custom_dialog_gcensus_topbar = (RelativeLayout) builder
					.findViewById(R.id.custom_dialog_gcensus_topbar);
			custom_dialog_gcensus_topbar.setVisibility(View.GONE);

			builder.setCancelable(true);
			builder.setCanceledOnTouchOutside(true);
			// Tapping a row stores the item in the shared setting and opens the matching detail
			// screen; rows beyond the current list are ignored.
			listview1
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int position, long id) {
							MapClient_Setting.MapCurrentPushViewCategory = "RootViewActivity";
							 Log.d("____mapCategory",MapClient_Setting.mapCategory);
							if (MapClient_Setting.mapCategory
									.equals("glist")) {
								if(position < listOfGlistAItem.size()){
									MapClient_Setting.glistAItem = listOfGlistAItem
											.get(position);
									MapClient_Setting.glist_detail_listtype = MapClient_Setting.glist_listtype;
									Intent intent = new Intent(
											MapClient_Android_Activity.this,
											Glist_Detail_Activity.class);
									startActivity(intent);
								}

							} else if (MapClient_Setting.mapCategory
									.equals("glistcis")) {
								if(position < listOfGlistcisAItem.size()){
								MapClient_Setting.glistcisAItem = listOfGlistcisAItem
										.get(position);
								MapClient_Setting.glistcis_detail_listtype = MapClient_Setting.glistcis_listtypeControl;
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Glistcis_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gtran")) {

								if(position < listOfGtranAItem.size()){
								MapClient_Setting.gtranAItem = listOfGtranAItem
										.get(position);
								MapClient_Setting.IsGtranBookmark = false;
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Gtran_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gbus")) {

								if(position < listOfGbusAItem.size()){
								MapClient_Setting.gbusAItem = listOfGbusAItem
										.get(position);
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Gbus_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gcensus")) {

								if(position < listOfGcensusAItem.size()){
									MapClient_Setting.gcensusAItem = listOfGcensusAItem.get(position);
									startActivity(new Intent(MapClient_Android_Activity.this, Gcensus_Detail_Activity.class));
								}
							} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
								if(position < listOfGiAItem.size()){
									MapClient_Setting.giAItem = listOfGiAItem.get(position);
									MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;
									Intent intent = new Intent(MapClient_Android_Activity.this, Gi_Detail_Activity.class);
									startActivity(intent);
								}
							}

						}
					});

			// -999 lists every result; any other index lists the items grouped under that point
			if (selectedIndex == -999) {
				// -1 clears the highlight because the dialog lists every point rather than one of
				// them.
				MapClient_Setting.RootViewSelectedIndex = -1;
				mainview1.invalidate();

				if (MapClient_Setting.mapCategory
						.equals("glist")) {
					listOfGlistAItem = mainview1.listOfGlistAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGlistAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
							"glist", true,
							new String[listOfGlistAItem.size()], listOfGlistAItem,
							null, null, null, null, null));

				} else if (MapClient_Setting.mapCategory
						.equals("glistcis")) {
					listOfGlistcisAItem = mainview1.listOfGlistcisAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGlistcisAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter_Thumbnail(
							this,
							"glistcis",
							true,
							new String[listOfGlistcisAItem.size()],
							null,
							listOfGlistcisAItem,
							null, null, null, null));
				} else if (MapClient_Setting.mapCategory
						.equals("gtran")) {
					listOfGtranAItem = mainview1.listOfGtranAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGtranAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter(this,
							"gtran", false,
							new String[listOfGtranAItem.size()], null, null,
							listOfGtranAItem, null, null, null, null));
				} else if (MapClient_Setting.mapCategory
						.equals("gbus")) {
					listOfGbusAItem = mainview1.listOfGbusAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGbusAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter(this,
							"gbus", false,
							new String[listOfGbusAItem.size()], null, null, null,
							listOfGbusAItem, null, null,null));
				} else if (MapClient_Setting.mapCategory.equals("gcensus")) {
					listOfGcensusAItem = mainview1.listOfGcensusAItem.list;

					TreeSet<String> hFlat = new TreeSet<String>();
					for (GcensusAItem aItem : listOfGcensusAItem) {
						String house = "本港 ";
						String houseprice = aItem.ordcol3 == null ? " - " : "$" + aItem.ordcol3;
						hFlat.add(house + houseprice + " ");
						
						if (aItem.DB_C != null) {
							String flat = aItem.DB_C + " $" + aItem.ordcol2 + " ";
							hFlat.add(flat);
						}
					}

					TextView mTitle = (TextView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar_labTitle);
					mTitle.setText(MapClient_Setting.gcensus_dialog_title);
					builder.setTitle(MapClient_Setting.gcensus_dialog_title);

					custom_dialog_gcensus_topbar.setVisibility(View.VISIBLE);
					custom_dialog_gcensus_topbar.setPadding(2, 2, 2, 0);
					
					ImageView imagePopupIcon = (ImageView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_detailicon);
					imagePopupIcon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent i = new Intent(MapClient_Android_Activity.this, MapClient_Android_Activity_Gcensus_Intro .class);
							startActivity(i);
						}
					});
					
					RelativeLayout dialogCensusTitleBar = (RelativeLayout) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar);
					dialogCensusTitleBar.setBackgroundColor(Color.BLACK);
					
					listview1.setPadding(2, 0, 2, 0);

					listview1.setAdapter(new MyArrayAdapter(this,
							"gcensus", false,
							new String[listOfGcensusAItem.size()], null, null,
							null, null, listOfGcensusAItem, null,null));
				} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
					// Thumbnails are used if any point has a non-blank photo link.
					boolean thumbnail = false;
					for (int i = 0; i < mainview1.listOfGiAItem.list.size(); i++) {
						if (mainview1.listOfGiAItem.list.get(i).photolink != null && 
								!mainview1.listOfGiAItem.list.get(i).photolink.trim().equals("")) {
							thumbnail = true;
							break;
						}
					}
					listOfGiAItem = mainview1.listOfGiAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(R.string.MapClient_Total),
							listOfGiAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));
					
					listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
							MapClient_Setting.mapCategory, thumbnail,
							new String[listOfGiAItem.size()], null, null,
							null, null, listOfGiAItem,null));
				}
			} else
			{
				if (selectedIndex != -999) {
					if (MapClient_Setting.mapCategory
							.equals("glist")) {
						// DGrouped lists indexes into the full item list, so "0,4,7" shows items
						// 0, 4 and 7 and the title counts 3.
						if(selectedIndex < mainview1.listOfGlistDItem.size()){
						String[] grouped = mainview1.listOfGlistDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGlistAItem = new ArrayList<GlistAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGlistAItem.add(mainview1.listOfGlistAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGlistAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								"glist", true,
								new String[listOfGlistAItem.size()],
								listOfGlistAItem, null, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("glistcis")) {
						if(selectedIndex < mainview1.listOfGlistcisDItem.size()){
						String[] grouped = mainview1.listOfGlistcisDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGlistcisAItem = new ArrayList<GlistcisAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGlistcisAItem
									.add(mainview1.listOfGlistcisAItem.list
											.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGlistcisAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								"glistcis", true,
								new String[listOfGlistcisAItem.size()], null,
								listOfGlistcisAItem, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gtran")) {
						if(selectedIndex < mainview1.listOfGtranDItem.size()){
						String[] grouped = mainview1.listOfGtranDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGtranAItem = new ArrayList<GtranAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGtranAItem.add(mainview1.listOfGtranAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGtranAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter(this,
								"gtran", false,
								new String[listOfGtranAItem.size()], null,
								null, listOfGtranAItem, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gbus")) {
						if(selectedIndex < mainview1.listOfGbusDItem.size()){
						String[] grouped = mainview1.listOfGbusDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGbusAItem = new ArrayList<GbusAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGbusAItem.add(mainview1.listOfGbusAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGbusAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter(this,
								"gbus", false,
								new String[listOfGbusAItem.size()], null, null,
								null, listOfGbusAItem, null, null,null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gcensus")) {

						if(selectedIndex < mainview1.listOfGcensusDItem.size()){
						String[] grouped = mainview1.listOfGcensusDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGcensusAItem = new ArrayList<GcensusAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGcensusAItem.add(mainview1.listOfGcensusAItem.list
									.get(Integer.parseInt(grouped[i])));

						Iterator<GcensusAItem> iter;
						TreeSet<String> hFlat = new TreeSet<String>();
						iter = listOfGcensusAItem.iterator();
						while (iter.hasNext()) {
							GcensusAItem aItem = iter.next();

							String house = "本港 ";
							String houseprice = aItem.ordcol3 == null ? " - " : "$" + aItem.ordcol3;
							hFlat.add(house + houseprice + " ");
							
							String flat = aItem.DB_C + " $" + aItem.ordcol2 + " ";
							hFlat.add(flat);
						}

						RelativeLayout dialogCensusTitleBar = (RelativeLayout) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar);

						dialogCensusTitleBar.setBackgroundColor(Color.BLACK);

						TextView mTitle = (TextView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar_labTitle);
						mTitle.setText(MapClient_Setting.gcensus_dialog_title);
						builder.setTitle(MapClient_Setting.gcensus_dialog_title);

						custom_dialog_gcensus_topbar.setVisibility(View.VISIBLE);
						custom_dialog_gcensus_topbar.setPadding(2, 2, 2, 0);
						
						ImageView imagePopupIcon = (ImageView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_detailicon);
						imagePopupIcon.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent i = new Intent(MapClient_Android_Activity.this, MapClient_Android_Activity_Gcensus_Intro.class);
								startActivity(i);
							}
						});
						
						listview1.setPadding(2,0, 2, 0);

						listview1.setAdapter(new MyArrayAdapter(
								this,
								"gcensus",
								false,
								new String[listOfGcensusAItem.size()],
								null,
								null,
								null, null, listOfGcensusAItem, null,null));
						}
					} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
						if(selectedIndex < mainview1.listOfGiDItem.size()){
						String[] grouped = mainview1.listOfGiDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGiAItem = new ArrayList<GiAItem>();
						boolean thumbnail = false;
						for (int i = 0; i < grouped.length; i++) {
							listOfGiAItem.add(mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])));
							
							if (mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])).photolink 
									!= null && !mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])).photolink.trim().equals("")) {
								thumbnail = true;
							}
						}
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(R.string.MapClient_Total),
								listOfGiAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));
						
						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								MapClient_Setting.mapCategory, thumbnail,
								new String[listOfGiAItem.size()], null, null,
								null, null, listOfGiAItem,null));
						}
					}
				}

			}

			// Buttons are laid out 100 ms later by message 17, after the dialog is shown and has a
			// size to measure.
			DelayCallHandler dch = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 17;
			dch.sendMessageDelayed(msg, 100L);

			builder.show();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("Show root exception","Show root exception");
		}
	}

	/**
	 * Lays out the dialog's buttons and height from measured sizes. With more than one point there
	 * are next and close buttons of half width each; otherwise close spans the width. Any
	 * exception, such as no focused view, leaves the layout unchanged.
	 */
	public void show_custom_dialog_and_get_dialog_width() {
		try {

			final Button dialog_btn1 = (Button) builder.findViewById(R.id.custom_dialog_btn1);

			final Button dialog_btn2 = (Button) builder.findViewById(R.id.custom_dialog_btn2);
			
			dialog_btn2.setVisibility(Button.VISIBLE);
			// listener
			dialog_btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						if(builder != null && builder.isShowing()){
							builder.dismiss();
						}
						
					}catch(Exception e){}
				}
			});
			
			
			if(mainview1.getCurrentCategoryNumberPoint() > 1 && MapClient_Setting.RootViewSelectedIndex != -999){
				dialog_btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							if(builder != null && builder.isShowing()){
								builder.dismiss();
							}
						}catch(Exception e){}
						showRootView_Preview_Or_Next(false);
					}
				});
				dialog_btn1.setVisibility(Button.VISIBLE);
				
				// layout
				RelativeLayout.LayoutParams frameParams_l = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()/2 , dialog_btn1.getHeight());
				// For a focused width of 600 px each button is 300 px and the left one has a 300
				// px right margin.
				frameParams_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_l.setMargins(0, 0, builder.getCurrentFocus().getWidth()/2, 0);
				dialog_btn1.setLayoutParams(frameParams_l);
				
				// layout
				RelativeLayout.LayoutParams frameParams_r = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()/2 , dialog_btn2.getHeight());
				frameParams_r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_r.setMargins(builder.getCurrentFocus().getWidth()/2, 0, 0, 0);
				dialog_btn2.setLayoutParams(frameParams_r);
				
			}else{
				dialog_btn1.setVisibility(Button.INVISIBLE);
				
				// layout
				RelativeLayout.LayoutParams frameParams_r = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()   , dialog_btn2.getHeight());
				frameParams_r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_r.setMargins(0, 0, 0, 0);
				dialog_btn2.setLayoutParams(frameParams_r);
			}

			// main layout

			if(MapClient_Setting.PortraitOrLandscape){
				// 直向
				int caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*150);
				// In portrait the list height cap is the screen height minus 150 dp; a shorter
				// list uses its own height minus 40 dp, with census variants. At density 2, height
				// 1920 and list 800 px, this gives 720 and the layout 300 + 720 = 1020 px.
				if(listview1.getHeight() <= caculate_max_heigt){
					caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
					if(MapClient_Setting.mapCategory.equals("gcensus")){
						caculate_max_heigt = listview1.getHeight() + (int)(MapClient_Setting.device_density*50);
						if(MapClient_Setting.device_density >= 1.5 && MapClient_Setting.device_density < 2){
							caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
						} else if(MapClient_Setting.device_density >= 1 && MapClient_Setting.device_density < 1.5 && getResources().getDisplayMetrics().heightPixels > 1000){
							caculate_max_heigt = listview1.getHeight() + (int)(MapClient_Setting.device_density*200);
						}
					}
				}
				
				RelativeLayout mainlayout = (RelativeLayout)builder.findViewById(R.id.custom_dialog_mainlayout);
				FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(mainlayout.getWidth(),(int)(150*MapClient_Setting.device_density) + caculate_max_heigt);
				mainlayout.setLayoutParams(paras);
			}else{
				if(!MapClient_Setting.PortraitOrLandscape){
					// 橫向
					int caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*150);
					
					// In landscape a list taller than the cap is limited to the screen height
					// minus 260 dp; otherwise its height minus 40 dp is used.
					if(listview1.getHeight() > caculate_max_heigt){
						caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*260);
						
					}else{
						caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
					}
					RelativeLayout mainlayout = (RelativeLayout)builder.findViewById(R.id.custom_dialog_mainlayout);
					FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(mainlayout.getWidth(),(int)(150*MapClient_Setting.device_density) + caculate_max_heigt);
					mainlayout.setLayoutParams(paras);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Posts message 9 after the given delay, carrying the incremented animation counter.
	 */
	public void delay_clear_animation(int delayms) {

		DelayCallHandler delayCall = new DelayCallHandler();
		Message msg = new Message();
		msg.obj = String.format("%d", ++lastMapAnimationDelay);
		msg.arg1 = 9;
		delayCall.sendMessageDelayed(msg, delayms);

	}

	/** display msg using toast */
	@Override
	public void displayText(String msg) {
		// Shows a short toast; also used for debug messages when map_test is on.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** request the map tips feed for the current city and category */
	public void getMapTipsFromServer() {
		// Library mode never requests tips.
		if (!MapClient_Setting.IsUsedAsStaticLibrary) {
			if (MapClient_Setting.map_test) {
				displayText(String.format("getMapTipsFromServer: cat: %s", MapClient_Setting.mapCategory));
			}
			if (xmlAsync_for_maptips == null) {
				xmlAsync_for_maptips = new XMLAsync();
			}
			xmlAsync_for_maptips.XMLAsync_download(this, "MapTips",
					String.format(MapClient_Setting.MapTips_Data_Feed, MapClient_Setting.city,
							MapClient_Setting.mapCategory, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
							MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
		}
	}

	/**
	 * The change-city item offers two choices; only the first one acts, switching to "hk", and any
	 * choice closes the dialog.
	 */
	@Override
	// option menu
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) {
		/** Menu item call */
		default:
			return super.onOptionsItemSelected(item);
			
		/** Switch City */
		case R.id.menu_item_changeCITY:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setItems(new String[] {"\u5699\u8e1d\u856d\u5699\u8e1d\u856d", "\u5699\u8e1d\u856d\u5699\ufffd" }, 
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						changeCity("hk");
						break;
					}
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		}
		return true;
	}
	
	/**
	 * OK counts the attempt, tags the push so onResume retries GPS, and opens the system location
	 * settings. Cancel removes updates with a toast and sets GPS off.
	 */
	private void To_GPS_Setting_Page(String title, String msg) {

		AlertDialog.Builder builder_gps = new AlertDialog.Builder(this);
		builder_gps.setCancelable(true);

		if(title != null && !title.trim().equals("")){
			builder_gps.setTitle(title);
		}

		if(msg != null && !msg.trim().equals("")){
			builder_gps.setMessage(msg);
		}

		builder_gps.setPositiveButton(
				getResources().getString(R.string.MapClient_OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						++MapClient_Setting.gps_setting_page_tried;
						// tmpCurrentPushView
						MapClient_Setting.MapCurrentPushViewCategory = "GPS_Setting_Activity";
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
						startActivityForResult(intent,0);
					}
				});

		builder_gps.setNegativeButton(
				getResources().getString(R.string.MapClient_Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						stop_location_service(true);
						MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
						handle_gps_button_image();
					}
				});

		AlertDialog alert_gps = builder_gps.create();
		alert_gps.show();

	}

	/**
	 * Ends a GPS attempt. Automatic attempts stop quietly with a hint; user attempts with no valid
	 * fix either offer the settings page once, when both providers are off and it was not yet
	 * tried, or reset the counter, stop and report no location.
	 */
	private void stop_gps() {

		// no try to stop gps before
		if (!afterTriedGPS) {
			// Updates are removed only for an attempt the user did not start; a user attempt keeps
			// its updates unless it is reported as failed below.
			stop_location_service(false);
		}
		// gps request available
		if (MapClient_Setting.gps_valid) {			
			// location service
			if (!check_gps_provider_valid()) {
				MapClient_Setting.gps_valid = false;
			}
		} else {	 
			// no try to stop gps before
			if (!afterTriedGPS) {
				if (!MapClient_Setting.IsUsedAsStaticLibrary) {
					displayText(getString(R.string.MapClient_NoGPSTextSetting));
				}
			} else {

				// After one trip to the settings page the counter blocks a second prompt; the next
				// failure resets it, so the prompt can appear again later.
				if ((MapClient_Setting.gps_setting_page_tried < 1)
						&& (MapClient_Setting.location_gps_enabled == false)
						&& (MapClient_Setting.location_network_enabled == false)) {

					To_GPS_Setting_Page(getString(R.string.MapClient_AskForGPS), "");

				} else {

					// clear
					MapClient_Setting.gps_setting_page_tried = 0;

					stop_location_service(false);

					displayText(getString(R.string.MapClient_NoGPS_Location));
				}
			}
		}

		// Whatever the branch, the map's GPS state and status end up off and the button shows the
		// off image.
		if (mainview1 != null) {
			mainview1.gps_off();
		}

		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;

		handle_gps_button_image();
	}

	/**
	 * Removes this activity's listener from all providers; the flag only controls the toast.
	 */
	@Override
	public void stop_location_service(boolean showTips) {

		if (showTips) {
			displayText(getString(R.string.MapClient_NoGPSTitle));
		}
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	// generate showMapTips every 10 seconds
	public void showMapTips() {
		// Tip x is shown x times ten seconds after the call; three tips show at 0, 10 and 20
		// seconds and the last one stays.
		if (listOfMapTips != null && listOfMapTips.list != null) {
			int size = listOfMapTips.list.size();
			// A new generation makes tips still pending from an earlier call stale.
			++lastMapTipsDelay;
			for (int x = 0; x < size; x++) {
				try {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.obj = new MapTipsDelay(String.format("%d",
							lastMapTipsDelay), listOfMapTips.list.get(x).tips);
					msg.arg1 = 0;
					// Send delay call
					delayCall.sendMessageDelayed(msg, x * 10000);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Showing takes a fresh snapshot of the map into the image view; hiding clears any animation
	 * and hides it only if visible.
	 */
	@Override
	public void mapCache_display_or_not(boolean show) {
		try {
			if (show) {

				if (mainview1 != null) {
					// set ImageView visiable
					mapDrawingCache_ImageView.setVisibility(ImageView.VISIBLE);
					// generate drawing cache
					mainview1.buildDrawingCache(false);
					mapDrawingCache_ImageView.setImageBitmap(mainview1
							.getDrawingCache());// Bitmap
				}

			} else {
				if (!show) {
					if (mapDrawingCache_ImageView.getVisibility() == ImageView.VISIBLE) {
						mapDrawingCache_ImageView.clearAnimation();
						mapDrawingCache_ImageView.setVisibility(ImageView.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			if (MapClient_Setting.map_test) {
				displayText("main mapCache_display_or_not exception");
			}
		}
	}

	/**
	 * Animates the snapshot toward the pinch zoom level about the pinch centre. The scale is
	 * (arrayScaleX at current zoom / cacheMapScaleX) / arrayScaleX at the target, so 2 / 1 / 4
	 * gives 0.5.
	 */
	@Override
	// animate the cached map image towards the new pinch zoom level
	public void animation_for_BestZoomOfMultiTouch(int tmpx_zoom) {

		// change zoom
		if (tmpx_zoom != mainview1.currentZ) {

			// hide gps and selected points during the animation
			boolean tmp_select_flag = mainview1.mapPointGPS.show;
			if (tmp_select_flag) {
				mainview1.mapPointGPS.show = false;
			}

			boolean tmp_selected_flag = mainview1.mapPointSelected.show;
			if (tmp_selected_flag) {
				mainview1.mapPointSelected.show = false;
			}

			// cancel all animation
			mapDrawingCache_ImageView.clearAnimation();
			// draw once
			mainview1.invalidate();
			// param = true
			mapCache_display_or_not(true);

			// gps point call
			if (tmp_select_flag) {
				DelayCallHandler delayCall = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 11;
				// Send delay call
				delayCall.sendMessageDelayed(msg, animationDuration);
			}

			// selected call
			if (tmp_selected_flag) {
				DelayCallHandler delayCall = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 12;
				// Send delay call
				delayCall.sendMessageDelayed(msg, animationDuration);

			}

			// Markers are hidden before the snapshot and shown again by messages 11 and 12 when
			// the animation ends.
			ScaleAnimation imageScaleAniBig = new ScaleAnimation(1.0F,
					(float)  ((mainview1.arrayScaleX[mainview1.currentZ]/ MapClient_Setting.cacheMapScaleX) / mainview1.arrayScaleX[tmpx_zoom]), 
					1.0F,
					(float) ((mainview1.arrayScaleX[mainview1.currentZ]/ MapClient_Setting.cacheMapScaleX)/ mainview1.arrayScaleX[tmpx_zoom]), 
					mainview1.pointPinchCenter.x, 
					mainview1.pointPinchCenter.y);

			imageScaleAniBig.setDuration(animationDuration);
			imageScaleAniBig.setRepeatCount(0);
			imageScaleAniBig.setFillEnabled(true);
			imageScaleAniBig.setFillAfter(true);
			mapDrawingCache_ImageView.startAnimation(imageScaleAniBig);

			// anim clear
			delay_clear_animation(animationDuration);

		}
	}

	/**
	 * Animates the snapshot toward a double-tapped point: a move by the point offset combined with
	 * the scale ratio between the current and the next lower zoom, about the screen centre.
	 */
	@Override
	public void map_double_tap(Point point) {

		if (mapDrawingCache_ImageView != null) {

			// Above the lowest zoom, markers are hidden for the snapshot; at the lowest zoom the
			// same animation runs without hiding them and keeps its final frame.
			if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {

				boolean tmp_select_flag = mainview1.mapPointGPS.show;
				if (tmp_select_flag) {
					mainview1.mapPointGPS.show = false;
				}

				boolean tmp_selected_flag = mainview1.mapPointSelected.show;
				if (tmp_selected_flag) {
					mainview1.mapPointSelected.show = false;
				}

				// cancel all animation
				mapDrawingCache_ImageView.clearAnimation();
				// draw once
				mainview1.invalidate();
				// param = true
				mapCache_display_or_not(true);

				// gps point call
				if (tmp_select_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 11;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);

				}

				// selected call
				if (tmp_selected_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 12;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);

				}

				TranslateAnimation imageTransAni = new TranslateAnimation(0, point.x, 0,
						point.y);
				imageTransAni.setDuration(animationDuration);
				imageTransAni.setRepeatCount(0);

				// The ratio is the current level's scale over the next lower level's; scales 4 and
				// 2 enlarge the snapshot to double size.
				ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,(float) (mainview1.arrayScaleX[mainview1.currentZ]/ mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F, (float) (mainview1.arrayScaleY[mainview1.currentZ]/ mainview1.arrayScaleY[mainview1.currentZ - 1]), 
						MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
				imageScaleAni.setDuration(animationDuration);
				imageScaleAni.setRepeatCount(0);

				AnimationSet imageTransAniSet = new AnimationSet(false);
				imageTransAniSet.addAnimation(imageTransAni);
				imageTransAniSet.addAnimation(imageScaleAni);
				mapDrawingCache_ImageView.startAnimation(imageTransAniSet);

				// anim clear
				delay_clear_animation(animationDuration);

			} else {
				//If on lowest zoom, animation on double tap
				if (mainview1.currentZ == MapClient_Setting.map_lowest_zoom) {

					// cancel all animation
					mapDrawingCache_ImageView.clearAnimation();
					// param = true
					mapCache_display_or_not(true);

					TranslateAnimation imageTransAni = new TranslateAnimation(0,
							point.x, 0, point.y);
					imageTransAni.setDuration(animationDuration);
					imageTransAni.setRepeatCount(0);
					imageTransAni.setFillEnabled(true);
					imageTransAni.setFillAfter(true);

					ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,
							(float) (mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F,
							(float) (mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ - 1]), MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
					imageScaleAni.setDuration(animationDuration);
					imageScaleAni.setRepeatCount(0);
					imageScaleAni.setFillEnabled(true);
					imageScaleAni.setFillAfter(true);

					AnimationSet imageTransAniSet = new AnimationSet(false);
					imageTransAniSet.addAnimation(imageTransAni);
					imageTransAniSet.addAnimation(imageScaleAni);

					mapDrawingCache_ImageView.startAnimation(imageTransAniSet);

					// anim clear
					delay_clear_animation(animationDuration);
				}
			}

		}

	}
	/**
	 * Hides the user, GPS and selected markers while taking the snapshot, restores the user marker
	 * at once and the others after the animation, scales the snapshot, then zooms the map and
	 * flashes the button.
	 */
	public void zoom_in(View v) {
		// Scale in On The UI
		if (mapDrawingCache_ImageView != null) {
			// Check lowest zoom level
			if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {

				// Remove current pointer if display
				mainview1.mapPointUser.show = false;

				boolean tmp_taken_flag = mainview1.mapPointGPS.show;
				if (tmp_taken_flag) {
					mainview1.mapPointGPS.show = false;
				}

				boolean tmp_selected_flag = mainview1.mapPointSelected.show;
				if (tmp_selected_flag) {
					mainview1.mapPointSelected.show = false;
				}

				// cancel all animation
				mapDrawingCache_ImageView.clearAnimation();
				// First draw cache
				mainview1.invalidate();
				// param = true
				mapCache_display_or_not(true);

				// restore current user map point display
				mainview1.mapPointUser.show = true;

				if (tmp_taken_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 11;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);
				}

				if (tmp_selected_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 12;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);
				}

				// Scaling uses the same level ratio as double tap, about the screen centre, and
				// keeps the final frame until the snapshot is cleared.
				ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,(float) (mainview1.arrayScaleX[mainview1.currentZ]/ mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F, (float) (mainview1.arrayScaleY[mainview1.currentZ]/ mainview1.arrayScaleY[mainview1.currentZ - 1]),MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
				imageScaleAni.setDuration(animationDuration);
				imageScaleAni.setRepeatCount(0);
				imageScaleAni.setFillEnabled(true);
				imageScaleAni.setFillAfter(true);
				mapDrawingCache_ImageView.startAnimation(imageScaleAni);

				// anim clear
				delay_clear_animation(animationDuration);

			}

		}

		// Zoom Button
		mainview1.zoomin();

		// zoom in 按掣

		if (button_zoom_in != null) {
			// The pressed image is shown and message 7 restores the normal image after 100 ms.
			button_zoom_in.setBackgroundResource(R.drawable.btn_scale_up_over);
			DelayCallHandler delayCall = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 7;
			// Send delay call
			delayCall.sendMessageDelayed(msg, 100);
		}

	}

	/**
	 * Opens the link of the first tip when it is set; other tips are not linked.
	 */
	public void textview1_onclick(View v) {
		if (listOfMapTips != null && listOfMapTips.list != null && !listOfMapTips.list.isEmpty()) {
			// open url
			if (listOfMapTips.list.get(0).tips_update != null
					&& !listOfMapTips.list.get(0).tips_update.equals("")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(listOfMapTips.list.get(0).tips_update);
				i.setData(u);
				startActivity(i);
			}
		}
	}
    
    /**
     * Mirrors zoom_in toward the next higher level; the condition keeps currentZ + 1 inside the
     * scale arrays. Scales 2 and 4 give 0.5, shrinking the snapshot.
     */
    public void zoom_out(View view) {
        if(mapDrawingCache_ImageView != null && mainview1.currentZ < MapClient_Setting.map_highest_zoom) {
            mainview1.mapPointUser.show = false;
            
            boolean show_gps = mainview1.mapPointGPS.show;
            if (show_gps) {
                mainview1.mapPointGPS.show = false;
            }
            
            boolean show_selectedPoint = mainview1.mapPointSelected.show;
            if (show_selectedPoint) { 
                mainview1.mapPointSelected.show = false;
            }
            
            mapDrawingCache_ImageView.clearAnimation();
            mainview1.invalidate();
            mapCache_display_or_not(true);
            
            mainview1.mapPointUser.show = true;
            
            // hidden points are shown again once the animation is over
            if (show_gps) {
                DelayCallHandler delayCallHandler = new DelayCallHandler();                    
                Message m = new Message();
                m.arg1 = 11;
                delayCallHandler.sendMessageDelayed(m, animationDuration);
            }
            
            if (show_selectedPoint) {
                DelayCallHandler delayCallHandler = new DelayCallHandler();
                Message m = new Message();
                m.arg1 = 12;
                delayCallHandler.sendMessageDelayed(m, animationDuration);
            }

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f,  ((float) (mainview1.arrayScaleX[mainview1.currentZ]/mainview1.arrayScaleX[mainview1.currentZ+1])) ,1.00f, ((float) (mainview1.arrayScaleY[mainview1.currentZ]/mainview1.arrayScaleY[mainview1.currentZ+1])),  MapClient_Setting.currentWidth/2, MapClient_Setting.currentHeight/2);
            scaleAnimation.setDuration(animationDuration);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillEnabled(true);
            scaleAnimation.setFillAfter( true );
            mapDrawingCache_ImageView.startAnimation(scaleAnimation);

            delay_clear_animation(animationDuration);
        }
        // The map zoom happens even when the snapshot animation was skipped.
        mainview1.zoomout();
        if (button_zoom_out != null) {
            button_zoom_out.setBackgroundResource(R.drawable.btn_scale_down_over);
            DelayCallHandler delayCallHandler = new DelayCallHandler();
            Message m = new Message();
            m.arg1 = 8;
            delayCallHandler.sendMessageDelayed(m, 100);
        }
    }

    /**
     * Routes each download by the caller name given when it was requested. Logging answers are
     * ignored, and any exception, such as an unexpected result type or unparsable number, is
     * swallowed.
     */
    @Override
    public void XMLDownloaded(Object obj, String caller_name) {
            try {
                
                if (caller_name.equals("Log_ListAll") || caller_name.equals("maplogger_gps") || caller_name.equals("maplogger_call")) {
                    // logging responses need no handling
                } else
                if (caller_name.equals("AreaStat")) {
                    listOfAreaStat = (ListOfAreaStat) obj;
                    this.handle_area_stat(null);
                } else if (caller_name.equals("MapTips")) {
                    listOfMapTips = (ListOfMapTips) obj;
                    showMapTips();
                } else if (caller_name.equals("SearchResult") ) {
                    
                    ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                    // Only the first result is used; it replaces the shared search fields as a
                    // voice search and, with non-zero x, y and zoom, centres the map one level
                    // lower.
                    if (listOfSearchResult.list.size() > 0) {
                        
                        SearchResult searchResult = listOfSearchResult.list.get(0);
                        MapClient_Setting.SearchableActivity_X = Double.parseDouble(searchResult.lpt_x);
                        MapClient_Setting.SearchableActivity_Y = Double.parseDouble(searchResult.lpt_y);
                        MapClient_Setting.SearchableActivity_Z = Integer.parseInt(searchResult.z);
                        MapClient_Setting.SearchableActivity_Name = searchResult.displayname.trim();
                        MapClient_Setting.SearchableActivity_DisplayName = searchResult.displayname.trim();

                        MapClient_Setting.SearchableActivity_Type = "MainPageVoiceSearch";
    
                        if (searchResult.georefno != null) {
                            MapClient_Setting.SearchableActivity_GeoRef = listOfSearchResult.list.get(0).georefno.trim();
                        }
                        if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0 && MapClient_Setting.SearchableActivity_Z != 0 ) {
                            if (MapClient_Setting.SearchableActivity_Z > MapClient_Setting.map_lowest_zoom) {MapClient_Setting.SearchableActivity_Z = MapClient_Setting.SearchableActivity_Z - 1;}
                            
                            if (mainview1!=null){
                                
                                if ( mainview1.mapPointSelected != null) {
                                    mainview1.mapPointSelected.name = MapClient_Setting.SearchableActivity_DisplayName;
                                    mainview1.mapPointSelected.show = true;
                                    mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X,
                                                                                       MapClient_Setting.SearchableActivity_Y);
                                    saveMapPointSelected(MapClient_Setting.SearchableActivity_Name, (float)MapClient_Setting.SearchableActivity_X, (float)MapClient_Setting.SearchableActivity_Y);
                                }
                                mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
                            }    
                        }
                    }
                } else if (caller_name.equals("NearestPlace") ) {
                    // The spinner stops when the answer arrives, but the name is used only while
                    // message 15 has not yet closed the three-second window.
                    stopLoading();
                    if (MapClient_Setting.nearestplace_Text_will_get == true){
                        ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                        if (listOfSearchResult != null && listOfSearchResult.list!= null && listOfSearchResult.list.size()>0)
                        {
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = listOfSearchResult.list.get(0).displayname;
                            show_bookmark_dialog_nearest_place(MapClient_Setting.Addbookmark_Getnearestplace_Text);
                        } 
                        else
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = "";
                     }
                } else if (caller_name.equals("NearestPlaceForShare") ) {
                    // The share name is only stored; message 18 opens the share popup using
                    // whatever name is present when it fires.
                    if (MapClient_Setting.nearestplace_Text_will_get == true){
                        ListOfSearchResult listOfSearchResult = (ListOfSearchResult)obj;
                        if (listOfSearchResult != null && listOfSearchResult.list!= null && listOfSearchResult.list.size()>0)
                        {
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = listOfSearchResult.list.get(0).displayname;
                        } 
                        else
                            MapClient_Setting.Addbookmark_Getnearestplace_Text = "";
                    }
                }

            } catch ( Exception e ) {

            }
        }    

    private void setupSlidingMenu() {
    }

    /**
     * Always reports enough memory.
     */
    @Override
    public boolean check_activity_memory_status(){
        return true;
    }
    @Override 
    public void onTileReceived() {
        
    }

    @Override
    public void onChildTitleChanged(Activity arg0, CharSequence arg1) {
    }
    
     /**
      * Runs delayed follow-ups on the looper of the thread that created it; arg1 selects the
      * action, and obj carries a generation value or payload where needed.
      */
     class DelayCallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 0) {
                    MapTipsDelay mapTipsDelay = (MapTipsDelay)msg.obj;
                    // A tip from an older rotation no longer matches the counter and is dropped.
                    if (mapTipsDelay.lastID.equals(String.format("%d", lastMapTipsDelay))) {
                        textView1.setText(mapTipsDelay.tips);
                    }
                } else if (msg.arg1 == 1) {
                    pushToSearchView();
                } else if (msg.arg1 == 2) {
                    if ( MapClient_Setting.RootViewSelectedIndex != -9999 ) {
                        showRootView(MapClient_Setting.RootViewSelectedIndex);
                    }

                } else if (msg.arg1 == 3) {
                    
                    // Message 3: three seconds after a GPS attempt, a valid user-requested fix is
                    // logged and centred; any other case goes through stop_gps. The spinner for
                    // the current mode is then hidden.
                    if ( MapClient_Setting.map_test) {
                        displayText( String.format("MapClient_Setting.gps_valid: %B, afterTriedGPS: %B", MapClient_Setting.gps_valid, afterTriedGPS ) );
                    }

                    //避免一直開GPS, 因為沒訊號的關係
                    if ( ! afterTriedGPS ) { 
                        stop_gps(); 
                    } else {
                        if ( MapClient_Setting.gps_valid ) {
                            send_gps_log_to_server();
                            mainview1.gps();
                        } else {
                            stop_gps();
                        }    
                    }
                    
                    if (MapClient_Setting.map_full_screen == false) {
                        if (buttonGPS_indicator != null ) {
                            buttonGPS_indicator.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (buttonGPS_for_full_screen_indicator != null) {
                            
                            buttonGPS_for_full_screen_indicator.setVisibility(View.INVISIBLE);
                        }
                    }
                    handle_gps_button_image();

                } else if (msg.arg1 == 4) {
                    handleFullScreen();
                } else if (msg.arg1 == 5) {
                    showRootView_Point_PopUp(msg.arg2);
                } else if (msg.arg1 == 6) {
                    showRootView(msg.arg2);
                } else if (msg.arg1 == 7) {
                        if (button_zoom_in != null) {
                            button_zoom_in.setBackgroundResource(R.drawable.btn_scale_up_still);
                        }                    
                } else if (msg.arg1 == 8) {
                    if (button_zoom_out != null) {
                        button_zoom_out.setBackgroundResource(R.drawable.btn_scale_down_still);
                    }
                } else if (msg.arg1 == 9) {
                    if (mapDrawingCache_ImageView != null) {
                        // 結果未使用
                        String.format("%d", lastMapAnimationDelay).equals((String)msg.obj);
                    }
                } else if (msg.arg1 == 10) {
                    // Message 10 acts only when it carries the newest fix counter.
                    if (String.format("%d", onLocationChangeDelay).equals((String)msg.obj)) {
                        //不是最後一個的話不作onLocationChange.
                        handle_onLocationChanged();
                    }
                } else if (msg.arg1 == 11) {

                    if (mainview1!=null)
                    {
                      mainview1.mapPointGPS.show=true;
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 12) {

                    if (mainview1!=null)
                    {
                      mainview1.mapPointSelected.show=true;
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 13) {
                    if (mainview1!=null) {
                        // Message 13 starts the accuracy animation only for the newest request.
                        if (Integer.parseInt((String)msg.obj) == animate_gps_paint_Delay) {
                            //最後一幀, 進入畫GPS圖示流程.
                            animate_gps_paint_delay();
                        }
                    }

                } else if (msg.arg1 == 14) {

                    if (mainview1!=null)
                    {
                      // Message 14 adds one step of the accuracy change and redraws the GPS
                      // circle.
                      MapClient_Setting.gpsAccuracy_cache += Float.parseFloat((String)msg.obj);
                      mainview1.invalidate();
                    }
                } else if (msg.arg1 == 15) {
                    // Message 15 ends the bookmark name wait; if no name arrived, the fallback
                    // bookmark path runs for the null or "Current" case.
                    stopLoading();
                    MapClient_Setting.nearestplace_Text_will_get = false;
                    String caller = (String)msg.obj;
                    
                    // no nearest place name was received in time
                    if (MapClient_Setting.Addbookmark_Getnearestplace_Text.equals("")) {
                        if (caller == null) {                            
                            show_bookmark_dialog(getResources().getString(R.string.MapClient_NameForBookmark), null);
                        }
                        else if (caller.equals("Current")) {                     
                           show_bookmark_dialog(getResources().getString(R.string.MapClient_NameForBookmark), "Current");
                            
                        }               
                    }
                } else if (msg.arg1 == 16) {
                    // nothing to do
                } else if (msg.arg1 == 17) {
                    // Message 17 lays out the point dialog once it has been shown.
                    show_custom_dialog_and_get_dialog_width();
                } else if (msg.arg1 == 18) {
                    Log.v("oreo20140904", "MCAA-handleMessage 32");
                    // Message 18 opens the share naming step half a second after the share button.
                    pushToSharingPageDelay();
                } else if (msg.arg1 == 19) {
                    stopLoading();
                } else if (msg.arg1 == 20) {
                    // Message 20 closes the share name window; later nearest-place answers are
                    // ignored.
                    MapClient_Setting.nearestplace_Text_will_get = false; 
                }
                
            } catch ( Exception e) {
                
            }
        }
     }

    public void setMapXYZ () {
    }    

}
