package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.List;

public class MapClient_Android_Activity extends Activity 
	implements ImageReceivedCallback, 
	MapClient_Android_Interface,
	RadioGroup.OnCheckedChangeListener,
	XMLDownloadInterface,
	DialogInterface.OnClickListener
	{
	private XMLAsync xmlAsync_for_areastat			= new XMLAsync();
	private String cityCategoryList					= "";
	
	private String [] categoryArray;
	private List<Integer> toolbarIDList;
	private ListOfAreaStat listOfAreaStat;
	private RadioGroup toolbar1;
	private MapClientView mainview1;	
	private ImageView mapDrawingCache_ImageView;
	private Button buttonListAll;

	private int animationDuration	= 500;
	public enum DataPointResult {
		zero,
		ok,
		max
	}

	/**
	 * A non-empty s gets a trailing space, so "Foo" becomes "Foo ". For glist, glistcis and gtran,
	 * a type of "0" adds the sell tag, "1" adds the rent tag, and any other value adds no tag. If
	 * no category matches, only the text is returned.
	 */
	private String get_bookmark_edittext_text(String s) {
		String text = "";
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

	@Override
	public void startLoading_areaStat()
	{
		download_area_stat();		
	}
	public void download_area_stat_and_update_MapTopLeft()
	{
		mainview1.handleTileXYZ();
		download_area_stat();		
	}
	@Override
	public void download_area_stat()
	{
		// If the downloader was cleared, it is created again here.
		if (xmlAsync_for_areastat == null) {
			xmlAsync_for_areastat = new XMLAsync();
		}
		// This must run before the request is built, so the category list in the URL is current.
		handle_categoryarray_and_list();
		// The arguments must stay in the order of the placeholders in MapStat_Data_Feed.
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
	 * Template types 3, 5, 7 and 9 set tileCase to 1, 4, 5 and 6; any other type leaves tileCase
	 * unchanged. The result is the top-left tile plus one, so 100 gives 101. Both getters set the
	 * same tileCase, so calling them in either order gives the same result.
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
		
		return MapClient_Setting.topLeftTileX + 1;
	}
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
	
	@Override
	public void start_get_mapSource() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			findViewById(R.id.launchimage).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.launchimage).setVisibility(View.INVISIBLE);
		}
	}

	@Override	
	public void stop_get_mapSource() {
		// The map source is marked ready only after the zoom buttons are shown and the category
		// list is built.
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
	 * When oldSettingRemain is false, the GPS and selected markers are hidden only for this
	 * capture. Their show flags are not set back here. Instead, messages with arg1 11 and 12 are
	 * posted after animationDuration ms, which is 500. shareMapTextFlag is true only while the
	 * cache is built.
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
		// The bitmap returned is the view's own drawing cache.
		return mainview1.getDrawingCache();
	}
	
	private ProgressBar progressBar;
	private ImageButton button_zoom_in,button_zoom_out;

	/**
	 * "a,b,c" becomes "'a','b','c'". An empty source gives "''". A null source leaves
	 * categoryArray and cityCategoryList as they were, which is "" before the first successful
	 * call.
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
	
	@Override
	public void getDataPointFinished(DataPointResult result, String gcensus_total_count) {
		if (MapClient_Setting.mapCategory.equals("gcensus")) {
			MapClient_Setting.gcensus_total_count = gcensus_total_count;
		}
		handle_area_stat_current_category(gcensus_total_count);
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
    		buttonListAll.setVisibility(View.INVISIBLE);
    		displayText(getString(R.string.MapClient_TextForZoomOut));
		}
		
		if (MapClient_Setting.mapCategory.equals("maponly")) {
			if (buttonListAll != null) {
				buttonListAll.setVisibility(View.INVISIBLE);	
			}			
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		pushToFiltering();
		return false;
	}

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
		long t = end - start;
		long mm = t / (60 * 1000);
		return mm;
	}
	
	/**
	 * "da04" opens nothing. A category that matches none of the branches still sets the push-view
	 * fields but starts no activity.
	 */
	public void pushToFiltering() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			if (MapClient_Setting.mapCategory.equals("maponly")) {
				pushToAllCategory();
			}
			else if (!MapClient_Setting.mapCategory.equals("da04")) {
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
					MapClient_Setting.tempFilteringCategory = MapClient_Setting.mapCategory;
					 startActivity(new Intent(MapClient_Android_Activity.this, Gi_Filtering_Activity.class));                  
				}
			}			
		}		
	}	
	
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
	 * The tile handling runs even when the category has no hotspot and nothing is opened.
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
	public void pushToAllCategory() {
		if (MapClient_Setting.IsUsedAsStaticLibrary == false) {
			if (MapClient_Setting.citycategoryarraysource != null) {
				MapClient_Setting.MapCurrentPushViewCategory = "AllCategory_Activity";
				// The area stats are handed to the next screen through the shared settings.
				MapClient_Setting.listOfAreaStat = listOfAreaStat;
				startActivity(new Intent(this, AllCategory_Activity.class));
			}
		}
	}
	
	public void handle_area_stat_current_category(String string_area_stat) 
	{		
		// The toolbar has one button before the categories and one after them, so button index i
		// shows categoryArray[i - 1]; the first and last buttons are skipped. Only the button for
		// the current mapCategory changes. Null or "0" clears its badge. A count longer than two
		// characters gets the two-digit pin: "12" keeps red_pin_1digi and "120" gets
		// red_pin_2digi. This method needs toolbarIDList, toolbar1 and categoryArray to be set.
		for (int index = 0; index < toolbarIDList.size(); index++) {
			if (index == toolbarIDList.size() - 1) {
				// Do Nothing
			}
			else {
				if (index > 0) {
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
	 * Unlike the method above, this one touches the first and last buttons. A null list clears
	 * every button, including both ends.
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
							// This is the sum of every cnt in the list, shown on the last button.
							// Entries with a null cnt are skipped. A cnt that is not an integer
							// throws NumberFormatException. Entries with cnt "3" and "4" give "7",
							// and a sum of 0 clears the badge.
							int once_area_unknow_stat_count = 0;
							for (int index = 0; index < listOfAreaStat.list.size(); index++) {			
								if (listOfAreaStat.list.get(index).cnt != null) {
									once_area_unknow_stat_count = once_area_unknow_stat_count + Integer.parseInt(listOfAreaStat.list.get(index).cnt);
								}									
							}
							
							for (int index = 0; index < toolbarIDList.size(); index++) {
								SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index));
								// Middle buttons are cleared here and refilled by the loop below.
								// Buttons with no matching list entry stay cleared.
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
							
							for (int index = 0; index < listOfAreaStat.list.size(); index++) {
								// The bound size() - 1 keeps the last button out of this loop,
								// since it already holds the total above. The break stops before
								// categoryArray[index2 - 1] would run past the array.
								for (int index2 = 0; index2 < toolbarIDList.size() - 1; index2++) {
									if (index2 == 0) {
										continue;
									}
									if (index2 - 1 >= categoryArray.length) {
										break;
									}
									if (listOfAreaStat.list.get(index).catmain.equals(categoryArray[index2 - 1]) == true) {									
										SegmentedControlButton segmentedControlButton = (SegmentedControlButton) toolbar1.findViewById(toolbarIDList.get(index2));
										// With a given string_area_stat, only the current
										// category's button takes it. Other matching buttons keep
										// the null set above. With null, each button shows its own
										// list cnt.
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
}
