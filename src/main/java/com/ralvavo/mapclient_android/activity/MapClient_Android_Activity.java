package com.ralvavo.mapclient_android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.custom.CustomEditText;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.util.ToastUtil;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback, MapClient_Android_Interface,
        RadioGroup.OnCheckedChangeListener, XMLDownloadInterface, DialogInterface.OnClickListener {

    private static final int PERMISSION_RESULT_CODE = 123;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    private MapClientView mainview1;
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

    private int gps_refresh_time = 6000;
    private int gps_accuracy = 100;

    private int animationDuration =500 ;
    private int lastMapAnimationDelay = 0;
    private int onLocationChangeDelay = 0;


    private int animate_gps_paint_Delay = 0;

    private XMLAsync xmlAsync = new XMLAsync();
    private XMLAsync xmlAsync_for_maptips = new XMLAsync();
    private XMLAsync xmlAsync_for_areastat = new XMLAsync();

    private XMLAsync xmlAsync_for_Log_ListAll = new XMLAsync();

    private Bitmap mapDrawingCache_Bitmap;

    private String cityCategoryList = "" ;

    private DoublePoint pointUser = new DoublePoint(840468, 816355);
    private ListOfMapTips listOfMapTips;
    private List<String> listOfAreaStat_for_pin_point = null;
    private List<String> listOfAreaStat_for_pin_point_code = null;
    private ListOfAreaStat listOfAreaStat;

    private Button buttonListAll;

    private int toolbar1PaddingTop = 142;
    private boolean afterTriedGPS = false;

    //gcensus
    public RelativeLayout custom_dialog_gcensus_topbar ;

    private RelativeLayout relGcensusIcon;
    private RelativeLayout relGcensusTitleBar;
    private TextView relGcensusTitle;

    //gbus info
    private List<GbusAItem> listOfGbusAItem;
    private String currentPinActionName = null;
    private String addBookmarkCurrentName = null;

    //gi
    private List<GiAItem> listOfGiAItem;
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

    public Dialog builder;

    private int lastMapTipsDelay = 0;
    //==============================================

    public void onCreate(Bundle savedInstanceState) {
        // The package version read here is sent later as part of every search request URL; if the
        // lookup fails, the previous value is kept and the failure is shown only in test mode.
        super.onCreate(savedInstanceState);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MapClient_Setting.versionString = packageInfo.versionName;
        } catch (Exception e) {
            if(MapClient_Setting.map_test) displayText("onCreate exception...");
        }

        if(MapClient_Setting.map_test) displayText("onCreate...");

        // The app starts in normal mode on every launch, so settings left by an earlier caller do
        // not carry over.
        MapClient_Setting.IsUsedAsStaticLibrary = false ;// false:for normal app

        //phase 0.0 default
        MapClient_Setting.Library_Color = "Purple";
        MapClient_Setting.Library_Title = null;
        MapClient_Setting.library = "AndroidRalvavo";
        MapClient_Setting.library_status = MapClient_Setting.Library_Status.init;

        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                MapClient_Setting.IsUsedAsStaticLibrary = false ;//normal: false

                //phase 1.1 : flag passed by the calling app
                String flag = getIntent().getStringExtra("flag");

                //phase 1.2 : library is only taken when it exists and the flag is correct
                String library = getIntent().getStringExtra("library");
                if(getIntent().getStringExtra("type") != null ){Log.v("oreo20150410","MCAA-getintent type:" + getIntent().getStringExtra("type")); }
                // A caller-supplied library name is taken only when a flag is also passed and
                // matches exactly; otherwise the default name stays.
                if(library != null && flag != null && flag.equals("YOUR_LIBRARY_FLAG") ){
                    MapClient_Setting.library = library ;
                }

                //phase 2.1 : pin - pin point indicator
                if(getIntent().getStringExtra("type") != null ) {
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

                    // Only type "2" opens the map straight at the caller's point, and always at
                    // zoom level 3, whatever "z" was passed.
                    if(type.equals("2")){
                        MapClient_Setting.MapCurrentPushViewCategory = "OtherAppCallToOpen";
                        MapClient_Setting.SearchableActivity_X = x;
                        MapClient_Setting.SearchableActivity_Y = y;
                        MapClient_Setting.SearchableActivity_Z = 3;

                        //phase 2.2 : pin - show pin or not - flag
                        if("0".equals(flag)){
                            MapClient_Setting.OtherAppCallToOpen_ShowFlag = false;
                        }
                    }
                }

            }
        }
        //===============

        try {
            // Any exception while checking for the package is swallowed, so the previous street
            // view flag stays.
            if(hasInstalledPackage("com.google.android.street")){ //google street view app is installed
                MapClient_Setting.hasInstalledStreetPackage = true ;
            }else{
                MapClient_Setting.hasInstalledStreetPackage = false ;
            }
        } catch (Exception e) {
        }


        try {
            // Any failure while reading the device id, including a missing service or permission,
            // leaves an empty identifier rather than null.
            TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(getBaseContext().TELECOM_SERVICE));
            MapClient_Setting.uniqueIdentifier = telephonyManager.getDeviceId();
        } catch (Exception e) {
            MapClient_Setting.uniqueIdentifier = "";
        }

        //==========================
        MapClient_Setting.device_density = (float) (this.getResources().getDisplayMetrics().density);
        // The tile size scales with screen density; for example, a density of 2.0 with a default
        // of 256 would give 512 pixels.
        MapClient_Setting.setTileSize((int) (this.getResources().getDisplayMetrics().density * MapClient_Setting.get_tileSize_default()));
        // This divides the shared offset in place, so the value stored depends on how many times
        // this line has run.
        MapClient_Setting.tempMapScaleOffset = MapClient_Setting.tempMapScaleOffset / MapClient_Setting.device_density;

        Display display = getWindowManager().getDefaultDisplay();
        MapClient_Setting.setCurrentWidth(display.getWidth());
        MapClient_Setting.setCurrentHeight(display.getHeight());

        MapClient_Setting.currentWidth_custom_imageView = display.getWidth();
        MapClient_Setting.currentHeight_custom_imageView = display.getHeight();

        //=====================
        try{

            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float device_density = dm.density;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
            // The diagonal comes from the pixel size and dpi; for example, 1080x1920 at 480 dpi
            // gives 2.25 by 4.0 inches, about 4.59 inches diagonal.
            float deviceWidthInch = width/xdpi;
            float deviceHeightInch = height/ydpi;
            double deviceDiagonalInches = Math.sqrt(deviceWidthInch*deviceWidthInch+deviceHeightInch*deviceHeightInch);
            // Only a positive diagonal replaces the stored one; a NaN result from a zero size and
            // zero dpi fails the test and is dropped.
            if(deviceDiagonalInches>0){
                MapClient_Setting.deviceDiagonalInches = deviceDiagonalInches;
            }
        }catch( Exception e) {
            Log.d("20131122","20131122 device inch exception");
        }

        //=======================
        if ((display.getOrientation() == 1) || (display.getOrientation() == 3)) {
            if(MapClient_Setting.currentWidth > MapClient_Setting.currentHeight){
                MapClient_Setting.PortraitOrLandscape = false ;
            }else{
                MapClient_Setting.PortraitOrLandscape = true ;
            }

        } else {
            if(MapClient_Setting.currentWidth > MapClient_Setting.currentHeight){
                MapClient_Setting.PortraitOrLandscape = false ;
            }else{
                MapClient_Setting.PortraitOrLandscape = true ;
            }
        }

        // With no connection, the activity shows the reload page and stops before setContentView,
        // so none of the view fields below are set on this pass. Permissions are still requested.
        if (!checkConnection()) {
            show_reload_page_with_checking();
            requestPermissions();
            return;
        }
        //==========================
        setContentView(R.layout.main);

        container = (ViewGroup)findViewById(R.id.mainlayout);

        mapDrawingCache_ImageView = new ImageView(this);

        // Index 0 puts the cached map image beneath the live map view added at index 1, so the
        // cache shows only where the map view does not draw.
        container.addView(mapDrawingCache_ImageView, 0);


        //-------------------------------
        mainview1 = new MapClientView(   this, (MapClient_Android_Interface)this, pointUser , 5 ,null , true);

        container.addView(mainview1, 1);

        //--------------------------------
        loadMapCounter();

        maintopbar = (ViewGroup)findViewById(R.id.maintopbar);
        mainsubbar = (ViewGroup)findViewById(R.id.mainsubbar);

        // In library mode the top bar shows only when the caller supplied a title, and the sub bar
        // is always hidden.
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
        // The alpha of 160 out of 255 leaves the top label background partly transparent over the
        // map.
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
                    // Index 2 of getCompoundDrawables is the right-hand drawable; without one,
                    // touches are left entirely to the button.
                    final int DRAWABLE_RIGHT = 2;
                    if(topbarButtonFake1.getCompoundDrawables()[DRAWABLE_RIGHT] == null){
                        return false;
                    }

                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // Returning false leaves the event to the button, so its click listener also
                    // runs on the same tap.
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

        // The top bar is loaded before it is reloaded; the map tips request above is started
        // before either.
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

        SharedPreferences getPrefs = getSharedPreferences("mapPreferences", 0);
        // Stored ad types replace the current settings only when a value was saved; otherwise the
        // existing settings stay.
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

        // This field and the full-screen indicator below are both looked up from the same layout
        // id.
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
        LayoutInflater factory = getLayoutInflater();
        // With a null parent the attach flag has no effect, so the inflated view is added to the
        // icon container by hand.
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
     * Only permissions not yet granted are requested; when both are already held, no dialog
     * appears.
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
        // Only the first entry of grantResults decides whether the denial toast is shown.
        if (requestCode == PERMISSION_RESULT_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // 權限被拒
                ToastUtil.showToast(this, R.string.permission_denied);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1234 with at least one recognised phrase
        // starts a search.
        if (requestCode == 1234 && resultCode == RESULT_OK && data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).size() > 0) {
            // If URL encoding fails, the search is still sent, with an empty query.
            String mainCallCode = "";
            try {
                mainCallCode = URLEncoder.encode(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The first, unencoded phrase is shown in the search box and stored; only the encoded
            // copy goes into the request URL.
            topbarButtonFake1.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            MapClient_Setting.SearchacleActivity_MainVoiceCall = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            // The two "-999" arguments are passed unchanged in their positions within the feed
            // format string.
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
     * Returns true only when storage is mounted read-write; a read-only mount is logged but still
     * returns false.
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
     * The file is written into the app's private files area, and MODE_PRIVATE replaces any
     * existing file of the same name.
     */
    public void saveFile(Bitmap bm,  String fileName)
    {
        // Failures are only printed, and the caller gets no sign that the write failed.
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
     * Returns the full path of the written PNG, or null on any failure. The folder is created
     * under the public Pictures directory when it is missing.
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

            // ".png" is always appended, so fileName must be passed without an extension.
            File file = new File(fullPath, fileName+".png");

            // createNewFile does nothing when the file exists; the stream opened next truncates
            // it, so an existing image is overwritten.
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

        // The folder is placed under /data at the filesystem root, not inside the app's own files
        // directory.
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
            // Returns the written path on success and null on any failure, with the same overwrite
            // behaviour as the external version.
            return file.toString();

        } catch(Exception e) {
            Log.e("saveToInternalStorage()", e.getMessage());
            return null;
        }
    }

}
