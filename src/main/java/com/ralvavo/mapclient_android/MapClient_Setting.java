/*
 * Holds the map client's app-wide settings and runtime state as static fields: screen and tile
 * geometry, density-scaled control sizes, category filter values, server data-feed format
 * templates, and two small persisted lists, bookmarks and per-city map counters. The persisted
 * lists follow a read-modify-write cycle: a read method deserializes the whole list from an
 * app-private file and returns an empty list on any failure, the caller edits it, and a build
 * method rewrites the entire file. Every list method is synchronized on the class, so a nested
 * read and write inside addBookmark or addMapCounter run as one step against other threads using
 * these methods. Size getters read device_density at call time, so they reflect whatever value was
 * last assigned, 1.5 by default. setCity fills the data-feed templates, which start null, and the
 * feeds it sets for Hong Kong are only assigned when the city is "hk".
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Everything except the constructor is static, so all callers share one copy of this state;
 * creating an instance only recomputes widthOrHeight from the current screen size.
 */
public class MapClient_Setting {
	
		public static final boolean DEBUG_MODE = false;
		public static boolean Library_ShowPin = true; // Set to True when Show the Pin, False when not to show Pin
		public static boolean Library_ShowPinName = true; // Set to True when Show the PinName of Pin, False when not to show Pin Name
		public static boolean map_full_screen = false;
		public static boolean isSDPresent = false;
		public static boolean pinch = false;
		public static boolean searchViewKeyBoardHidden = false;
		public static boolean IsGtranBookmark = false;
		/**
		 * The literal here is never handed out, because getSDCardDirectory overwrites this field
		 * before returning it.
		 */
		private static String SDCardDirectory = "/mnt/sdcard/MapClient/";
		public static String SDPresentPath = "";
		/**
		 * MapBookmarkName and MapCounterName name app-private files opened with openFileOutput and
		 * openFileInput; despite the .xml suffix, their contents are Java object-serialization
		 * streams of a List, not XML.
		 */
		public static String MapBookmarkName = "MapBookmark.xml";
	    public static String MapCounterName = "MapCounter.xml";
		public static String MapScaleFileName = "MapScale.xml";
		public static String MapSavedXYZFileName = "MapSavedXYZ.xml";
		public static double default_x = 834825;
		public static double default_y = 818286;
		public static int default_z = 11;
		/**
		 * Zoom levels run from map_lowest_zoom 0 up to map_highest_zoom 11, and default_z starts
		 * at the highest level.
		 */
		public static int map_highest_zoom = 11;
		public static int map_lowest_zoom = 0;
		public static String lang = "zh-Hant";
		public static String city = "hk";
		public static String library = "AndroidMapClient";
		public static String uniqueIdentifier = "";
		public static boolean map_test = false;
		public static String platform = "Android";
		public static String versionString = "1.8.0";
		public static String CatVersion = "3";
		public static double deviceDiagonalInches = 4.3;
		
		/**
		 * Returns true whatever mapCategory holds, so every category is treated as having
		 * hotspots.
		 */
		public static boolean IsCurrentCategoryHaveHotspot(){
			return true;
		}
		
		/**
		 * Scales a 35-pixel base touch target by screen density, with a smaller factor on very
		 * dense screens so buttons do not grow too large.
		 */
		public static int get_button_click_size(){
			// 35 stays unscaled when device_density is below 1 or above 4, e.g. 0.75 or 4.5 both
			// give 35.
			int size = 35;
			
			if(device_density >= 1 && device_density <= 2)
			{
				// For density 1 to 2 the factor is 35, truncated by the int cast: 1.5 gives 52
				// (52.5 truncated) and 2.0 gives 70.
				size = (int)(35.0 * device_density);
			}
			else if(device_density > 2 && device_density <=4)
			{
				// Above 2 and up to 4 the factor drops to 25, so 3.0 gives 75 and 4.0 gives 100;
				// note 2.0 gives 70 but 2.01 gives 50, a step down at the boundary.
				size = (int)(25.0 * device_density);
			}
			
			
			return size;
		}
		
		/**
		 * The field is public, so code that assigns it directly bypasses the getter and setter
		 * below, which add no other logic.
		 */
		public static boolean IsImageViewZooming = false;
		
		public static boolean get_IsImageViewZooming()
		{			
			return IsImageViewZooming;			
		}
		
		public static void set_IsImageViewZooming(boolean tempZooming)
		{			
			IsImageViewZooming = tempZooming;			
		}
		
		/**
		 * Base width before density scaling; get_segmentControlButtonWidth multiplies it by
		 * device_density and truncates, e.g. 64 × 1.5 = 96 and 64 × 2.75 = 176.
		 */
		private static int segmentControlButtonWidth = 64;
		public static int get_segmentControlButtonWidth(){
			return (int)(segmentControlButtonWidth * MapClient_Setting.device_density);
		}		
		
		/**
		 * Builds an id from the current local time to second resolution, so two bookmarks created
		 * within the same second get identical ids, and removeBookmarkByID then removes only the
		 * first of them.
		 */
		public static String bookmark_gen_id()
		{
		      Date now = new Date();
		      return String.format("%s", DateFormat.format("yyyy-MM-dd kk:mm:ss", now));
		}
		
	    /**
	     * Replaces the whole bookmark file with the given list; openFileOutput in MODE_PRIVATE
	     * truncates any earlier contents, so callers must pass the complete list, not only new
	     * entries.
	     */
	    public synchronized static void buildBookmark(List<BookmarkRecord> bookmark) {
	        // Any exception, including a failure to serialize an element, is swallowed, so the
	        // caller gets no signal; a partly written file then fails to deserialize and
	        // readBookmark returns an empty list.
	        try {
	            FileOutputStream fos = Appli.getContext().openFileOutput(MapBookmarkName, Context.MODE_PRIVATE);
	            ObjectOutputStream os = new ObjectOutputStream(fos);
	            os.writeObject(bookmark);
	            // Closing the object stream flushes buffered data and also closes the underlying
	            // file stream.
	            os.close();
	        } catch (Exception e) {}
	    }
	    
	    /**
	     * Counterpart of buildBookmark for the per-city counter file, with the same
	     * truncate-and-rewrite behavior and the same silent handling of exceptions.
	     */
	    public synchronized static void buildMapCounter(List<MapCounterRecord> MapCounter) {
	        try {
	            FileOutputStream fos = Appli.getContext().openFileOutput(MapCounterName, Context.MODE_PRIVATE);
	            ObjectOutputStream os = new ObjectOutputStream(fos);
	            os.writeObject(MapCounter);
	            os.close();
	        } catch (Exception e) {}
	    }
	    
	    /**
	     * Writes a serialized null rather than deleting the file; readBookmark then reads null,
	     * addAll on it throws, the exception is caught, and the next read yields an empty list.
	     */
	    public synchronized static void removeAllBookmark() {
	        try {
	            FileOutputStream fos = Appli.getContext().openFileOutput(MapBookmarkName, Context.MODE_PRIVATE);
	            ObjectOutputStream os = new ObjectOutputStream(fos);
	            os.writeObject(null);
	            os.close();
	        } catch (Exception e) {}
	    }
	    
	    /**
	     * Same as removeAllBookmark but for the counter file: the stored null makes the next
	     * readMapCounter return an empty list.
	     */
	    public synchronized static void removeAllMapCounter() {
	        try {
	            FileOutputStream fos = Appli.getContext().openFileOutput(MapCounterName, Context.MODE_PRIVATE);
	            ObjectOutputStream os = new ObjectOutputStream(fos);
	            os.writeObject(null);
	            os.close();
	        } catch (Exception e) {}
	    }

	    /**
	     * Inserts a bookmark at the top of the stored list, first removing one earlier entry that
	     * counts as the same place, so re-adding an existing bookmark moves it to the top instead
	     * of duplicating it.
	     */
	    public synchronized static void addBookmark(BookmarkRecord bookmarkRecord) {
	        List<BookmarkRecord> bookmarks = readBookmark();
	        Boolean duplicated = false;

	        // Only meaningful when duplicated is true; the scan stops at the first match, so at
	        // most one older entry is replaced.
	        int duplicateIndex = 0;
	        for (int i = 0; i < bookmarks.size(); i++) {
	        	
	        	// A candidate must share both cat_type and cat with the new record; the new
	        	// record's cat_type and cat must be non-null, or equals throws here.
	        	if(bookmarkRecord.cat_type.equals(bookmarks.get(i).cat_type) && bookmarkRecord.cat.equals(bookmarks.get(i).cat))
	        	{
		        	// For "info" bookmarks identity is the trimmed id, and for cat "gbus" the
		        	// trimmed ord must also match, so the same id with a different ord is kept as
		        	// a separate entry.
		        	if(bookmarkRecord.cat_type.equals("info"))
		        	{
		        		if(bookmarkRecord.id.trim().equals(bookmarks.get(i).id.trim()))
		        		{
		        			if(bookmarkRecord.cat.equals("gbus"))
		        			{
			        			if(bookmarkRecord.ord.trim().equals(bookmarks.get(i).ord.trim())) 
			        			{
						            duplicated = true;
						            duplicateIndex = i;
						            break;		        				
			        			}
		        			}
		        			else 
		        			{
					            duplicated = true;
					            duplicateIndex = i;
					            break;										
							}	
						} 
					}
		        	else if(bookmarkRecord.cat_type.equals("map"))
		        	{
		        		// A "map" bookmark with a null or blank name never counts as a duplicate,
		        		// so each such add creates a new entry; otherwise trimmed x, y and name
		        		// must all match.
		        		if(bookmarkRecord.name != null && !bookmarkRecord.name.trim().equals(""))
		        		{
			        		if(bookmarkRecord.x.trim().equals(bookmarks.get(i).x.trim())
			        				&& bookmarkRecord.y.trim().equals(bookmarks.get(i).y.trim())
			        				&& bookmarkRecord.name.trim().equals(bookmarks.get(i).name.trim())
			        				) 
			        			{
			        			// For cats "glist" and "cent", cat_adtype must also match, so the
			        			// same spot saved under two ad types stays as two bookmarks.
			        			if(bookmarkRecord.cat.equals("glist") || bookmarkRecord.cat.equals("cent"))
			        			{
			        				if(bookmarkRecord.cat_adtype.equals(bookmarks.get(i).cat_adtype))
			        				{
								    	duplicated = true;
						        		duplicateIndex = i;
						        		break;	        					
			        				}
			        			}
			        			else
			        			{
								    	duplicated = true;
						        		duplicateIndex = i;
						        		break;
			        			}
			        		}
		        		}
		        	}
				}
			}

	        // Records whose cat_type is neither "info" nor "map" never set duplicated, so they are
	        // always added as new entries.
	        if (duplicated) {
	            bookmarks.remove(duplicateIndex);
	        }
	        // Example: stored [A, B, C] with B matching the new record N gives [N, A, C]; with no
	        // match it gives [N, A, B, C], so index 0 is always the latest add.
	        bookmarks.add(0, bookmarkRecord); // add at the top

	        // Calls into another synchronized method of the same class; the lock is reentrant, so
	        // the read, edit and write all happen under one hold of the class lock.
	        buildBookmark(bookmarks);
	    }
	    
	    /**
	     * Keeps one counter record per city: an existing record whose trimmed city equals the new
	     * one is removed and the new record goes to index 0, e.g. [hk, sz] plus a new hk gives
	     * [hk(new), sz].
	     */
	    public synchronized static void addMapCounter(MapCounterRecord MapCounterRecord) {
	    	List<MapCounterRecord> MapCounters = readMapCounter();
	        Boolean duplicated = false;

	        int duplicateIndex = 0;
	        for (int i = 0; i < MapCounters.size(); i++) {
	        	// Trims both sides, so "hk " and "hk" match; a null city on either record throws.
	        	if(MapCounterRecord.city.trim().equals(MapCounters.get(i).city.trim()))
				{
					duplicated = true;
					duplicateIndex = i;
					break;
				}
			}

	        if (duplicated) {
	        	MapCounters.remove(duplicateIndex);
	        }
	        MapCounters.add(0, MapCounterRecord); // add at the top

	        buildMapCounter(MapCounters);
	    }	    

	    /**
	     * Deserializes the bookmark list and always returns a fresh ArrayList, never null; a
	     * missing file, a stored null or any read error leaves it empty.
	     */
	    @SuppressWarnings("unchecked")
	    public synchronized static List<BookmarkRecord> readBookmark() {
	        List<BookmarkRecord> list = new ArrayList<BookmarkRecord>();
	        FileInputStream fis = null;
	        try {
	            fis = Appli.getContext().openFileInput(MapBookmarkName);
	            ObjectInputStream is = new ObjectInputStream(fis);
	            // The unchecked cast does not verify element types here; a wrongly typed element
	            // only fails later where a caller uses it as a BookmarkRecord.
	            List<BookmarkRecord> readObject = (List<BookmarkRecord>) is.readObject();
	            // Copying into a new list means callers may modify the result without touching
	            // anything shared; the file changes only when a build method runs.
	            list.addAll(readObject);
	            is.close();
	        } catch (Exception e) {
	        } finally {
	            // Closing fis in finally covers the case where ObjectInputStream construction or
	            // readObject threw before is.close ran.
	            if (fis != null) {
	                try { fis.close(); } catch (Exception e) {}
	            }
	        }
	        return list;
	    }
	    
	    @SuppressWarnings("unchecked")
	    public synchronized static List<MapCounterRecord> readMapCounter() {
	        List<MapCounterRecord> list = new ArrayList<MapCounterRecord>();
	        FileInputStream fis = null;
	        try {
	            fis = Appli.getContext().openFileInput(MapCounterName);
	            ObjectInputStream is = new ObjectInputStream(fis);
	            List<MapCounterRecord> readObject = (List<MapCounterRecord>) is.readObject();
	            list.addAll(readObject);
	            is.close();
	        } catch (Exception e) {
	        } finally {
	            if (fis != null) {
	                try { fis.close(); } catch (Exception e) {}
	            }
	        }
	        return list;
	    }
	    
	    /**
	     * Removes the first bookmark whose trimmed id equals the trimmed argument; the file is
	     * rewritten only when a match is found, so an unknown id leaves the file untouched, while
	     * a null id throws.
	     */
	    public synchronized static void removeBookmarkByID(String id) {
	        List<BookmarkRecord> list = readBookmark();
	        if (list != null && list.size() > 0) {
	            int index = -1;
	            for (int i = 0; i < list.size(); i++) {
	                if(list.get(i).id.trim().equals(id.trim()))
	                {
		                index = i;
		                break;	                	
	                }
	             }

	            if (index >= 0) {
	                list.remove(index);
	                buildBookmark(list);
	            }
	        }
	    }
	    
	    /**
	     * Removes the first counter record whose trimmed city equals the argument and rewrites the
	     * file only on a match.
	     */
	    public synchronized static void removeMapCounterByCity(String city) {
	    	List<MapCounterRecord> MapCounters = readMapCounter();
	        if (MapCounters != null && MapCounters.size() > 0) {
	            int index = -1;
	            for (int i = 0; i < MapCounters.size(); i++) {
	                if(MapCounters.get(i).city.trim().equals(city.trim()))
	                {
	                	index = i;
		                break;	                	
	                }
	             }

	            if (index >= 0) {
	            	MapCounters.remove(index);
	            	buildMapCounter(MapCounters);
	            }
	        }
	    }

	    /**
	     * Position indexes the list as stored, newest first since adds insert at 0; an
	     * out-of-range position makes ArrayList.remove throw IndexOutOfBoundsException, which is
	     * not caught, and the file is not rewritten.
	     */
	    public synchronized static void removeBookmarkAt(int position) {
	        List<BookmarkRecord> list = readBookmark();
	        list.remove(position);
	        buildBookmark(list);
	    }
	    
	    /**
	     * Same as removeBookmarkAt for counters: the index refers to the stored order and a bad
	     * index throws before any write.
	     */
	    public synchronized static void removeMapCounterAt(int position) {
	    	List<MapCounterRecord> MapCounters = readMapCounter();
	    	MapCounters.remove(position);
	    	buildMapCounter(MapCounters);
	    }
	    
	    /**
	     * Search is disabled only for the "glistcis", "glist" and "gtran" categories; every other
	     * value, including the default "maponly", returns true, while a null mapCategory throws.
	     */
	    public static boolean IsCurrentCategoryHaveSearch()
    	{
    		boolean isHaveSearch = true;
    		
    		if(mapCategory.equals("glistcis") 
    				|| mapCategory.equals("glist")
    				|| mapCategory.equals("gtran"))
    		{
    			isHaveSearch = false;
    		}
    		
    		return isHaveSearch;
    	}
	    
	    /**
	     * Recomputes the external-storage folder on every call, adding a "library" subfolder when
	     * IsUsedAsStaticLibrary is set, and returns it with a trailing slash.
	     */
	    public static String getSDCardDirectory()
	    {
	    	if(!IsUsedAsStaticLibrary)
	    	{
	    		SDCardDirectory = Environment.getExternalStorageDirectory().toString() + "/MapClient/";
	    	}
	    	else
	    	{
	    		SDCardDirectory = Environment.getExternalStorageDirectory().toString() + "/MapClient/library/";
	    	}
	    	// The boolean from mkdirs is ignored, so the path is returned even when the folder
	    	// could not be created, for example when external storage is unavailable.
	    	new File(SDCardDirectory).mkdirs();
	    	return SDCardDirectory;
	    }
	    
	    /**
	     * Stores the longer of currentWidth and currentHeight in widthOrHeight; getTemplateType
	     * repeats the same computation, so its result does not depend on an instance having been
	     * created.
	     */
	    public MapClient_Setting()
	    {
	    	if(currentHeight > currentWidth)
	    	{
	    		widthOrHeight = currentHeight;
	    	}
	    	else
	    	{
	    		widthOrHeight = currentWidth;
	    	}
	    }
	    
	    public static int tileCase = 1;
	    /**
	     * The default stays 240 even after setTileSize changes tileSize, so callers can compare
	     * the current size against it.
	     */
	    private static int tileSize_default = 240;
		public static int get_tileSize_default() {
			return tileSize_default;
		}
		private static int tileSize = 240;
		
		private static double tileSizeScaleX = 1.0;
		private static double tileSizeScaleY = 1.0;
		/**
		 * Overwrites the stored scale with device_density on every call, so a value passed to
		 * setTileSizeScaleX lasts only until the next get; the same holds for the Y getter below.
		 */
		public static double getTileSizeScaleX()
		{
			tileSizeScaleX = device_density;
			return tileSizeScaleX;
		}
		public static double getTileSizeScaleY()
		{
			tileSizeScaleY = device_density;
			return tileSizeScaleY;
		}
		/**
		 * Assigns the X scale, but getTileSizeScaleX replaces it with device_density on its next
		 * call.
		 */
		public static void setTileSizeScaleX(double tempTileSizeScaleX){
			tileSizeScaleX = tempTileSizeScaleX;
		}
		public static void setTileSizeScaleY(double tempTileSizeScaleY){
			tileSizeScaleY = tempTileSizeScaleY;
		}
		public static void setTileSize(int tempTileSize)
		{
			tileSize  = tempTileSize;
		}
		
		public static int getTileSize()
		{
			return tileSize;
		}
		/**
		 * Screen dimensions in pixels, with defaults of 320 by 480 until the setters below are
		 * called; getTemplateType and the constructor read them.
		 */
		public static int currentWidth = 320;
		public static int currentHeight = 480;	
		
		public static void setCurrentWidth(int tempCurrentWidth)
		{
			currentWidth = tempCurrentWidth;
		}
		
		public static void setCurrentHeight(int tempCurrentHeight)
		{
			currentHeight = tempCurrentHeight;
		}
		
		private static int width_height_to_define_template_type = 800;
		/**
		 * Shared scratch value holding the longer screen side, written by both the constructor and
		 * getTemplateType.
		 */
		private static int widthOrHeight = 0;
		
		// Number of tiles per side of the grid, from how many tiles fit the longer screen side
		public static int getTemplateType()
		{
			// Uses the longer side so the grid covers the screen in either orientation; equal
			// sides take the width branch, which gives the same value.
			if(currentHeight > currentWidth)
			{
				widthOrHeight = currentHeight;
			}
			else
			{
				widthOrHeight = currentWidth;
			}
			// Float division keeps the fraction: 800 / 240 = 3.33, where integer division would
			// give 3.
			float tempNumberOfScreenWidthOrHeightToTileWidth = widthOrHeight/(float)getTileSize();
			int base_nine = 9;
			// Side effect: every call resets the shared Map_Max_Cache_Tile to 0, whatever value it
			// held before.
			Map_Max_Cache_Tile = 0 ;
			// A ratio up to and including 2.0 gives 3, e.g. 480 / 240 = 2.0.
			if(tempNumberOfScreenWidthOrHeightToTileWidth <= 2.0){
				base_nine = 3;
			}
			else if(tempNumberOfScreenWidthOrHeightToTileWidth < 5.0){
				// Ratios above 2 and below 5 give 5, e.g. 800 / 240 = 3.33; ratios from 5 to below
				// 7 give 7, e.g. 1280 / 240 = 5.33.
				base_nine = 5;
			}
			else if(tempNumberOfScreenWidthOrHeightToTileWidth < 7.0){
				base_nine = 7;
			}
			// Ratios of 7 or more keep the initial 9, e.g. 1920 / 240 = 8.0; the result is always
			// one of 3, 5, 7 or 9, an odd count so a grid has a centre tile.
			return base_nine;
		}
		
		/**
		 * Starts at 30, but getTemplateType sets it to 0 each time it runs.
		 */
		public static int Map_Max_Cache_Tile = 30;
		public static int topLeftTileX = 0;
		public static int topLeftTileY = 0;
		public static int topLeftTileZ = 5;
		
		public static int centerTileX = 0;
		public static int centerTileY = 0;
		
		public static int TopBarLeftWidth = 80;
		public static int TopBarRightWidth = 60;
		
		public static float cacheMapScaleX = 1.0f;
		public static float cacheMapScaleY = 1.0f;
		public static float tempMapScaleX = 1.0f;
		public static float tempMapScaleY = 1.0f;
		
		public static float tempMapScaleOffset = 0.15f; 
		public static float tempMapScaleGreenXY = 1.0f;
		
		/**
		 * Defaults to 1.5 until assigned; get_button_click_size, get_segmentControlButtonWidth and
		 * the tile scale getters all read it at call time.
		 */
		public static float device_density = 1.5f;
		
		
		//for image view
		public static int currentWidth_custom_imageView = 320;
		public static int currentHeight_custom_imageView = 480;
		
		/**
		 * Starts at init; the enum at the end of the class defines the other states, processing
		 * and finished.
		 */
		public static Library_Status library_status = Library_Status.init;
		public static Double lastGetDataPointX = 0.0;
		public static Double lastGetDataPointY = 0.0;
    	public static int lastGetDataPointPixelX = 0;
    	public static int lastGetDataPointPixelY = 0;
		public static int lastGetDataPointZ;
		public static boolean lastZoominOrZoomout = true;
	    
	    public static boolean mapSourceIsReady = false;
	    public static int allCategoryButtonID = -1;
	    public static boolean MapClientSetXYZ_OnceTime = false;
	    public static int topBarEditTextWidth =  310;
	    public static String MapCurrentPushViewCategory;
	    public static int gps_setting_page_tried = 0;
	    public static boolean hasInstalledStreetPackage = false;
	    
	    public static String Sharing_X = "834825";
	    public static String Sharing_Y = "818286";
	    public static String Sharing_Z = "2";
	    public static String Sharing_ID = "";
	    public static String Sharing_GID = "3482518286";
	    public static String Sharing_GeoRef = "3482518286";
	    public static String Sharing_Name = "";
	    public static String Sharing_Cat = "maponly";
	    public static String Sharing_Sub_ID = "";
	    public static String Bookmark_Popup_Success_Text;
	    public static String glistcis_adtypeControl = "0";
	    public static boolean MapBookmark_StatIsEdit = false;
	    public static String MapBookmark_Activity_Select;	
	    public static String MapAllCategory_Activity_Select;	    
		public static String glist_listtype = "0";
		public static String glist_detail_listtype = "0";
		public static String glistcis_detail_listtype = "0";
		public static String glistcis_listtypeControl = "0";
		public static String glist_adtype = "0";
		public static String cent_adtype = "0";
		public static String glistcis_listingCISAdType = "0";
		public static String glist_listingAdType = "All";
	   
		public static String mapCategory = "maponly";
	    public static int displayCat = 3;
	    public static String tempFilteringCategory = "gocfood00";
	    public static String MapLogger_Data_Feed_Header;
	    public static String MapLogger_GPS_Data_Feed_Header;
	    public static String lorvera_banner_adCode = "YOUR_LORVERA_BANNER_AD_CODE";
	    public static String lorvera_banner_AppID = "YOUR_LORVERA_APP_ID";
	    public static int banner_fadeOutTimeInterval = 15000;
	    public static int banner_fadeOutTimeInterval_for_delay = 500;
	    public static int banner_fadeOutTimeInterval_for_reload_delay = 500;
	    public static boolean bannerlistall_reload_for_liatallpage = false; 
	    public static boolean banner_reload_for_searchBoxTable = false;
	    public static boolean banner_enable = true;
	    public static boolean banner_popup_banner_active = false;
	    public static String lorvera_pop_up_banner_adCode1 = "YOUR_LORVERA_POPUP_AD_CODE_1";
	    public static String lorvera_pop_up_banner_adCode2 = "YOUR_LORVERA_POPUP_AD_CODE_2";
	    public static String lorvera_pop_up_banner_adCode3 = "YOUR_LORVERA_POPUP_AD_CODE_3";  
	    public static boolean banner_popup_showonce_for_big_inches_tablet = false;
	    public static int banner_popup_reactive_minutes = 15;
	    
	    public static String StreetView_Data_Feed;
	    public static String SearchBox_Suggest_Data_Feed;
	    public static String SearchBox_Suggest_with_x_y_Data_Feed;
	    public static String SearchBox_Result_Data_Feed;
	    public static String SearchBox_Suggest_Search_Stat_Data_Feed;
	    public static String SearchBox_Suggest_Glist_Item_Stat_Data_Feed;
	    public static String SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed;
	    public static String SearchBox_Suggest_Gtran_Item_Stat_Data_Feed;
	    public static String SearchBox_Suggest_Gi_Item_Stat_Data_Feed;
	    public static String SearchBox_Suggest_Gbus_Item_Stat_Data_Feed;
	    public static String GetXYByTypeCode_Data_Feed;
	    public static String GI_SearchByStringSuggest_Data_Feed;
	    public static String GI_SearchByStringResult_Data_Feed;
	    public static String Bus_RouteInfo_Suggest_Data_Feed;
	    public static String Bus_RouteInfo_Result_Data_Feed;
	    public static boolean NetworkConnection = false;
	    public static boolean nearestplace_Text_will_get = true;
	    
	    public static boolean location_gps_enabled=false;
	    public static boolean location_network_enabled=false;	    
	    public static boolean PortraitOrLandscape = true;
	    public static GPS_Status gps_status = GPS_Status.gps_off;
	    public static boolean gps_valid = false;
	    /**
	     * Latitude and longitude start at -999.0, outside the range of any real coordinate (±90
	     * and ±180); gps_valid is a separate flag.
	     */
	    public static double gpslat = -999.0;
	    public static double gpslong = -999.0;
	    public static float gpsAccuracy;
	    public static float gpsAccuracy_cache;
	    public static String Log_ListAll_DataFeed;
	    public static String mapDisclaimer_data_feed;
		public static String mapDisclaimer_all_data_feed;
	    public static String mapGcensus_intro_data_feed;
	    public static String mapSoruce_data_feed;
	    public static String Addbookmark_Getnearestplace_DataFeed;
	    public static String Addbookmark_Getnearestplace_Text = "";
	    /**
	     * Filter bounds are kept as strings: minimums start at "0" and maximums start empty, and
	     * the getters below return them unchanged.
	     */
	    public static String glist_minprice = "0";
	    public static String glist_maxprice = "";
	    public static String glist_mingarea = "0";
	    public static String glist_maxgarea = "";	 	    
	    public static String glist_minbldgage = "0";
	    public static String glist_maxbldgage = "";
	    public static String glistcis_minprice = "0";
	    public static String glistcis_maxprice = "";
	    public static String glistcis_mingarea = "0";
	    public static String glistcis_maxgarea = "";	 	  
	    public static String gtran_mkttype = "0";
	    public static String gtran_txtype = "0";
	    public static String gtran_regdate = "0";
	    public static String gtran_minprice = "0"; 
	    public static String gtran_maxprice = "";
	    public static String gtran_mingarea = "0";
	    public static String gtran_maxgarea = "";	    
	    public static String gtran_minbldgage = "0";
	    public static String gtran_maxbldgage = "";
	    
	    /**
	     * Only the glist and gtran bounds have getters here; the glistcis bounds are read through
	     * their public fields.
	     */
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
	    
	    public static String MapTips_Data_Feed;
	    public static boolean subFilteringChanged = false;
	    public static int glist_seekbarPriceProgress = 0;
		public static int glist_seekbarAreaProgress = 0;
		public static int glist_seekbarBuildingAgeProgress = 0;
		public static int glist_seekbarRentPriceProgress = 0;
	    public static int gtran_seekbarPriceProgress = 0;
		public static int gtran_seekbarAreaProgress = 0;
		public static int gtran_seekbarBuildingAgeProgress = 0;
		public static int gtran_seekbarRentPriceProgress = 0;
		public static int glistcis_seekbarPriceProgress = 0;
		public static int glistcis_seekbarAreaProgress = 0;
		public static int glistcis_seekbarRentPriceProgress = 0;	   	   
	    public static boolean OtherAppCallToOpen_ShowFlag = true;
	    public static String SearchableActivity_Name = "";
	    public static String SearchableActivity_DisplayName = "";
	    public static String SearchableActivity_Type;
	    public static String SearchableActivity_GeoRef;
	    public static double SearchableActivity_X;
	    public static double SearchableActivity_Y;
	    public static int SearchableActivity_Z;
	    public static String SearchacleActivity_MainVoiceCall = "";
	    public static int RootViewSelectedIndex = -9999;
	    
	    public static boolean IsUsedAsStaticLibrary = false;
	    public static String Library_Type;
	    public static String Library_Code;
	    public static String Library_Title;
	    public static double Library_X;
	    public static double Library_Y;
	    public static int Library_Z = 2;
	    public static String Library_PinName;
	    public static String Library_Color = "Purple";
	    public static String allcatpage_log; 
	    public static String MapStat_Data_Feed;
	    public static int mapCounter_for_when_send = 0;
	    public static int mapCounter = 0;
	    public static int pointCounter = 0;
	    public static String Map_Counter_Url;
	    public static String Map_Counter_Point_Counter_Url;
	    
	    /**
	     * Sets city and refreshes the data-feed format templates; each template carries %s and %d
	     * placeholders, so code that formats it must supply arguments in the order the
	     * placeholders appear.
	     */
	    public static void setCity(String tempCity)
	    {
	    	city = tempCity;
	    	// data feeds that only exist for Hong Kong
	    	if(city.equalsIgnoreCase("hk"))
	    	{
	    		// Only a case-insensitive "hk" assigns the feeds in this block; for any other city
	    		// they keep their earlier values, which are null if setCity has never been called
	    		// with "hk".
	    		Addbookmark_Getnearestplace_DataFeed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=addbookmark_getnearestplace&mlpt_x=%.0f&mlpt_y=%.0f&z=%d&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		Log_ListAll_DataFeed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=log_listall&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		glist_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glist&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&alisttype=%s&aadtype=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&aminbldgage=%s&amaxbldgage=%s&listingAdType=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		glistcis_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glistcis&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&alisttype=%s&aadtype=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&listingCISAdType=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gtran_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gtran&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&atxtype=%s&amkttype=%s&aregdate=%s&aminprice=%s&amaxprice=%s&amingarea=%s&amaxgarea=%s&aminbldgage=%s&amaxbldgage=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gbus_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gbus&awhere=%s&abustype=%s&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gcensus_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gcensus&gcensus_field=%s&az=%d&ax=%d&ay=%d&topLeftX=%d&topLeftY=%d&bottomRightX=%d&bottomRightY=%d&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gcensus_detail = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gcensus_detail&type=%s&code=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gi_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=%s&awhere=%s&ax=%d&ay=%d&az=%d&arx=%d&ary=%d&asx=%d&asy=%d&ascale=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s&giVersion=2";
	    		gi_category_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gi_category&awhere=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gbus_category_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gbus_category&awhere=gbus&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		gbus_routeinfo_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=routeinfo&rid=%s&ord=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		glist_searchbyid_full = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glist_searchbyid_full&ID=%s&lang=%s&uniqueIdentifier=%s&aadtype=%s&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		glistcis_searchbyid = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glistcis_searchbyid&RefNo=%s&lang=%s&uniqueIdentifier=%s&adtype_comp=%s&library=%s&platform=%s&version=%s";
	    		gi_searchbyid = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gi_searchbyid&CAT=%s&ID=%s&lang=%s&uniqueIdentifier=%s&contentCategory=%s&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		gtran_detail = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gtran_detail&uniqueIdentifier=%s&ID=%s&contentRef=%s&contentCategory=gtran&library=%s&platform=%s&version=%s&datafeedhandle=rvd";
	    		allcatpage_log = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=allcatpage_log&uniqueIdentifier=%s&ID=%s&contentRef=%s&contentCategory=AllCatePage_Log&library=%s&platform=%s&version=%s";
	    		gtran_log = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gtran_log&uniqueIdentifier=%s&ID=%s&contentRef=%s&contentCategory=gtran&library=%s&platform=%s&version=%s";
	    		MapTips_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=maptips&city=%s&category=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=searchboxsuggest&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_with_x_y_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=searchboxsuggest&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Result_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=searchboxresult&searchcategory=%s&search=%s&GPSLong=%s&GPSLat=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		GI_SearchByStringSuggest_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gi_searchbystringsuggest&CAT=%s&search=%s&ax=%s&ay=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		GI_SearchByStringResult_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gi_searchbystringresult&CAT=%s&search=%s&ax=%s&ay=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		Bus_RouteInfo_Suggest_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=routesearch&search=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		Bus_RouteInfo_Result_Data_Feed = " http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=routesearchresult&search=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Search_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=search_stat&tileX=%d&tileY=%d&az=%d&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Glist_Item_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glist_item_stat&tileX=%d&tileY=%d&az=%d&category=glist&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Glistcis_Item_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=glistcis_item_stat&tileX=%d&tileY=%d&az=%d&category=glist&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Gtran_Item_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gtran_item_stat&tileX=%d&tileY=%d&az=%d&category=gtran&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Gi_Item_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gi_item_stat&tileX=%d&tileY=%d&az=%d&category=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		SearchBox_Suggest_Gbus_Item_Stat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=gbus_item_stat&tileX=%d&tileY=%d&az=%d&category=gbus&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		MapStat_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=area_stat_catlist&catlist=%s&tileCase=%d&tileX=%d&tileY=%d&az=%d&city=%s&lang=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    		StreetView_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=streetview&ax=%s&ay=%s&uniqueIdentifier=%s&platofrm=%s";
	    		GetXYByTypeCode_Data_Feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=getxybytypecode&type=%s&code=%s&uniqueIdentifier=%s&city=%s&library=%s&platform=%s&version=%s";
	    	}
	    	// Feeds from here on are assigned for every city, so they are non-null after any call
	    	// to setCity.
	    	MapLogger_Data_Feed_Header = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?library=%s&platform=%s&version=%s&fun=maplogger_call&ID=%s&content=%s&contentRef=%s&contentCategory=%s&ax=%s&ay=%s&delayID=1&uniqueIdentifier=%s&aadtype=%s&deviceTime=%s";
	    	MapLogger_GPS_Data_Feed_Header = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?library=%s&platform=%s&version=%s&fun=maplogger_gps&ID=%s&content=%s&contentRef=%s&contentCategory=%s&GPSLong=%s&GPSLat=%s&uniqueIdentifier=%s&deviceTime=%s";
	    	mapDisclaimer_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=disclaimer&uniqueIdentifier=%s&city=%s&library=%s&platform=%s&version=%s";
	    	mapDisclaimer_all_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=disclaimer_all&uniqueIdentifier=%s&city=%s&library=%s&platform=%s&version=%s";
	    	mapGcensus_intro_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=spm_gcensus_intro&uniqueIdentifier=00:00:00:00:00:00&city=hk&library=iPhoneMapClient&platform=iPhone&version=1.5.0";
	    	mapSoruce_data_feed = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=mapscale&city=%s&GPSLat=-999.000000&GPSLong=-999.000000&uniqueIdentifier=%s&library=%s&platform=%s&version=%s&catVersion=%s";
	    	Map_Counter_Url = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=mapcounter&cnt=%s&city=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    	Map_Counter_Point_Counter_Url = "http://search.mapclient.example/iPhoneMap/Handler1.ashx?fun=mapcounter&cnt=%s&pointcnt=%s&city=%s&uniqueIdentifier=%s&library=%s&platform=%s&version=%s";
	    }

	    /**
	     * Stores a sub-category id for one of the 17 category keys that check_giCategory accepts;
	     * an unknown key is ignored without error, and a null category throws.
	     */
	    public static void setGi_SubCat(String category, String CATID) {

	        if (category.equals("gocfood00")) {

	        	gocfood00_CATID = CATID;

	        } else if (category.equals("na00")) {

	        	na00_CATID = CATID;

	        } else if (category.equals("ja00")) {

	        	ja00_CATID = CATID;

	        } else if (category.equals("da00")) {

	        	da00_CATID = CATID;

	        } else if (category.equals("da04")) {

	        	da04_CATID = CATID;

	        } else if (category.equals("ma00")) {

	        	ma00_CATID = CATID;

	        } else if (category.equals("ma1000")) {

	        	ma1000_CATID = CATID;

	        } else if (category.equals("sa00")) {

	        	sa00_CATID = CATID;

	        } else if (category.equals("bb00")) {

	        	bb00_CATID = CATID;

	        } else if (category.equals("ga00")) {

	        	ga00_CATID = CATID;

	        } else if (category.equals("ab00")) {

	        	ab00_CATID = CATID;

	        } else if (category.equals("ca00")) {

	        	ca00_CATID = CATID;

	        }else if (category.equals("ac00")) {

	        	ac00_CATID = CATID;

	        }else if (category.equals("ka00")) {

	        	ka00_CATID = CATID;

	        }else if (category.equals("tb000")) {

	        	tb000_CATID = CATID;

	        }else if (category.equals("ta00")) {

	        	ta00_CATID = CATID;

	        }else if (category.equals("cent")) {

	        	cent_CATID = CATID;

	        }
	    }
	    
	    /**
	     * Reads back the id stored by setGi_SubCat; each id field starts equal to its own key, so
	     * "da04" returns "da04" until changed, and any unknown key returns an empty string.
	     */
	    public static String getGi_awhere(String category) {
	    	if (category.equals("gocfood00")) {
	    		return gocfood00_CATID;
	    	} else if (category.equals("na00")) {
	    		return na00_CATID;
	    	} else if (category.equals("ja00")) {
	    		return ja00_CATID;
	    	} else if (category.equals("da00")) {
	    		return da00_CATID;
	    	} else if (category.equals("da04")) {
	    		return da04_CATID;
	    	} else if (category.equals("ma00")) {
	    		return ma00_CATID;
	    	} else if (category.equals("ma1000")) {
	    		return ma1000_CATID;
	    	} else if (category.equals("sa00")) {
	    		return sa00_CATID;
	    	} else if (category.equals("bb00")) {
	    		return bb00_CATID;
	    	} else if (category.equals("ga00")) {
	    		return ga00_CATID;
	    	} else if (category.equals("ab00")) {
	    		return ab00_CATID;
	    	} else if (category.equals("ca00")) {
	    		return ca00_CATID;
	    	} else if (category.equals("ac00")) {
	    		return ac00_CATID;
	    	} else if (category.equals("ka00")) {
	    		return ka00_CATID;
	    	} else if (category.equals("tb000")) {
	    		return tb000_CATID;
	    	} else if (category.equals("ta00")) {
	    		return ta00_CATID;
	    	} else if (category.equals("cent")) {
	    		return cent_CATID;
	    	}
	    	return "";
	    }
	    
	    /**
	     * Accepts the same 17 keys that setGi_SubCat and getGi_awhere handle, so a key passing
	     * this check always maps to a stored id.
	     */
	    public static boolean check_giCategory(String category) {
	    	return category.equals("ca00") || category.equals("gocfood00") || category.equals("ac00") || category.equals("ka00") || category.equals("cent")
	    			|| category.equals("ta00") || category.equals("tb000") || category.equals("ab00") || category.equals("ga00") || category.equals("bb00")
	    			|| category.equals("sa00") || category.equals("ma00") || category.equals("ma1000") || category.equals("da04") || category.equals("da00")
	    			|| category.equals("ja00") || category.equals("na00");
	    }
	    
	    public static boolean canLoadStreetView = false;   
	    
	    public static String gi_data_feed;
	    public static String gi_category_data_feed;
	    public static String glist_data_feed;
	    public static String glistcis_data_feed;
	    public static String gtran_data_feed;
	    public static String gbus_data_feed;
	    public static String gbus_category_data_feed;
	    /**
	     * Default filter value for the bus category, matching the fixed awhere=gbus in the bus
	     * category feed.
	     */
	    public static String gbus_where = "gbus";
	    public static String gcensus_data_feed;
	    public static String gcensus_field = "mi_2";
	    /**
	     * Each id defaults to its own category key and can be replaced through setGi_SubCat;
	     * getGi_awhere reads these fields.
	     */
	    public static String ab00_CATID = "ab00";
	    public static String ac00_CATID = "ac00";
	    public static String bb00_CATID = "bb00";
	    public static String ca00_CATID = "ca00";
	    public static String cent_CATID = "cent";
	    public static String da00_CATID = "da00";
	    public static String da04_CATID = "da04";
	    public static String ga00_CATID = "ga00";
	    public static String gocfood00_CATID = "gocfood00";
	    public static String ja00_CATID = "ja00";
	    public static String ka00_CATID = "ka00";
	    public static String ma00_CATID = "ma00";
	    public static String ma1000_CATID = "ma1000";
	    public static String na00_CATID = "na00";
	    public static String sa00_CATID = "sa00";
	    public static String ta00_CATID = "ta00";
	    public static String tb000_CATID = "tb000";
	    public static String gbus_bustype = "0";
	    public static String gbus_SelectedName;
	    public static String gbus_routeinfo_data_feed;
	    public static String glist_searchbyid_full;
	    public static String glistcis_searchbyid;
	    public static String gi_searchbyid;
	    public static String giDetailCatmain;
	    public static String gtran_log;
	    public static String gtran_detail;
	    public static String gcensus_detail;
	    public static String gcensus_valueType = "$";
	    public static String gcensus_dialog_title = "\u6bcf\u6708\u4e3b\u8981\u8077\u696d\u6536\u5165 : \u4e2d\u4f4d\u6578";
	    public static GcensusAItem gcensusAItem;
	    public static String gcensus_total_count = "";
	    public static ListOfAreaStat listOfAreaStat;
	    
	    public static GiAItem giAItem;
	    public static GlistAItem glistAItem;
	    public static GbusAItem gbusAItem;
	    public static GbusRouteDetail gbusRouteDetail;
		public static GlistcisAItem glistcisAItem;
	    public static GtranAItem gtranAItem;
	    public static String citycategoryarraysource;
	    
	    /**
	     * Four toolbar display modes, combining icons and names in each way.
	     */
	    public enum ToolBarType {
	    	IconAndName,
	    	IconOnly,
	    	NameOnly,
	    	NoIconAndName
	    }
	    
	    /**
	     * Progress states for library_status, which starts at init.
	     */
	    public enum Library_Status {
	    	init,
	    	processing,
	    	finished
	    }
	    
	    /**
	     * GPS modes for gps_status, which starts at gps_off.
	     */
	    public enum GPS_Status {
	    	gps_off,
	    	gps_location,
	    	gps_campass
	    }

}
