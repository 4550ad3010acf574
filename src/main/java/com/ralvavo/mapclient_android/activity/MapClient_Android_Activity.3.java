package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RadioGroup;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapPoint;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class MapClient_Android_Activity extends Activity implements ImageReceivedCallback, MapClient_Android_Interface, RadioGroup.OnCheckedChangeListener, XMLDownloadInterface, DialogInterface.OnClickListener
{	
	private MapClientView mainview1;
	private RadioGroup toolbar1;
	private List<Integer> toolbarIDList;
	private XMLAsync xmlAsync = new XMLAsync();
	
	/**
	 * Applies whatever the screen that just closed left in MapClient_Setting, chosen by
	 * MapCurrentPushViewCategory. When that is null the switch is skipped and only the toolbar
	 * sync and resets run.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		Log.d("_____mapCategory", "___" + MapClient_Setting.mapCategory);
		
		try
		{
			if (MapClient_Setting.MapCurrentPushViewCategory != null)
			{
				if (MapClient_Setting.MapCurrentPushViewCategory.equals("Bookmark_Popup_Activity"))
				{
					if (MapClient_Setting.Bookmark_Popup_Success_Text != null)
					{
						if (MapClient_Setting.mapCategory.equals("glist")) {
							// The bookmark is the current map centre. x and y use six decimal
							// places and z is the integer zoom. Ad type and list type come from
							// the glist settings.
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
							// Same as glist, but ad type and list type come from the glistcis
							// settings.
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
							// Categories without their own ad or list type store empty strings for
							// them.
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
					if (MapClient_Setting.Bookmark_Popup_Success_Text != null)
					{
						pushToSharingPageDelayWithText(MapClient_Setting.Bookmark_Popup_Success_Text);
					}
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("GPS_Setting_Activity")) {
					
					// Coming back from GPS settings turns GPS location tracking on.
					MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_location;
					
					try_gps_update(true);
					handle_gps_button_image();
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("RootViewActivity"))
				{
					
				}
				else if (MapClient_Setting.MapCurrentPushViewCategory.equals("OtherAppCallToOpen"))
				{
					// Unlike a search result, a call from another app is handled without Z being
					// set. The marker's show flag comes from OtherAppCallToOpen_ShowFlag.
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
					// Zero in X, Y or Z means no result was handed over, matching the reset values
					// at the end of this method.
					if (MapClient_Setting.SearchableActivity_X != 0 && MapClient_Setting.SearchableActivity_Y != 0 && MapClient_Setting.SearchableActivity_Z != 0)
					{
						// A search result opens one zoom level below the level it came with,
						// unless it is already at map_lowest_zoom, so a value above that floor
						// never drops below it.
						if (MapClient_Setting.SearchableActivity_Z > MapClient_Setting.map_lowest_zoom)	MapClient_Setting.SearchableActivity_Z--;
						
						if (this.mainview1 != null)
						{
							if (this.mainview1.mapPointSelected != null)
							{
								this.mainview1.mapPointSelected.name = MapClient_Setting.SearchableActivity_DisplayName;
								this.mainview1.mapPointSelected.show = true;
								this.mainview1.mapPointSelected.point = new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y);
								
								// Stores the selected point so it can be read back from
								// preferences. X and Y are narrowed to float.
								saveMapPointSelected(MapClient_Setting.SearchableActivity_Name, (float)MapClient_Setting.SearchableActivity_X, (float)MapClient_Setting.SearchableActivity_Y);
							}
							
							// back key returns the map to the same place
							saveMapState("back");
							
							this.mainview1.downloadMapCenterAtXY(new DoublePoint(MapClient_Setting.SearchableActivity_X, MapClient_Setting.SearchableActivity_Y), MapClient_Setting.SearchableActivity_Z, true, true);
						}
					
						// log the search
						if (xmlAsync == null)	xmlAsync = new XMLAsync();
						// Name is trimmed and UTF-8 URL-encoded before going into the header
						// format. The date pattern holds a literal "%20", so the space between
						// date and time is already URL-encoded.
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
										DateFormat.format("yyyy-MM-dd%20hh:mm:ss", new Date())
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
								// The category is switched after the map re-centre has been
								// requested.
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
							// Only the item list of the current category is dropped. Any category
							// that check_giCategory accepts shares listOfGiAItem.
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
			// Any exception here, such as a null mapCategory, is ignored so the resets below still
			// run.
			selectToolbarIndex(this.getCategoryPositionByCategoryString(MapClient_Setting.mapCategory)); 
		} catch (Exception ex) {  }
			
		// Every hand-off field is cleared after dispatch, even when handling above threw, so a
		// result left by another screen is applied only once. The zero coordinates written here
		// are what the branches above read as "no location".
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
	
	public void saveMapPointSelected(String name, float x, float y)
	{
		// Each call overwrites the single saved point. commit writes it synchronously.
		SharedPreferences.Editor editor = this.getSharedPreferences("mapPointSelectedPreferences", MODE_PRIVATE).edit();
		editor.putString("_Name", name);
		editor.putFloat("_X", x);		
		editor.putFloat("_Y", y);	
		editor.commit();
	}
	
	public void saveMapCounter()
	{
		try
		{
			Log.d("20131216 saveMapCounter", "20131216 saveMapCounter");
			
			// Counters and city are written together. Any failure is swallowed, leaving the
			// previous values stored.
			SharedPreferences.Editor editor = this.getSharedPreferences("mapCounterPreferences", MODE_PRIVATE).edit();
			editor.putInt("_MapCounter", MapClient_Setting.mapCounter);
			editor.putInt("_PointCounter", MapClient_Setting.pointCounter);
			editor.putString("_City", MapClient_Setting.city);
			
			editor.commit();
		}
		catch(Exception ex)	{  }
	}
	
	public void loadMapCounter()
	{
		try
		{
			SharedPreferences prefs = Appli.getContext().getSharedPreferences("mapCounterPreferences",	MODE_PRIVATE);
			if(prefs != null)
			{
				// loading map counter
				MapClient_Setting.mapCounter = prefs.getInt("_MapCounter", 0);
				// The stored map counter is loaded, then one is added through the view.
				// mapCounter_for_when_send keeps the stored value without that increment. Missing
				// keys read as 0. If mainview1 is null the exception is swallowed and pointCounter
				// stays unloaded.
				mainview1.mapcounter_add(1);
				
				// loading point counter
				MapClient_Setting.pointCounter = prefs.getInt("_PointCounter", 0);
				
				MapClient_Setting.mapCounter_for_when_send = prefs.getInt("_MapCounter", 0);			
			}
		}
		catch(Exception ex)	{  }
	}
	
	/**
	 * Position 0 is reserved for "maponly", so category i in categoryArray maps to i + 1. Unknown
	 * categories, or a null categoryArray, give -1. A null category_str throws.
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
	
	public void selectToolbarIndex(int index)
	{
		// -1 from getCategoryPositionByCategoryString leaves the toolbar as it is.
		if (index > -1)
		{
			if (this.toolbar1 != null && this.toolbarIDList != null)
			{
				// Index 0 selects the first button. Any index above displayCat selects the last
				// button. Other indexes select the button with that index.
				if (index == 0)	((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(0))).setChecked(true);
				else if (index > MapClient_Setting.displayCat)
				{
					((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(this.toolbarIDList.size() - 1))).setChecked(true);
				}
				else ((SegmentedControlButton) this.toolbar1.findViewById(this.toolbarIDList.get(index))).setChecked(true);
			}
		}
	}
	
	private void reload()
	{
		// Setup is re-run on this same instance with no saved state.
		onCreate(null);
	}
	
	private void show_dialog_reload(String title, String message)
	{  
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set the message to display
          alertDialogBuilder.setCancelable(true);
          
          // A blank or null title or message is left off the dialog.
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
	 * Picks a launch image by width. Portrait uses the 320 and 480 breakpoints, landscape uses 480
	 * and 800. Anything wider gets the largest image.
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
	private LocationManager locationManager;
	private LocationListener locationListener;
	private int onLocationChangeDelay = 0;
	private void handle_onLocationChanged()
	{
		if (MapClient_Setting.map_test)	displayText("handle_onLocationChanged called");
		// The view is told to follow GPS only for a valid fix, while GPS is not switched off.
		if (MapClient_Setting.gps_valid && mainview1 != null && MapClient_Setting.gps_status != MapClient_Setting.GPS_Status.gps_off)
		{
			mainview1.gps();
				
		}
	}
	
	private void locationManager_init()
	{
		// The location manager is fetched once and then reused.
		if (locationManager == null)
		{
			
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
	}
	
	private void locationListener_init()
	{
		// The listener is created once. Later calls keep the existing instance.
		if (locationListener == null)
		{
			// Define a listener that responds to location updates
			locationListener = new LocationListener() {
			    public void onLocationChanged(Location location) {
			    	try
			    	{
						if (MapClient_Setting.map_test)	displayText(String.format("locationListener onLocationChanged \nlat: %.6f, long: %.6f", location.getLatitude(), location.getLongitude()));
						
						// Position and accuracy are stored before the validity check, so they hold
						// the raw fix even when gps_valid becomes false.
						MapClient_Setting.gpslat = (double)location.getLatitude();
						MapClient_Setting.gpslong = (double)location.getLongitude();
						MapClient_Setting.gpsAccuracy = (float)location.getAccuracy();
						
						animate_gps_paint();
						
						if (mainview1 != null && mainview1.mapPointGPS != null)
						{
							// hk map points use the HK 1980 grid instead of latitude/longitude
							if (MapClient_Setting.city.equals("hk"))
							{
								// For hk the marker point is converted from latitude/longitude to
								// grid X/Y. Other cities store longitude as x and latitude as y.
								mainview1.mapPointGPS.point = new DoublePoint(mainview1.decimalLagTo80GridX(MapClient_Setting.gpslat, MapClient_Setting.gpslong), mainview1.decimalLagTo80GridY(MapClient_Setting.gpslat, MapClient_Setting.gpslong));
							}
							else mainview1.mapPointGPS.point = new DoublePoint(MapClient_Setting.gpslong, MapClient_Setting.gpslat);
							mainview1.mapPointGPS.name = MapClient_Android_Activity.this.getResources().getString(R.string.MapClient_YouAreHere);
						}
						
						Log.d("_____gpslong", "" + MapClient_Setting.gpslong);
						Log.d("_____gpslat", "" + MapClient_Setting.gpslat);
						
						// -999 in either coordinate marks "no fix" and forces gps_valid to false.
						if (MapClient_Setting.gpslat != -999 && MapClient_Setting.gpslong != -999)
						{
							// Validity is always checked on (longitude, latitude), even for hk
							// where the marker itself uses grid coordinates.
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
						// The counter runs 0..1000 and wraps from 1000 back to 0, so an id can
						// repeat after 1001 updates.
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
					
						// arg1 = 10 tags the message for DelayCallHandler. It arrives one second
						// later, so bursts of fixes collapse into the latest one.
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
}
