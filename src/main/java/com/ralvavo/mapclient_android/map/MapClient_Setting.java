/*
 * Holds the map client's process-wide state as static fields: screen and tile geometry, the active
 * category and its filter values, chosen subcategories, GPS and library flags, and the format
 * strings for backend requests. setCity fills those format strings with printf-style placeholders,
 * and serverURL can move their host to serverAddress. Bookmarks and map counters are stored as
 * serialized Java lists in app-private files. Every add or remove reads the whole list, changes it
 * and rewrites it through the build methods. All of these run as static synchronized methods and
 * share the class lock, so their read-modify-write steps do not interleave. getTemplateType
 * derives the tile grid size from the screen size and tile size.
 */
package com.ralvavo.mapclient_android.map;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gbus.GbusRouteDetail;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapClient_Setting {

	/**
	 * Base address ("http://host:port") that every backend call goes to in place of the host the
	 * code names; null keeps the named hosts. The start and the tests point it at the stub server.
	 */
	public static String serverAddress = null;

	/** Returns url with its scheme and host replaced by serverAddress when that is set. */
	public static String serverURL(String url){
		if (serverAddress == null || url == null) return url;
		return url.replaceFirst("^https?://[^/]+", serverAddress);
	}

	public static String SDPresentPath = "";
	/**
	 * Screen size in pixels, changed through setCurrentWidth and setCurrentHeight. The constructor
	 * and getTemplateType read only the larger of the two.
	 */
	public static int currentWidth = 320;
	public static int currentHeight = 480;
	public static int currentWidth_custom_imageView = 320;
	public static int currentHeight_custom_imageView = 480;
	/**
	 * tileSize_default keeps the starting 240 for get_tileSize_default. tileSize is the value that
	 * setTileSize changes and getTemplateType divides by.
	 */
	private static int tileSize_default = 240;
	private static int tileSize = 240;
	/**
	 * Both scale fields are overwritten with device_density whenever their getters run, so a value
	 * stored by the setters lasts only until the next get.
	 */
	private static double tileSizeScaleX = 1.0;
	private static double tileSizeScaleY = 1.0;
	/**
	 * Larger of currentWidth and currentHeight, recomputed by the constructor and again by every
	 * getTemplateType call.
	 */
	private static int widthOrHeight = 0;

	/**
	 * Active content category; IsCurrentCategoryHaveSearch compares it with glist, glistcis and
	 * gtran.
	 */
	public static String mapCategory = "maponly";

	public static String Sharing_Cat = "maponly";
	/**
	 * Sharing_X and Sharing_Y start at the same numbers as default_x and default_y, held here as
	 * strings.
	 */
	public static String Sharing_X = "834825";
	public static String Sharing_Y = "818286";
	public static String Sharing_Z = "2";
	public static String Sharing_GID = "3482518286";
	public static String Sharing_GeoRef = "3482518286";
	public static String Sharing_Name = "";
	public static String Sharing_ID = "";
	public static String Sharing_Sub_ID = "";
	/**
	 * The four placeholders that setCity appends as standardAppend correspond to these values in
	 * this order: uniqueIdentifier, library, platform, version.
	 */
	public static String uniqueIdentifier = "";
	public static String library = "AndroidRalvavo";
	public static String platform = "Android";
	public static String versionString = "1.8.0";

	/**
	 * Starts at init; the Library_Status enum below lists processing and finished as the other
	 * states.
	 */
	public static Library_Status library_status = Library_Status.init;
	public static String Library_Title;
	public static String Library_Code;
	public static String Library_Type;
	public static String Library_PinName = null;
	public static boolean Library_ShowPin = true;
	public static boolean Library_ShowPinName = true;
	public static String Library_Color = "Purple";
	public static double Library_X;
	public static double Library_Y;
	public static int Library_Z = 2;

	public static boolean OtherAppCallToOpen_ShowFlag = true;

	public static boolean IsUsedAsStaticLibrary = false;
	public static boolean hasInstalledStreetPackage = false;
	public static boolean canLoadStreetView = false;

	public static String Map_Counter_Url = null;
	public static String Map_Counter_Point_Counter_Url = null;
	public static boolean MapBookmark_StatIsEdit = false;

	public static String MapBookmark_Activity_Select = null;
	public static String MapAllCategory_Activity_Select;
	public static String MapCurrentPushViewCategory;

	public static boolean PortraitOrLandscape = true;// true for portrait;
	public static float tempMapScaleX = 1.0f;
	public static float tempMapScaleY = 1.0f;
	public static float cacheMapScaleX = 1.0f;
	public static float cacheMapScaleY = 1.0f;
	public static float tempMapScaleGreenXY = 1.0f;
	public static float tempMapScaleOffset = 0.15f;
	public static boolean pinch = false;
	public static boolean lastZoominOrZoomout = true;// true for zoomin, false
														// for zoom out
	public static double gpslat = -999;
	public static double gpslong = -999;
	public static GbusRouteDetail gbusRouteDetail = null;

	public static String lang = "zh-Hant";

	public static String city = "hk";

	public static int mapCounter = 0;
	public static int pointCounter = 0;
	public static int mapCounter_for_when_send = 0;

	// Glist CIS
	public static GlistcisAItem glistcisAItem=null;
	
	/**
	 * Each _CATID field starts as its own category code and holds the subcategory chosen for that
	 * category. setGi_SubCat writes these fields and getGi_awhere reads them, keyed by the same 17
	 * codes that check_giCategory accepts.
	 */
	public static String cent_CATID = "cent";
	public static String gocfood00_CATID = "gocfood00";
	public static String na00_CATID = "na00";
	public static String ja00_CATID = "ja00";
	public static String da00_CATID = "da00";
	public static String da04_CATID = "da04";
	public static String ma00_CATID = "ma00";
	public static String ma1000_CATID = "ma1000";
	public static String sa00_CATID = "sa00";
	public static String bb00_CATID = "bb00";
	public static String ga00_CATID = "ga00";
	public static String ab00_CATID = "ab00";
	public static String ca00_CATID = "ca00";
	public static String ac00_CATID = "ac00";
	public static String ka00_CATID = "ka00";
	public static String tb000_CATID = "tb000";
	public static String ta00_CATID = "ta00";
	public static String cent_adtype = "0";
	
	
	//glistcis control
	public static String glistcis_detail_listtype="0";
 	public static String glistcis_listtypeControl="0";
	public static String glistcis_adtypeControl="0";
	public static String glistcis_listingCISAdType="0";
	public static String glistcis_minprice="0";
	public static String glistcis_maxprice="";
	public static String glistcis_mingarea="0";
	public static String glistcis_maxgarea="";
	
	public static int glistcis_seekbarPriceProgress=0;
	public static int glistcis_seekbarRentPriceProgress=0;
	public static int glistcis_seekbarAreaProgress=0;
	
	
	//Glist
	public static GlistAItem glistAItem=null;
	/**
	 * Glist filter values are held as text, with the matching seekbar positions kept as ints
	 * below. The getglist_ methods return the strings unchanged.
	 */
	public static String glist_detail_listtype="0";
	public static String glist_listtype="0";
	public static String glist_adtype="0";
	public static String glist_listingAdType="All";
	public static String glist_minprice="0";
	public static String glist_maxprice="";
	public static String glist_mingarea="0";
	public static String glist_maxgarea="";
	public static String glist_minbldgage="0";
	public static String glist_maxbldgage="";
	
	public static int glist_seekbarPriceProgress=0;
	public static int glist_seekbarRentPriceProgress=0;
	public static int glist_seekbarAreaProgress=0;
	public static int glist_seekbarBuildingAgeProgress=0;
	
	
	//Gtran control
		public static GtranAItem gtranAItem=null;
		/**
		 * Gtran filter values are held as text in the same way as glist, with getgtran_ accessors
		 * that return them as they stand.
		 */
		public static String gtran_txtype="0";
		public static String gtran_mkttype="0";
		public static String gtran_regdate="0";
		public static String gtran_minprice="0";
		public static String gtran_maxprice="";
		public static String gtran_mingarea="0";
		public static String gtran_maxgarea="";
		public static String gtran_minbldgage="0";
		public static String gtran_maxbldgage="";
		public static String getgtran_minprice()
		{
			return gtran_minprice;
		}
		public static String getgtran_maxprice()
		{
			return gtran_maxprice;
		}
		public static String getgtran_mingarea()
		{
			return gtran_mingarea;
		}
		public static String getgtran_maxgarea()
		{
			return gtran_maxgarea;
		}
		public static String getgtran_minbldgage()
		{
			return gtran_minbldgage;
		}
		public static String getgtran_maxbldgage()
		{
			return gtran_maxbldgage;
		}
		
		public static int gtran_seekbarPriceProgress=0;
		public static int gtran_seekbarRentPriceProgress=0;
		public static int gtran_seekbarAreaProgress=0;
		public static int gtran_seekbarBuildingAgeProgress=0;
	
	
	public static String gbus_where = "gbus";

	public static String gbus_bustype = "0";
	
	public static String getglist_minprice()
	{
		return glist_minprice;
	}
	public static String getglist_maxprice()
	{
		return glist_maxprice;
	}
	public static String getglist_mingarea()
	{
		return glist_mingarea;
	}
	public static String getglist_maxgarea()
	{
		return glist_maxgarea;
	}
	public static String getglist_minbldgage()
	{
		return glist_minbldgage;
	}
	public static String getglist_maxbldgage()
	{
		return glist_maxbldgage;
	}
	

	public static ListOfAreaStat listOfAreaStat = null;
	
	//Gcensus Control
	public static GcensusAItem gcensusAItem=null;
	public static String gcensus_field = "mi_2";
	public static String gcensus_valueType = "$";
	public static String gcensus_dialog_title = "每月主要職業收入 : 中位數";
	public static String gcensus_total_count = "";
	
	//Gi Control
	public static GiAItem giAItem=null;
	public static String giDetailCatmain=null;
	
	//log
	public static String allcatpage_log = null;
	public static String gtran_log = null;
	
	public static boolean mapSourceIsReady = false;

	public static String gtran_detail = null;

	public static String MapTips_Data_Feed = null;

	// data feed URL formats, filled in by setCity
	public static String glist_data_feed;
	public static String glistcis_data_feed;
	public static String gtran_data_feed;
	public static String gbus_data_feed;
	public static String gcensus_data_feed;
	public static String gcensus_detail;
	public static String gi_data_feed;
	public static String gi_category_data_feed;
	public static String gbus_category_data_feed;
	public static String gbus_routeinfo_data_feed;
	public static String glist_searchbyid_full;
	public static String glistcis_searchbyid;
	public static String gi_searchbyid;
	/**
	 * Unlike most of the feed formats above, the logger headers are set by setCity for every city,
	 * not only hk.
	 */
	public static String MapLogger_Data_Feed_Header = null;
	public static String MapLogger_GPS_Data_Feed_Header = null;
	public static String mapDisclaimer_data_feed;
	public static String mapDisclaimer_all_data_feed;
	public static String mapGcensus_intro_data_feed;
	public static String mapSoruce_data_feed;

	/**
	 * This is only a starting value; getSDCardDirectory replaces it from the external storage root
	 * on each call.
	 */
	private static String SDCardDirectory = "/mnt/sdcard/Ralvavo/";
	public static String MapScaleFileName = "MapScale.xml";
	public static String MapSavedXYZFileName = "MapSavedXYZ.xml";
	/**
	 * MapBookmarkName and MapCounterName are the app-private file names that the bookmark and
	 * counter methods below open for reading and writing.
	 */
	public static String MapBookmarkName = "MapBookmark.xml";
	public static String MapCounterName = "MapCounter.xml";
	public static boolean MapClientSetXYZ_OnceTime = false;

	public static int TopBarLeftWidth=80;
	public static int TopBarRightWidth=60;
	public static String gbus_SelectedName=null;
	public static int topBarEditTextWidth=310;
	public static boolean searchViewKeyBoardHidden=false;
	public static String SearchBox_Suggest_Data_Feed = null;
	public static String SearchBox_Suggest_with_x_y_Data_Feed=null;
	public static String SearchBox_Result_Data_Feed = null;
	public static String GI_SearchByStringSuggest_Data_Feed = null; 
	public static String GI_SearchByStringResult_Data_Feed=null;
	
	public static String Bus_RouteInfo_Suggest_Data_Feed = null;
	public static String Bus_RouteInfo_Result_Data_Feed=null;
	
	public static String SearchBox_Suggest_Search_Stat_Data_Feed=null;
	public static String SearchBox_Suggest_Gi_Item_Stat_Data_Feed=null;
	public static String SearchBox_Suggest_Gbus_Item_Stat_Data_Feed=null;
	public static String SearchBox_Suggest_Glist_Item_Stat_Data_Feed=null;
	
	public static String SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed=null;
	
	public static String SearchBox_Suggest_Gtran_Item_Stat_Data_Feed=null;
	public static String GetXYByTypeCode_Data_Feed=null;

	public static String Log_ListAll_DataFeed=null;
	public static String Addbookmark_Getnearestplace_DataFeed=null;
	public static String Addbookmark_Getnearestplace_Text="";

	public static int displayCat = 3;
	public static int allCategoryButtonID = -1;
	public static int tileCase = 1;

	public static int topLeftTileX = 0;
	public static int topLeftTileY = 0;
	public static int topLeftTileZ = 5; 
	public static int centerTileX = 0;
	public static int centerTileY = 0;

	public static String SearchableActivity_Type = null;
	public static String SearchableActivity_GeoRef = null;
	public static double SearchableActivity_X = 0;
	public static double SearchableActivity_Y = 0;
	public static int SearchableActivity_Z = 0;
	public static String SearchableActivity_Name = "";
	public static String SearchableActivity_DisplayName = "";
	public static String SearchacleActivity_MainVoiceCall = "";

	public static int RootViewSelectedIndex = -9999;// -9999 as default show no
													// Activity
	public static String tempFilteringCategory = "gocfood00";
	public static String citycategoryarraysource;
	
	public static boolean map_full_screen=false;
	public static String MapStat_Data_Feed=null;
	public static String Bookmark_Popup_Success_Text=null;
	
	public static String StreetView_Data_Feed=null;
	
	public static boolean IsImageViewZooming=false;
	
	public static boolean get_IsImageViewZooming(){
		return IsImageViewZooming; 
	}
	
	public static void set_IsImageViewZooming(boolean b){
		IsImageViewZooming=b;
	}
	
	public static int get_tileSize_default(){
		return tileSize_default;
	}
	
	private static int width_height_to_define_template_type=800;
	public static int get_segmentControlButtonWidth(){
		// Scales the 64-unit base width by device_density and truncates the result; at the default
		// density of 1.5 this gives 96.
		return (int)(segmentControlButtonWidth*MapClient_Setting.device_density);
	}
	private static int segmentControlButtonWidth=64;
	
	//for times according to density
		public static float device_density=(float) 1.5;
	
		
	/**
	 * Densities from 1 to 2 use 35 per density unit and densities above 2 up to 4 use 25, so 1.5
	 * gives 52 and 3 gives 75. Below 1, above 4, or NaN, the method returns the fixed value 35.
	 */
	public static int get_button_click_size()
	{
		if ((device_density>=1) && (device_density<=2)){
			return (int)((double)35 * MapClient_Setting.device_density);
		}
		else if ((device_density>2) && (device_density<=4)){
			return (int)((double)25 * MapClient_Setting.device_density);
		}else{
			return 35;
		}	
	}

	public static GPS_Status gps_status=GPS_Status.gps_off;
	public static boolean gps_valid=false;
	public static boolean NetworkConnection=false;	
	public static int gps_setting_page_tried=0;
	public static boolean subFilteringChanged=false;
	public static boolean location_network_enabled=false;
	public static boolean location_gps_enabled=false;
	public static float gpsAccuracy=0;
	public static float gpsAccuracy_cache=0;
	public static boolean IsGtranBookmark=false;
		
	public static GbusAItem gbusAItem=null;
	
	/**
	 * Starts at 30, but getTemplateType sets it to 0 on every call, whichever branch it takes.
	 */
	public static int Map_Max_Cache_Tile=30;
	/**
	 * Zoom range from 0 to 11; default_z below starts at the highest level.
	 */
	public static int map_highest_zoom=11;
	public static int map_lowest_zoom=0;
	
	public static boolean nearestplace_Text_will_get=true;

	public static boolean isSDPresent = false;
	
	public static boolean map_test=false;
	
	 /**
	  * Only sets widthOrHeight to the larger screen side. All other state is static and needs no
	  * instance, and getTemplateType repeats this step itself.
	  */
	 public MapClient_Setting(){
		 
		 if (currentHeight > currentWidth) {
				widthOrHeight = currentHeight;
			} else {
				widthOrHeight = currentWidth;
			}

	 }
		
	
	
	
	 public static double deviceDiagonalInches=4.3;
	 /**
	  * default_x and default_y hold the Sharing_X and Sharing_Y strings above as numbers.
	  */
	 public static double default_x=834825;
	 public static double default_y=818286;
	 public static int default_z=11;
		
	 /**
	  * Builds the id from the current time to the second, so two calls within the same second
	  * return the same string. removeBookmarkByID removes only the first record that matches an
	  * id.
	  */
	 public static String bookmark_gen_id(){
		 
		 return  String.format("%s", DateFormat.format("yyyy-MM-dd kk:mm:ss", new java.util.Date()));
	 }
		 
		/**
		 * Replaces the whole bookmark file with one serialized list; MODE_PRIVATE truncates any
		 * earlier content. Closing the ObjectOutputStream also closes fileOut. Any exception, such
		 * as a NotSerializableException from a record, is dropped, so the caller cannot tell
		 * whether the write happened.
		 */
		public static synchronized void buildBookmark(List<BookmarkRecord> BookmarkRecordItems) {
			    try {
			        FileOutputStream fileOut = Appli.getContext().openFileOutput(MapBookmarkName, Context.MODE_PRIVATE);				        ObjectOutputStream out = new ObjectOutputStream(fileOut);
			        try {
			            out.writeObject(BookmarkRecordItems);
			        } finally {
			            out.close();
			        }
			    } catch (Exception ex) {}        
			}
		
		 /**
		  * Same write path as buildBookmark, applied to the map counter file.
		  */
		 public static synchronized  void buildMapCounter(List<MapCounterRecord> MapCounterItems) {
			    try {
			        FileOutputStream fileOut = Appli.getContext().openFileOutput(MapCounterName, Context.MODE_PRIVATE);				        ObjectOutputStream out = new ObjectOutputStream(fileOut);
			        try {
			            out.writeObject(MapCounterItems);
			        } finally {
			            out.close();
			        }
			    } catch (Exception ex) {}        
			}
		 
		 /**
		  * Stores a serialized null instead of deleting the file. readBookmark then gets a
		  * NullPointerException from addAll, which its catch absorbs, so it returns an empty list.
		  */
		 public static synchronized  void removeAllBookmark(){
			 try {
			        FileOutputStream fileOut = Appli.getContext().openFileOutput(MapBookmarkName, Context.MODE_PRIVATE);
			        ObjectOutputStream out = new ObjectOutputStream(fileOut);
			        out.writeObject(null);
			        out.close();
			    }catch (Exception ex) {}        
		 }
		 
		 /**
		  * Same as removeAllBookmark, applied to the map counter file.
		  */
		 public static synchronized  void removeAllMapCounter(){
			 try {
			        FileOutputStream fileOut = Appli.getContext().openFileOutput(MapCounterName, Context.MODE_PRIVATE);
			        ObjectOutputStream out = new ObjectOutputStream(fileOut);
			        out.writeObject(null);
			        out.close();
			    }catch (Exception ex) {}  
		 }

		 /**
		  * Keeps one entry per bookmark and puts the newest at the front. It reads the list, finds
		  * the first record that counts as the same, removes that record, inserts the new one at
		  * index 0 and rewrites the file. bookmark.cat_type and bookmark.cat must be non-null,
		  * because equals is called on them.
		  */
		 public static synchronized void addBookmark(BookmarkRecord bookmark){

			 List<BookmarkRecord> records=readBookmark();	
				    
				    Boolean isRedundant=false;
				    int toRemove=0;
				    // Two records count as the same only when cat_type and cat match exactly. Info
				    // records then compare trimmed ids, and map records compare trimmed x, y and
				    // name. A cat_type other than info or map never matches.
				    for(int i=0;i<records.size();i++){
				    	
				    	if (bookmark.cat_type.equals(records.get(i).cat_type) && bookmark.cat.equals(records.get(i).cat)){
				    		if (bookmark.cat_type.equals("info")){
				    			if (bookmark.id.trim().equals(records.get(i).id.trim())){
						    		// For gbus info bookmarks the id alone is not enough: two
						    		// entries with the same id but a different ord are both kept.
						    		if (!bookmark.cat.equals("gbus")){
						    			isRedundant=true;
						    			toRemove=i;
						    			break;
						    		}
						    		else{
						    			if (bookmark.ord.trim().equals(records.get(i).ord.trim())){
						    				isRedundant=true;
							    			toRemove=i;
							    			break;
						    			}
						    		}
						    		
					    		}
				    	
				    		}
				    		else if(bookmark.cat_type.equals("map")){
				    			// A map bookmark with a null or blank name never matches, so
				    			// unnamed repeats are all kept. Example: a new "Home" at x 834825,
				    			// y 818286 replaces an earlier "Home" at that same point, but not
				    			// one at x 834826.
				    			if (bookmark.name!=null && !bookmark.name.trim().equals("") && bookmark.x.trim().equals(records.get(i).x.trim()) && bookmark.y.trim().equals(records.get(i).y.trim()) && bookmark.name.trim().equals(records.get(i).name.trim())){
				    				// glist and cent records must also share cat_adtype, so the
				    				// same place saved under two ad types stays as two entries.
				    				if (bookmark.cat.equals("glist") || bookmark.cat.equals("cent")){
				    					if (bookmark.cat_adtype.equals(records.get(i).cat_adtype)){
						    				isRedundant=true;
							    			toRemove=i;
							    			break;
						    			}
				    				}
				    				else{// not glist or cent
				    					isRedundant=true;
						    			toRemove=i;
						    			break;
				    				}
				    			}
				    		}
				    	}
				    }
				    
				    // toRemove points at the first match only; any later matches stay in the list.
				    if (isRedundant){
				    	records.remove(toRemove);// just remove this 1 item
				    }
				     
				    // Inserting at index 0 keeps the list ordered newest first, which is the order
				    // removeBookmarkAt indexes into.
				    records.add(0,bookmark); 
				    buildBookmark(records); 
		}
	 
		/**
		 * Keeps one record per trimmed city name. An earlier record for the same city is dropped,
		 * the new one goes to the front, and the list is rewritten. Example: a new record for "hk
		 * " replaces a stored "hk", because both trim to the same text.
		 */
		public static synchronized void addMapCounter(MapCounterRecord mapcounter){
				 List<MapCounterRecord> records=readMapCounter();
				 	
						    Boolean isRedundant=false;
						    int toRemove=0;
						    for(int i=0;i<records.size();i++){
						    	if (mapcounter.city.trim().equals(records.get(i).city.trim())){
						    		isRedundant=true;
						    		toRemove=i;
						    			break;
					    		}

						    }
					 		if (isRedundant){
					 		records.remove(toRemove);
					 		}
					 		
					 		records.add(0,mapcounter); 
					 		buildMapCounter(records);
				 }

		/**
		 * Always returns a new, mutable list. If the file is missing or cannot be deserialized, or
		 * if it holds a non-list object or the null written by removeAllBookmark, the exception is
		 * caught and the list comes back empty. The elements are not checked as BookmarkRecord
		 * here, so a wrong type surfaces only when a caller uses an element.
		 */
		public static synchronized List<BookmarkRecord> readBookmark(){
			 List<BookmarkRecord> BookmarkRecordItems = new ArrayList<BookmarkRecord>();	        
			    try {
			        
			        FileInputStream fileIn = Appli.getContext().openFileInput(MapBookmarkName);
			        try {
			            ObjectInputStream in = new ObjectInputStream(fileIn); 
			            BookmarkRecordItems.addAll((List) in.readObject());
			        } finally {
			            // fileIn is closed in the finally block whether readObject succeeds or
			            // throws.
			            fileIn.close(); 
			        }
			    } catch (Exception nfe) {}

			    return BookmarkRecordItems;
		}
		/**
		 * Same as readBookmark, applied to the map counter file, with the same empty-list result
		 * on any failure.
		 */
		public static synchronized List<MapCounterRecord> readMapCounter(){
			 List<MapCounterRecord> MapCounterItems = new ArrayList<MapCounterRecord>();	        
			    try {
			        
			        FileInputStream fileIn = Appli.getContext().openFileInput(MapCounterName);
			        try {
			            ObjectInputStream in = new ObjectInputStream(fileIn); 
			            MapCounterItems.addAll((List) in.readObject());
			        } finally {
			            fileIn.close(); 
			        }
			    } catch (Exception nfe) {}

			    return MapCounterItems;
		}
		
	    /**
	     * Removes only the first record whose trimmed id equals the trimmed ID, and rewrites the
	     * file only in that case; with no match the file is left as it is. ID must be non-null,
	     * and every record checked before the match needs a non-null id.
	     */
	    public static synchronized void removeBookmarkByID(String ID){
	    	List<BookmarkRecord> BookmarkRecordItems = readBookmark();
	    	if (BookmarkRecordItems!=null && BookmarkRecordItems.size()>0){
		    	for (int i=0;i<BookmarkRecordItems.size();i++){
		    		if (BookmarkRecordItems.get(i).id.trim().equals(ID.trim())){
		    			BookmarkRecordItems.remove(i);
		    			buildBookmark(BookmarkRecordItems);
		    			break;
		    		}
		    	}
	    	}
	    }
	    
	    /**
	     * Same as removeBookmarkByID, but matches on the trimmed city and rewrites the counter
	     * file only when a record is removed.
	     */
	    public static synchronized  void removeMapCounterByCity(String city){
	    	List<MapCounterRecord> MapCounterItems = readMapCounter();
	    	if (MapCounterItems!=null && MapCounterItems.size()>0){
		    	for (int i=0;i<MapCounterItems.size();i++){
		    		if (MapCounterItems.get(i).city.trim().equals(city.trim())){
		    			MapCounterItems.remove(i);
		    			buildMapCounter(MapCounterItems);
		    			break;
		    		}
		    	}
	    	}
	    }
	    
	    /**
	     * index counts from the front of the stored, newest-first list. An index outside 0 to
	     * size-1 throws IndexOutOfBoundsException before the rewrite, so the file stays unchanged.
	     */
	    public static synchronized void removeBookmarkAt(int index){
	    	List<BookmarkRecord> BookmarkRecordItems = readBookmark();
	    	
    			BookmarkRecordItems.remove(index);
    			buildBookmark(BookmarkRecordItems);
  
	    }
	    
	    /**
	     * Same as removeBookmarkAt, applied to the map counter list, with the same out-of-range
	     * behaviour.
	     */
	    public static synchronized void removeMapCounterAt(int index){
	    	List<MapCounterRecord> MapCounterRecordItems = readMapCounter();
	    	
    			MapCounterRecordItems.remove(index);
    			buildMapCounter(MapCounterRecordItems);
  
	    }
	    
	    /**
	     * Returns false only for glist, glistcis and gtran. Every other value of mapCategory,
	     * including the default maponly, returns true.
	     */
	    public static boolean IsCurrentCategoryHaveSearch(){
	    	if (mapCategory.equals("glist") || mapCategory.equals("glistcis") ||mapCategory.equals("gtran")){
	    		return false;
	    	}
	    	else {
				return true;
			}
	    }
	    
	    /**
	     * Returns true whatever the current category is.
	     */
	    public static boolean IsCurrentCategoryHaveHotspot(){
				return true;
	    }

	    /**
	     * Accepts exactly the 17 codes that have a _CATID field above; any other string, including
	     * a stored subcategory value, returns false. category must be non-null.
	     */
	    public static boolean check_giCategory(String category){
			if (category.equals("ca00")||category.equals("gocfood00")||category.equals("ac00")||category.equals("ka00")||category.equals("cent")||
				category.equals("ta00")||category.equals("tb000")||category.equals("ab00")||category.equals("ga00")||
				category.equals("bb00")||category.equals("sa00")||category.equals("ma00")||category.equals("ma1000")||
				category.equals("da04")||category.equals("da00")||category.equals("ja00")||category.equals("na00")){
				return true;
			}else{
				return false;
			}
		}
	    
	    /**
	     * Stores subcat in the _CATID field for category. An unknown category is ignored without
	     * error, and a null category throws on the first equals call.
	     */
	    public static void setGi_SubCat(String category,String subcat)
	    {
	    	if (category.equals("gocfood00")){
				MapClient_Setting.gocfood00_CATID=subcat;
			}else if (category.equals("na00")){
				MapClient_Setting.na00_CATID=subcat;
			}
			else if (category.equals("ja00")){
				MapClient_Setting.ja00_CATID=subcat;
			}
			else if (category.equals("da00")){
				MapClient_Setting.da00_CATID=subcat;
			}
			else if (category.equals("da04")){
				MapClient_Setting.da04_CATID=subcat;
			}
			else if (category.equals("ma00")){
				MapClient_Setting.ma00_CATID=subcat;
			}
			else if (category.equals("ma1000")){
				MapClient_Setting.ma1000_CATID=subcat;
			}
			else if (category.equals("sa00")){
				MapClient_Setting.sa00_CATID=subcat;
			}
			else if (category.equals("bb00")){
				MapClient_Setting.bb00_CATID=subcat;
			}
			else if (category.equals("ga00")){
				MapClient_Setting.ga00_CATID=subcat;
			}
			else if (category.equals("ab00")){
				MapClient_Setting.ab00_CATID=subcat;
			}
			else if (category.equals("ca00")){
				MapClient_Setting.ca00_CATID=subcat;
			}
			else if(category.equals("ac00")){
				MapClient_Setting.ac00_CATID=subcat;
			}
			else if (category.equals("ka00")){
				MapClient_Setting.ka00_CATID=subcat;
			}
			else if (category.equals("tb000")){
				MapClient_Setting.tb000_CATID=subcat;
			}
			else if (category.equals("ta00")){
				MapClient_Setting.ta00_CATID=subcat;
			}else if (category.equals("cent")){
				MapClient_Setting.cent_CATID=subcat;
			}
		}
	    
	    /**
	     * Reverse of setGi_SubCat: returns the stored subcategory, which is the code itself until
	     * it is set. A category outside the 17 codes returns an empty string. Example: after
	     * setGi_SubCat("na00", s), getGi_awhere("na00") returns s.
	     */
	    public static String getGi_awhere(String category)
	    {
		    if (category.equals("gocfood00")){
	            return MapClient_Setting.gocfood00_CATID;
			}else if (category.equals("na00")){
				return MapClient_Setting.na00_CATID;
			}
			else if (category.equals("ja00")){
				return MapClient_Setting.ja00_CATID;
			}
			else if (category.equals("da00")){
				return	MapClient_Setting.da00_CATID;
			}
			else if (category.equals("da04")){
				return MapClient_Setting.da04_CATID;
			}
			else if (category.equals("ma00")){
				return MapClient_Setting.ma00_CATID;
			}
			else if (category.equals("ma1000")){
				return MapClient_Setting.ma1000_CATID;
			}
			else if (category.equals("sa00")){
				return MapClient_Setting.sa00_CATID;
			}
			else if (category.equals("bb00")){
				return MapClient_Setting.bb00_CATID;
			}
			else if (category.equals("ga00")){
				return MapClient_Setting.ga00_CATID;
			}
			else if (category.equals("ab00")){
				return MapClient_Setting.ab00_CATID;
			}
			else if (category.equals("ca00")){
				return MapClient_Setting.ca00_CATID;
			}
			else if(category.equals("ac00")){
				return MapClient_Setting.ac00_CATID;
			}
			else if (category.equals("ka00")){
				return MapClient_Setting.ka00_CATID;
			}
			else if (category.equals("tb000")){
				return MapClient_Setting.tb000_CATID;
			}
			else if (category.equals("ta00")){
				return MapClient_Setting.ta00_CATID;
			}else if (category.equals("cent")){
				return MapClient_Setting.cent_CATID;
			}
		    else{
		    	return "";
		    }
	    }
	    
	    /**
	     * Rebuilds the path from the external storage root on every call, adding a library
	     * subfolder when IsUsedAsStaticLibrary is set. It creates any missing folders and returns
	     * the path with a trailing slash. The result of mkdirs is not checked, so the path is
	     * returned even if the folders could not be made.
	     */
	    public static String getSDCardDirectory(){
	    	if (!IsUsedAsStaticLibrary) {
				SDCardDirectory=Environment.getExternalStorageDirectory().toString()+"/Ralvavo/";
			} else {
				SDCardDirectory=Environment.getExternalStorageDirectory().toString()+"/Ralvavo/library/";
			}
			File file=new File(SDCardDirectory);
			file.mkdirs();
		    return SDCardDirectory;
	    }

	    /**
	     * Stores the city and rebuilds the request formats. Only hk, compared without regard to
	     * case, sets the first group. For any other city those fields keep what an earlier call
	     * left, or null if there was none. The logger, disclaimer, map source and counter formats
	     * after the if block are set for every city.
	     */
	    public static void setCity(String City){
	    	
	    	MapClient_Setting.city = City;
	    	
	    	if (City.equalsIgnoreCase("hk")){
	    		 // standardAppend adds four %s placeholders for uniqueIdentifier, library,
	    		 // platform and version, so every format using it takes those four arguments last,
	    		 // in that order. normalTyppeAppend adds only the identifier, and the formats
	    		 // using it name library, platform and version themselves.
	    		 String standardAppend="&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		 String normalTyppeAppend="&uniqueIdentifier=%s";

	    		 // %.0f prints x and y with no decimal part, rounding half up, so 834825.6 is sent
	    		 // as 834826.
	    		 Addbookmark_Getnearestplace_DataFeed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=addbookmark_getnearestplace&mlpt_x=%.0f&mlpt_y=%.0f&z=%d&lang=%s"+standardAppend;
	    		    Log_ListAll_DataFeed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=log_listall&lang=%s"+standardAppend;
	    		    // The glist, glistcis, gtran, gbus and gi formats share ax, ay, az, arx, ary,
	    		    // asx and asy as seven integers, followed by ascale as a string. Each then
	    		    // adds its own filter fields.
	    		    glist_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glist&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&alisttype=%s&aadtype=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&aminbldgage=%s&amaxbldgage=%s&listingAdType=%s&lang=%s"+standardAppend;
	    		    glistcis_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glistcis&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&alisttype=%s&aadtype=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&listingCISAdType=%s&lang=%s"+standardAppend;
	    		    gtran_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gtran&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&atxtype=%s&amkttype=%s&aregdate=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&aminbldgage=%s&amaxbldgage=%s&lang=%s"+standardAppend;
	    		    gbus_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gbus&awhere=%s&abustype=%s&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&lang=%s"+standardAppend;
	    		    // gcensus takes az before ax and ay, unlike the other feeds, and then four
	    		    // integer corner coordinates.
	    		    gcensus_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gcensus&gcensus_field=%s&az=%d&ax=%d&ay=%d&topLeftX=%d&topLeftY=%d&bottomRightX=%d&bottomRightY=%d&lang=%s"+standardAppend;
	    		    gcensus_detail="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gcensus_detail&type=%s&code=%s&lang=%s"+standardAppend;
	    		    // Here fun itself is a placeholder, so the first argument picks the server
	    		    // function; giVersion=2 follows the standard four values.
	    		    gi_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=%s&awhere=%s&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&lang=%s"+standardAppend+"&giVersion=2";
	    		    gi_category_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gi_category&awhere=%s&lang=%s"+standardAppend;
	    		    // awhere is fixed to gbus, so lang is the only argument before the standard
	    		    // four.
	    		    gbus_category_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gbus_category&awhere=gbus&lang=%s"+standardAppend;
	    		    gbus_routeinfo_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=routeinfo&rid=%s&ord=%s&lang=%s"+standardAppend;
	    		    // The searchbyid formats take the id, then lang, then the identifier, then an
	    		    // ad type or content category, and finally library, platform and version.
	    		    glist_searchbyid_full="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glist_searchbyid_full&ID=%s&lang=%s"+normalTyppeAppend +"&aadtype=%s&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		    glistcis_searchbyid="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glistcis_searchbyid&RefNo=%s&lang=%s"+normalTyppeAppend+"&adtype_comp=%s&library=%s&platform=%s&version=%s";
	    		    gi_searchbyid="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gi_searchbyid&CAT=%s&ID=%s&lang=%s" + normalTyppeAppend+"&contentCategory=%s&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		    gtran_detail="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gtran_detail"+ normalTyppeAppend+"&ID=%s&contentRef=%s&contentCategory=gtran&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		    allcatpage_log="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=allcatpage_log"+ normalTyppeAppend+"&ID=%s&contentRef=%s&contentCategory=AllCatePage_Log&library=%s&platform=%s&version=%s";
	    		    gtran_log="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gtran_log"+ normalTyppeAppend+"&ID=%s&contentRef=%s&contentCategory=gtran&library=%s&platform=%s&version=%s";
	    		    MapTips_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=maptips&city=%s&category=%s&lang=%s"+standardAppend;
	    		    SearchBox_Suggest_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=searchboxsuggest&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s"+standardAppend;
	    		    SearchBox_Suggest_with_x_y_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=searchboxsuggest&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s"+standardAppend;
	    		    SearchBox_Result_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=searchboxresult&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s"+standardAppend;
	    		    GI_SearchByStringSuggest_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gi_searchbystringsuggest&CAT=%s&search=%s&ax=%s&ay=%s&lang=%s"+standardAppend;
	    		    GI_SearchByStringResult_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gi_searchbystringresult&CAT=%s&search=%s&ax=%s&ay=%s&lang=%s"+standardAppend;
	    		    Bus_RouteInfo_Suggest_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=routesearch&search=%s&lang=%s"+standardAppend;
	    		    Bus_RouteInfo_Result_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=routesearchresult&search=%s&lang=%s"+standardAppend;
	    		    // The stat formats take tile x, tile y and zoom as integers; only the gi
	    		    // variant leaves category as a placeholder.
	    		    SearchBox_Suggest_Search_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=search_stat&tileX=%d&tileY=%d&az=%d"+standardAppend;
	    		    SearchBox_Suggest_Glist_Item_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glist_item_stat&tileX=%d&tileY=%d&az=%d&category=glist"+standardAppend;
	    		    SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=glistcis_item_stat&tileX=%d&tileY=%d&az=%d&category=glist"+standardAppend;
	    		    SearchBox_Suggest_Gtran_Item_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gtran_item_stat&tileX=%d&tileY=%d&az=%d&category=gtran"+standardAppend;
	    		    SearchBox_Suggest_Gi_Item_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gi_item_stat&tileX=%d&tileY=%d&az=%d&category=%s"+standardAppend;
	    		    SearchBox_Suggest_Gbus_Item_Stat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=gbus_item_stat&tileX=%d&tileY=%d&az=%d&category=gbus"+standardAppend;
	    		    MapStat_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=area_stat_catlist&catlist=%s&tileCase=%d&tileX=%d&tileY=%d&az=%d&city=%s&lang=%s"+standardAppend;
	    		    // Takes ax, ay, the identifier and the platform, with no standard tail.
	    		    StreetView_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=streetview&ax=%s&ay=%s&uniqueIdentifier=%s&platofrm=%s";
	    		    GetXYByTypeCode_Data_Feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=getxybytypecode&type=%s&code=%s"+normalTyppeAppend+"&city=%s&library=%s&platform=%s&version=%s";
	    	}
	    	
	    	 // Carries the same four placeholders as standardAppend, for the formats that are
	    	 // built for every city.
	    	 String standardAppend_normal="&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		   // The logger headers put library, platform and version first and the identifier
	    		   // near the end, so their argument order differs from the standard tail.
	    		   MapLogger_Data_Feed_Header="http://mapserver.example/iPhoneMap/Handler1.ashx?library=%s&platform=%s&version=%s"+"&fun=maplogger_call&ID=%s&content=%s&contentRef=%s&contentCategory=%s&ax=%s&ay=%s&delayID=1"+"&uniqueIdentifier=%s"+"&aadtype=%s&deviceTime=%s";
	    		   MapLogger_GPS_Data_Feed_Header="http://mapserver.example/iPhoneMap/Handler1.ashx?library=%s&platform=%s&version=%s"+"&fun=maplogger_gps&ID=%s&content=%s&contentRef=%s&contentCategory=%s&GPSLong=%s&GPSLat=%s"+"&uniqueIdentifier=%s"+"&deviceTime=%s";
	    		   
	    		   mapDisclaimer_data_feed = "http://mapserver.example/iPhoneMap/Handler1.ashx?fun=disclaimer&uniqueIdentifier=%s&city=%s"+"&library=%s&platform=%s&version=%s";
	    		   mapDisclaimer_all_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=disclaimer_all&uniqueIdentifier=%s&city=%s"+"&library=%s&platform=%s&version=%s";
	    		   // Has no placeholders; every parameter is fixed in the string.
	    		   mapGcensus_intro_data_feed="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=spm_gcensus_intro&uniqueIdentifier=00:00:5E:00:53:00&city=hk&library=iPhoneRalvavo&platform=iPhone&version=1.5.0";
	    		   // The GPS pair is fixed at -999, the same no-fix value that gpslat and gpslong
	    		   // start with. catVersion comes after the standard four values.
	    		   mapSoruce_data_feed = "http://mapserver.example/iPhoneMap/Handler1.ashx?fun=mapscale&city=%s&GPSLat=-999.000000&GPSLong=-999.000000"+standardAppend_normal+"&catVersion=%s";
	    		   
	    		   Map_Counter_Url="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=mapcounter&cnt=%s&city=%s"+standardAppend_normal;
	    		   Map_Counter_Point_Counter_Url="http://mapserver.example/iPhoneMap/Handler1.ashx?fun=mapcounter&cnt=%s&pointcnt=%s&city=%s"+standardAppend_normal;

	    }
	    
	    /**
	     * Picks the grid size from how many tiles span the longer screen side. With 320x480 and
	     * tile size 240 the ratio is 2.0, giving 3; with 1080x1920 it is 8.0, giving 9; a ratio of
	     * exactly 5.0 gives 7. Because the division is done in float, a tile size of 0 yields
	     * Infinity, or NaN when the side is also 0. Both fail every comparison and fall through to
	     * 9.
	     */
	    public static int getTemplateType(){
	    	
			
			 if (currentHeight > currentWidth) {
			 widthOrHeight = currentHeight;
			} else {
			 widthOrHeight = currentWidth;
			}
	    	
			
			if (((float)widthOrHeight/(float)MapClient_Setting.getTileSize())<= 2){
				MapClient_Setting.Map_Max_Cache_Tile=0;
				return 3;
			 }else if (((float)widthOrHeight/(float)MapClient_Setting.getTileSize())<5){
				 MapClient_Setting.Map_Max_Cache_Tile=0;
				 return 5;
			 }else if (((float)widthOrHeight/(float)MapClient_Setting.getTileSize())<7){
				 MapClient_Setting.Map_Max_Cache_Tile=0;
				 return 7;
			 }else{
			  MapClient_Setting.Map_Max_Cache_Tile=0;
			  return 9;
			 }
		}
	    
	    
	    /**
	     * Copies device_density into tileSizeScaleX and returns it, so the result always equals
	     * device_density and any value from setTileSizeScaleX is discarded.
	     */
	    public static double getTileSizeScaleX() {

			return tileSizeScaleX=device_density;
		}


		/**
		 * Same as getTileSizeScaleX for the Y scale: it returns device_density and overwrites
		 * tileSizeScaleY.
		 */
		public static double getTileSizeScaleY() 
		{

			return tileSizeScaleY=device_density;
		}

		public static void setTileSizeScaleX(double TileSizeScleX) 
		{
			MapClient_Setting.tileSizeScaleX = TileSizeScleX;
		}

		public static void setTileSizeScaleY(double tileSizeScleY) 
		{
			MapClient_Setting.tileSizeScaleY = tileSizeScleY;
		}

		/**
		 * Changes only tileSize, while tileSize_default keeps 240. The next getTemplateType call
		 * divides by the new size.
		 */
		public static void setTileSize(int Size) 
		{
			MapClient_Setting.tileSize = Size;
		}

		public static int getTileSize() 
		{

			return tileSize;
		}


		/**
		 * Sets the raw value only; widthOrHeight is updated on the next getTemplateType call.
		 */
		public static void setCurrentWidth(int Width) {
			currentWidth = Width;
		}
		public static void setCurrentHeight(int Height) {
			currentHeight = Height;
		}

		public static Double lastGetDataPointX=(double)0;
		public static Double lastGetDataPointY=(double)0;
		public static int lastGetDataPointZ=0;
		
		public static int lastGetDataPointPixelX=0;
		public static int lastGetDataPointPixelY=0;
		
		public static final boolean DEBUG_MODE = false;
		
		
		public enum Library_Status{
			init, processing, finished
		}

		/**
		 * gps_status starts at gps_off; the other two states are gps_location and gps_campass.
		 */
		public enum GPS_Status{
			gps_off, gps_location, gps_campass
		 }
		
		public static enum ToolBarType{
			IconAndName, IconOnly,NameOnly,NoIconAndName
		}

		public static String CatVersion="3";

}
