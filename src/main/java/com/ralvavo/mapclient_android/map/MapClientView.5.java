/*
 * Decides when this map view should fetch point data for the visible area, and restores or
 * refreshes its map-scale configuration. getDataPoint converts the distance moved since the last
 * fetch into pixels using the per-zoom scale arrays. When that distance is large enough, or a
 * fetch is forced, it builds a category-specific feed URL and hands it to an XMLAsync download
 * that reports back through the download interfaces. setMapXYZ restores zoom and centre,
 * checkAndGetMapSource decides whether the cached scale file can be used, and mapcounter_add
 * accumulates usage counts.
 */
package com.ralvavo.mapclient_android.map;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DoublePoint;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfMapScaleAndTileSource;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.io.FileInputStream;

import org.simpleframework.xml.core.Persister;

public class MapClientView extends View
	implements ImageDownloadInterface,
			   XMLDownloadInterface
	{

	
	/**
	 * Filled by checkAndGetMapSource from the cached scale file; update_mapSource_refDate reads
	 * its first entry's saveday.
	 */
	public ListOfMapScaleAndTileSource listOfMapScaleAndTileSource;
	
	/**
	 * Used as an index into arrayScaleX and arrayScaleY, so it must stay within 0 to 11, or
	 * getDataPoint throws ArrayIndexOutOfBoundsException.
	 */
	public int currentZ = 2;
	/**
	 * setMapXYZ applies tempZ and tempPoint instead of saved preferences when this view is not the
	 * main view.
	 */
	public int tempZ = 1; //store for missed main_view

	public DoublePoint pointCurrent = new DoublePoint(0, 0);
	private DoublePoint tempPoint = new DoublePoint((836195),(821952)); //store for missed main_view

	/**
	 * Half the view size in pixels; scaled by the zoom factor, these give the half-width and
	 * half-height of the area sent with each data request.
	 */
	public int viewCenterX = 160;
	public int viewCenterY = 240;

    public DoublePoint pointInit;
	
	/**
	 * Divisors from map distance to pixels, one per zoom level and indexed by currentZ; the X and
	 * Y tables hold the same values. At currentZ 2 with a tile-size scale of 1, a move of 97.2
	 * units counts as 100 pixels.
	 */
	public double[] arrayScaleX = {	0.21183, 0.61883, 	0.97200, 1.53167, 
									2.51000, 4.49016, 	6.86731, 9.50858, 
									17.1683, 22.4508, 	33.8083, 83.1473};
	public double[] arrayScaleY = {	0.21183, 0.61883, 	0.97200, 1.53167, 
									2.51000, 4.49016, 	6.86731, 9.50858, 
									17.1683, 22.4508, 	33.8083, 83.1473};
	
	/**
	 * getDataPoint copies lastGetDataPoint into lastGetDataPoint_ID each time it starts a new
	 * fetch.
	 */
	public int lastGetDataPoint = 0;
	public int lastGetDataPoint_ID = 0;
	
	private XMLAsync xmlAsync = new XMLAsync();
	
	/**
	 * A new fetch starts only after the centre moves more than 120 pixels horizontally or 150
	 * vertically from the last fetch point, unless getTile forces it.
	 */
	private int Distance_In_Pixel_To_Get_New_Data_X = 120;
	private int Distance_In_Pixel_To_Get_New_Data_Y = 150;
	

	
	
	//for detailvew
	private boolean MainOrSecondMap = true; //true => main_view; false => detail_view
	
    /**
     * getDataPoint and checkAndGetMapSource call this on their normal paths, so it must be
     * non-null before either runs.
     */
    private MapClient_Android_Interface mapClient_Android_Interface;
    
	
	/**
	 * getTile forces a fetch whatever the distance moved, and sendRD also asks the host to start
	 * area-stat loading. Only the main view does anything here.
	 */
	public void getDataPoint(boolean getTile, boolean sendRD){
		
		if (MainOrSecondMap) { //for main_view
			// Skipped when sameXYZ() returns true, unless getTile is set.
			if(sameXYZ() == false || getTile == true){
				// Example: last X 1000, current X 1300, currentZ 4 and tile scale 1 give 300 /
				// 2.51 = 119.5, truncated to 119. That is not above 120, so X alone does not
				// trigger a fetch.
				MapClient_Setting.lastGetDataPointPixelX = (int) ((Math.abs(MapClient_Setting.lastGetDataPointX - pointCurrent.x)/arrayScaleX[currentZ])*MapClient_Setting.getTileSizeScaleX());
				MapClient_Setting.lastGetDataPointPixelY = (int) ((Math.abs(MapClient_Setting.lastGetDataPointY - pointCurrent.y)/arrayScaleY[currentZ])*MapClient_Setting.getTileSizeScaleY());
				
				if(getTile
					|| Math.abs(MapClient_Setting.lastGetDataPointPixelX) > Distance_In_Pixel_To_Get_New_Data_X
					|| Math.abs(MapClient_Setting.lastGetDataPointPixelY) > Distance_In_Pixel_To_Get_New_Data_Y){

									
					removeDItem();	
					
					// The maponly category shows no loading indicator, because none of the feed
					// branches below matches it.
					if (MapClient_Setting.mapCategory.equals("maponly") == false) {
						mapClient_Android_Interface.startLoading();
					}			
					
					lastGetDataPoint_ID = lastGetDataPoint;
					
					// String.format fills each feed template positionally, so these arguments must
					// match that template's placeholder order exactly. The half-extents are
					// viewCenter times scale divided by tile scale, and the last numeric argument
					// is the scale per scaled pixel.
					if (MapClient_Setting.mapCategory.equals("glist")) {
						xmlAsync.XMLAsync_download(this, "glist", String.format(MapClient_Setting.glist_data_feed, 
								(int)pointCurrent.x, (int)pointCurrent.y, currentZ,
								(int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								viewCenterX, viewCenterY,
								Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
								
								MapClient_Setting.glist_listtype,
								MapClient_Setting.glist_adtype,
								MapClient_Setting.getglist_minprice(),
								MapClient_Setting.getglist_maxprice(),
								MapClient_Setting.getglist_mingarea(),
								MapClient_Setting.getglist_maxgarea(),
								MapClient_Setting.getglist_minbldgage(),
								MapClient_Setting.getglist_maxbldgage(),
								MapClient_Setting.glist_listingAdType,
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					} else if (MapClient_Setting.mapCategory.equals("glistcis")) {
						// Uses the glistcis fields directly rather than the getter methods used by
						// the glist branch.
						xmlAsync.XMLAsync_download(this, "glistcis", String.format(MapClient_Setting.glistcis_data_feed, 
								(int)pointCurrent.x, (int)pointCurrent.y, currentZ,
								(int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								viewCenterX, viewCenterY,
								Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
								MapClient_Setting.glistcis_listtypeControl,
								MapClient_Setting.glistcis_adtypeControl,
								MapClient_Setting.glistcis_minprice,
								MapClient_Setting.glistcis_maxprice,
								MapClient_Setting.glistcis_mingarea,
								MapClient_Setting.glistcis_maxgarea,
								MapClient_Setting.glistcis_listingCISAdType,
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					} else if (MapClient_Setting.mapCategory.equals("gtran")) {
						xmlAsync.XMLAsync_download(this, "gtran", String.format(MapClient_Setting.gtran_data_feed, 
								(int)pointCurrent.x, (int)pointCurrent.y, currentZ,
								(int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								viewCenterX, viewCenterY,
								Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
								MapClient_Setting.gtran_txtype,
								MapClient_Setting.gtran_mkttype,
								MapClient_Setting.gtran_regdate,
								MapClient_Setting.getgtran_minprice(),
								MapClient_Setting.getgtran_maxprice(),
								MapClient_Setting.getgtran_mingarea(),
								MapClient_Setting.getgtran_maxgarea(),
								MapClient_Setting.getgtran_minbldgage(),
								MapClient_Setting.getgtran_maxbldgage(),
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					} else if (MapClient_Setting.mapCategory.equals("gbus")) {
						// The gbus filters come first in this argument list, before the position.
						xmlAsync.XMLAsync_download(this, "gbus", String.format(MapClient_Setting.gbus_data_feed, 
								MapClient_Setting.gbus_where, MapClient_Setting.gbus_bustype, 
								(int)pointCurrent.x, (int)pointCurrent.y, currentZ,
								(int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								viewCenterX, viewCenterY,
								Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					} else if (MapClient_Setting.mapCategory.equals("gcensus")) {
						// gcensus sends a bounding box instead of a centre and size. With x 1000
						// and a half-width of 300, left is 700 and right is 1300; the top uses y
						// plus the half-height and the bottom uses y minus it.
						xmlAsync.XMLAsync_download(this, "gcensus", String.format(MapClient_Setting.gcensus_data_feed, 
								MapClient_Setting.gcensus_field,
								currentZ, 
								(int)pointCurrent.x, (int)pointCurrent.y,
								
								(int)pointCurrent.x - (int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)pointCurrent.y + (int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								
								(int)pointCurrent.x + (int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)pointCurrent.y - (int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
						// Any other category accepted by check_giCategory shares one feed, with
						// the category name as the first parameter. A category matching no branch
						// downloads nothing, but the tiles and the last-fetch point are still
						// updated below.
						xmlAsync.XMLAsync_download(this, MapClient_Setting.mapCategory, String.format(MapClient_Setting.gi_data_feed, 
								MapClient_Setting.mapCategory,
								MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory),
								(int)pointCurrent.x, (int)pointCurrent.y, currentZ,
								(int)(viewCenterX * arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()), 
								(int)(viewCenterY * arrayScaleY[currentZ]/MapClient_Setting.getTileSizeScaleY()),
								viewCenterX, viewCenterY,
								Double.toString(arrayScaleX[currentZ]/MapClient_Setting.getTileSizeScaleX()),
								MapClient_Setting.lang,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
					}
					// Tile handling runs on every triggered fetch, whatever the category.
					handleTileXYZ();
					
					if (sendRD) mapClient_Android_Interface.startLoading_areaStat();
						
					/*for store last loaded req_data , decide when user Distance far enough to get new one */
					MapClient_Setting.lastGetDataPointX = pointCurrent.x;
					MapClient_Setting.lastGetDataPointY = pointCurrent.y;				
					MapClient_Setting.lastGetDataPointZ = currentZ;
					// Zeroing the pixel offsets makes the next call measure distance from this new
					// fetch point.
					MapClient_Setting.lastGetDataPointPixelX = 0;
					MapClient_Setting.lastGetDataPointPixelY = 0;
				}
			}
		} 
		
	} //getDataPoint
	
	int lastZoomLevel = 0;
	
	/**
	 * Does nothing except record lastZoomLevel when used as a static library. A detail view takes
	 * tempZ and tempPoint. The main view restores zoom and centre from mapPreferences only when
	 * the saved city is hk; otherwise it keeps its current values.
	 */
	public void setMapXYZ() {
		
		if (!MapClient_Setting.IsUsedAsStaticLibrary) {
			if (!MainOrSecondMap) {
				
				currentZ = tempZ;
				pointInit = tempPoint;
			} else if (MainOrSecondMap) {
				
				SharedPreferences preferences = Appli.getContext().getSharedPreferences("mapPreferences", 0);
				
				if (preferences.contains("city") && preferences.getString("city", "noCity").equals("hk")) {
					
					currentZ = preferences.getInt("currentZ", 5);
					pointInit = new DoublePoint(
						preferences.getFloat("pointCurrentX", 836195),
						preferences.getFloat("pointCurrentY", 821952));
				} 
			}
		}
		lastZoomLevel = currentZ;
	}
	
	/**
	 * Defaults make a fresh install fail this check: a missing _refDate counts as now (0 days
	 * old), and the saveDay default of "0" fails because 0 < 0 is false.
	 */
	private boolean check_mapSource_refDate() {
		boolean flag = false;
		
		SharedPreferences sf = Appli.getContext().getSharedPreferences("mapScaleSaveDayPreferences", 0);
		
		if (sf != null)	flag = withInDays(sf.getLong("_refDate", System.currentTimeMillis()), sf.getString("saveDay", "0")) ;

		return flag;
	}
	
	/**
	 * Any failure, such as a non-numeric days string, yields false, which makes the caller
	 * download the source again.
	 */
	public boolean withInDays(long refDate, String days) {
		boolean flag = false;
		
		try {
			if (calculateDays(refDate,
			System.currentTimeMillis()) < Integer.parseInt(days)) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * Integer division gives whole days truncated toward zero: 36 hours gives 1, and an end time
	 * before the start time gives a negative value.
	 */
	public static long calculateDays(long startTime, long endTime) {
		long diff = 0;
		String SECS_LOG_FORMAT = "20131101 calculateDays: %d %d %d";
		Log.d("20131101 calculateDays", String.format(SECS_LOG_FORMAT, endTime, startTime, (endTime - startTime)));
		diff = (endTime - startTime) / (1000 * 60 * 60 * 24);
		return diff;
	}
	
	/**
	 * Stores the first entry's saveday together with the current time as the new reference, which
	 * check_mapSource_refDate later compares against. Skipped when no list has been loaded.
	 */
	private void update_mapSource_refDate() {
		if (listOfMapScaleAndTileSource != null && listOfMapScaleAndTileSource.list1 != null) {
			
			SharedPreferences sf = Appli.getContext().getSharedPreferences("mapScaleSaveDayPreferences", 0);
			SharedPreferences.Editor editor = sf.edit();
			editor.putString("saveDay", listOfMapScaleAndTileSource.list1.get(0).saveday);
			editor.putLong("_refDate", System.currentTimeMillis());
			editor.commit();
		}
	}
	
	/**
	 * Downloads a fresh map source when the cached file is absent, unreadable or older than its
	 * saveday. When the file is still within its saveday, it is applied, and a download follows
	 * only if the stored CatVersion differs from the current one.
	 */
	public void checkAndGetMapSource() {
		if (MapClient_Setting.map_test) mapClient_Android_Interface.displayText("checkAndGetMapSource");
	
		mapClient_Android_Interface.hiddenLaunchImage();
		
		try {
			Persister serializer = new Persister();
			FileInputStream fin = Appli.getContext().openFileInput(MapClient_Setting.MapScaleFileName);
			listOfMapScaleAndTileSource = serializer.read(ListOfMapScaleAndTileSource.class, fin);
			fin.close();
			
			SharedPreferences ver_pref = Appli.getContext().getSharedPreferences("mapVersion", 0);
			if (listOfMapScaleAndTileSource == null) {
				mapClient_Android_Interface.start_get_mapSource();
				xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.CatVersion));
			} else if (check_mapSource_refDate()){ //within days;
				// Applied before the version check, so the map can show cached scales while a
				// newer source may still be downloading.
				handle_ListOfMapScaleAndTileSource();
				stop_get_mapSource();
				if (ver_pref == null) {
					if (MapClient_Setting.map_test) 
						mapClient_Android_Interface.displayText("mainview: within days!! case 1 version is not save before");
					mapClient_Android_Interface.start_get_mapSource();
					xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.CatVersion));
				} else if (ver_pref != null) {

					if (ver_pref.contains("CatVersion") && ver_pref.getString("CatVersion", "1").equals(MapClient_Setting.CatVersion)) {
						if (MapClient_Setting.map_test) 
							mapClient_Android_Interface.displayText("mainview: within days!! case 2 same version");
						handle_ListOfMapScaleAndTileSource();
						stop_get_mapSource();
					} else {
						if (MapClient_Setting.map_test) 
							mapClient_Android_Interface.displayText("mainview: within days!! case 3 not same version");
						mapClient_Android_Interface.start_get_mapSource();
						xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.CatVersion));
					}
				}
			} else {
				mapClient_Android_Interface.start_get_mapSource();
				xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.CatVersion));
			}
			
			// Saves the current versions after the decision, so the next launch compares against
			// this run.
			SharedPreferences.Editor editor = ver_pref.edit();
			editor.putString("versionString", MapClient_Setting.versionString);
			editor.putString("CatVersion", MapClient_Setting.CatVersion);
			editor.commit();
		} catch (Exception e) {
			// Any failure while reading or parsing the cache falls back to a download; a failure
			// during that fallback is swallowed.
			try {
				mapClient_Android_Interface.start_get_mapSource();
				xmlAsync.XMLAsync_download(this, "mapSource", String.format(MapClient_Setting.mapSoruce_data_feed, MapClient_Setting.city, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString, MapClient_Setting.CatVersion));
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Restores the last selected point, defaulting to an empty name and coordinates of -999 when
	 * nothing was saved, before telling the host that map-source loading has finished.
	 */
	private void stop_get_mapSource() {
		if (!MapClient_Setting.IsUsedAsStaticLibrary) {
			SharedPreferences sf = Appli.getContext().getSharedPreferences("mapPointSelectedPreferences",0);
			if (sf != null) {
				String _Name = sf.getString("_Name", "");
				mapPointSelected_Set(_Name, (new DoublePoint(sf.getFloat("_X", -999), sf.getFloat("_Y", -999))), true);
				MapClient_Setting.SearchableActivity_Name = _Name;
			}
		}
		mapClient_Android_Interface.stop_get_mapSource();
	}
	
	/**
	 * Non-positive counts are ignored. In library mode a send happens when the total modulo 5
	 * equals 2, for example at 7 or 12; otherwise every call sends while the total is 5 or more.
	 */
	public void mapcounter_add(int mapCounterA) {
		if (mapCounterA > 0) {
			MapClient_Setting.mapCounter += mapCounterA;
			MapClient_Setting.mapCounter_for_when_send+= 1;
			Log.d("mapcounter_add", String.format(">>>>>>>>>>MapClient_Setting.mapCounter: %d, MapClient_Setting.pointCounter: %d<<<<<<<<<<",
					MapClient_Setting.mapCounter, MapClient_Setting.pointCounter));
			Log.v("", "MCV-MapClient_Setting.IsUsedAsStaticLibrary:" + MapClient_Setting.IsUsedAsStaticLibrary);
			if (MapClient_Setting.IsUsedAsStaticLibrary) {
				if (MapClient_Setting.mapCounter % 5 == 2) {
					mapcounter_send();
				}				
			} else {
				if (!MapClient_Setting.IsUsedAsStaticLibrary) {
					if (MapClient_Setting.mapCounter >= 5) mapcounter_send();
				}				
			}
		}
	}
	
	 
}
