package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.Date;
import java.util.List;

public class MapClient_Android_Activity extends Activity implements
		ImageReceivedCallback,  RadioGroup.OnCheckedChangeListener,
		MapClient_Android_Interface, XMLDownloadInterface, DialogInterface.OnClickListener {
	
	/**
	 * MainView;
	 */
	private MapClientView mainview1;
	
	private LocationManager locationManager;
	private LocationListener locationListener;	

    private Button buttonGPS	= null;
    private Button buttonGPS_for_full_screen = null;
    private ProgressBar buttonGPS_indicator = null;
    private ProgressBar buttonGPS_for_full_screen_indicator = null;

    /**
     * Used as the minimum time in ms between updates in requestLocationUpdates.
     */
    private int gps_refresh_time = 6000;
    /**
     * Used as the minimum distance in meters between updates, not as an accuracy filter.
     */
    private int gps_accuracy = 100;
    private int animate_gps_paint_Delay = 0;
    /**
     * Bumps a counter that wraps from 1001 back to 0 and posts it as decimal text under arg1 13
     * after 500 ms. The counter only ever holds 0..1000.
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
    	// p is the gap between the target and cached accuracy. If they are equal, nothing is
    	// scheduled.
    	float p = MapClient_Setting.gpsAccuracy - MapClient_Setting.gpsAccuracy_cache;
    	if (p == 0.0f) return;
    	int delay = 40;
    	// Message i fires at 40*(i+1) ms, so the last step lands at 1000 ms. For a gap of 50, each
    	// of the 25 messages carries "2.000000".
    	for (int i = 0; i < 25; i++) {
			DelayCallHandler h = new DelayCallHandler ();
			Message msg = new Message ();
			msg.arg1 = 14;
			msg.obj = String.format ("%f", p / 25.0f);
			h.sendMessageDelayed(msg, delay * (i + 1));    		    		
    	}
    }
        
    /**
     * Creates the manager and listener only when missing. Records both provider states in
     * MapClient_Setting, then registers the same listener on each enabled provider. Any exception
     * is swallowed and only reported in test mode.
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
	
    private boolean afterTriedGPS = false;
    
    /**
     * The follow-up message (arg1 3, after 3000 ms) is posted whether or not afterTried is set. If
     * handle_gps left the manager or listener null, no indicator is shown and no follow-up is
     * posted.
     */
    private void try_gps_update ( boolean afterTried ) {
    	
    	this.afterTriedGPS = afterTried;
    	
		try {
			handle_gps ();
			
			if ( locationManager != null
					&& locationListener != null  ) {
			
			
				// Only the indicator for the current screen mode is shown.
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
     * A null or empty name always returns false. Otherwise this is a linear scan over every
     * installed package.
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
    

	public void displayMemoryState () {
       if (Runtime.getRuntime() != null)  {

    	   // Bytes are divided by 1024*1024. For example, 268435456 bytes gives "256.00MB".
    	   String maxMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().maxMemory() / (1024 * 1024) );
    	   String totalMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().totalMemory() / (1024 * 1024) );
    	   String freeMemory = String.format ("%.2fMB", (float) Runtime.getRuntime().freeMemory() / (1024 * 1024) );
    	   
    	   String memory = String.format ("maxMemory: %s\ntotalMemory: %s\nfreeMemory: %s", maxMemory, totalMemory, freeMemory );
    	   
    	   displayText ( memory );
    	   
        }
	}
	
	private XMLAsync xmlAsync = new XMLAsync ();
    /**
     * Nothing is logged until a valid GPS fix exists.
     */
    private void send_gps_log_to_server() {
		if (MapClient_Setting.gps_valid == false ) return;
		
		if ( this.xmlAsync == null ) {
			xmlAsync = new XMLAsync ();
		}
		
		try {
			
	    	// The argument order must match the placeholders in MapLogger_GPS_Data_Feed_Header.
	    	// Longitude comes before latitude, and uniqueIdentifier is passed twice.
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
				            "yyyy-MM-dd%20hh:mm:ss",
				            new Date()))
	    		)
	    	);
			
		} catch ( Exception e) {
			if (MapClient_Setting.map_test)
    			displayText ("main send_gps_log_to_server exception");
		}
		
	}
	
	/**
	 * Acts only when GPS is not already off, so repeated calls are harmless. The status is set
	 * before the view and location service are told, and mainview1 is not null-checked here.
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
     * Toggles off to location and location to off. Any other state, such as gps_campass, is left
     * unchanged.
     */
    public void buttonGPS_onClick () {
    	
    	switch ( MapClient_Setting.gps_status ) {
  
    		case gps_off: {
    			// The status changes even when mainview1 is null. In that case no location request
    			// is made.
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
    	
    	// Runs for every state, so the image always follows gps_status.
    	handle_gps_button_image ();    	
    }

    /**
     * Both buttons always get the same image. Any exception is swallowed: if buttonGPS is null,
     * neither button changes.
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

    private void pushToDisclaimer () {
    	Intent i = new Intent (this, MapClient_Android_Activity_Disclaimer.class);
       startActivity ( i );        	
    }
    
    public void pushToGcensusIntro ( View view ) {
    	Intent i = new Intent (this, MapClient_Android_Activity_Gcensus_Intro.class);
       startActivity ( i );        	
    }
    
    private void pushToBookmarks () {
    	
    	// Bookmarks are not opened when used as a static library.
    	if (!MapClient_Setting.IsUsedAsStaticLibrary) 
    	{
			MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Activity";
	    	Intent i = new Intent (this, Bookmark_Activity.class);
			startActivity ( i );
			
    	}
    	
    }
    
    /**
     * Requests the place name at the map center, then posts a follow-up after 3000 ms. The
     * follow-up uses arg1 15 for "Bookmark" and 20 for anything else. A null category throws at
     * equals.
     */
    private void getnearestplace_Text (String category) {
    	
    	if (mainview1 != null) {
        	// Cleared and flagged before the request, so the follow-up can tell a fresh result
        	// from an old one.
        	MapClient_Setting.Addbookmark_Getnearestplace_Text = "";

        	XMLAsync xmlAsync = new XMLAsync ();

        	String nPlace;
        
        	if (category.equals("Bookmark"))
        		nPlace = "NearestPlace";
        	else
        		nPlace = "NearestPlaceForShare";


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
            	
        	MapClient_Setting.nearestplace_Text_will_get = true;
        	DelayCallHandler h = new DelayCallHandler ();
        	Message msg = new Message ();
                        
        	if (category.equals("Bookmark"))
        		msg.arg1 = 15;
        	else
        		msg.arg1 = 20;
        	
        	h.sendMessageDelayed ( msg, 3000 );
    	}
    }
    
    private String addBookmarkCurrentName = null;
    
    /**
     * A null name and "Current" both go through the nearest-place lookup. Any other name needs a
     * selected map point and silently does nothing without one.
     */
    private void addBookmark (String name) {
    	
    	if (!MapClient_Setting.IsUsedAsStaticLibrary) 
        {
	        if (name == null) {
				getnearestplace_Text("Bookmark");

	        }
	        else if (name.equals("Current")) {
	        	getnearestplace_Text("Bookmark");
					
	        }
	        else {
				if (   mainview1 != null
					&& mainview1.mapPointSelected != null ) {
					// Stores the selected point's x and y, not the GPS position.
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
        
    
    private void show_bookmark_success () {
    	Intent i = new Intent (this, Bookmark_Success_Activity.class);
    	startActivity ( i );
    	// Starts the success screen with no transition animation.
    	this.overridePendingTransition(0, 0);
	}    
        

	/**
	 * Reads addBookmarkCurrentName as set by show_bookmark_dialog. Null saves the GPS position
	 * named CurrentLocationText. "Current" saves pointCurrent named MapLocation. Any other value
	 * saves nothing.
	 */
	public void add_bookmark_text (String category) {
		
			if (addBookmarkCurrentName == null) {
				
				// The ad type field depends on mapCategory: glist_adtype for "glist", cent_adtype
				// for "cent", and "" for everything else, "glistcis" included.
				if (MapClient_Setting.mapCategory.equals("glist")) {
				
					// Longitude is passed as the x field and latitude as the y field, matching the
					// x-then-y order used for map points.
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
	 * The name is stored first so a later add_bookmark_text call sees it. Null saves the GPS
	 * position at once. "Current" opens the popup. Any other name is only stored.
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
					
					Intent i = new Intent (this, Bookmark_Popup_Activity.class);
					// The popup gets its initial name from get_bookmark_edittext_text with an
					// empty argument.
					i.putExtra ("name", get_bookmark_edittext_text (""));  
			    	// The category is set before startActivity, as in pushToBookmarks.
			    	MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_Activity";
			    	
					startActivity ( i );
		}
		
	}


	/**
	 * Same popup as the "Current" case, but prefilled from the given place name.
	 */
	public void show_bookmark_dialog_nearest_place (String name) {
		
		Intent i = new Intent (this, Bookmark_Popup_Activity.class); 
		i.putExtra ("name", get_bookmark_edittext_text (name));
		  
    	MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Popup_Activity";
    	startActivity ( i );
				
	}

    
}
