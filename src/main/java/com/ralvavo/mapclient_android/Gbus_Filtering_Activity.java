/*
 * Shows a downloaded list of bus filtering categories and writes the user's pick into shared
 * MapClient_Setting fields before closing. onCreate sets the layout and title, then starts an
 * XMLAsync download tagged "GbusFilteringCategory". XMLDownloaded receives the parsed
 * ListOfGbusFilteringItem, rearranges it into parallel names and codes arrays, and binds them to
 * the list view. Tapping a row stores that row's code and display name, sets subFilteringChanged
 * and finishes. Pressing back or opening the options menu clears MapAllCategory_Activity_Select
 * and finishes without storing a choice.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class Gbus_Filtering_Activity extends Activity implements XMLDownloadInterface {
	/**
	 * Parallel to codes: entry k of each array describes the same list row; both stay null until a
	 * download succeeds.
	 */
	private String[] names;
	private String[] codes;
	private ListOfGbusFilteringItem listOfGbusFilteringItem;
	private XMLAsync xmlAsync;
	
	/**
	 * Only the back key does anything here; every key, back included, returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MapClient_Setting.MapAllCategory_Activity_Select = null;
			finish();
			break;
		}
		return false;
	}
	
	/**
	 * Opening the options menu is treated as another way out; returning false means no menu is
	 * shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		super.onCreateOptionsMenu(menu);	
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		finish();
		return false;
	}
	
	public void onCreate(Bundle savedInstantState) {
		super.onCreate(savedInstantState);
		
		// Any failure setting the layout or title is swallowed, so the download below still
		// starts.
		try {
			setContentView(R.layout.gbus_filtering);
			
			((TextView) findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_gbus);
		} catch (Exception e) {}
		
		//Download XML in this method
		xmlAsync = new XMLAsync();
		// The feed format receives lang, uniqueIdentifier, library, platform and versionString in
		// that order, so its placeholders must follow the same order; the result arrives in
		// XMLDownloaded with the folder "GbusFilteringCategory".
		xmlAsync.XMLAsync_download(this, "GbusFilteringCategory", String.format(MapClient_Setting.gbus_category_data_feed, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
	}
	
	public void layout_template_section_text_tick_button1_onclick(View v) {
		if (names != null) {
			int i = Integer.parseInt((String)v.getTag()), maxI = names.length;
		}
	}
	
	public void layout_template_text_tick_button1_onclick(View v) {
		if (names != null) {
			int i = Integer.parseInt((String)v.getTag()), maxI = names.length;
		}
	}
	
	@Override
	public void XMLDownloaded(Object object, String folder) {
		try {
			// The string "NO" marks a failed download; any other object is cast to the category
			// list.
			if (!object.equals("NO")){
				if (folder.equals("GbusFilteringCategory")){
					listOfGbusFilteringItem = (ListOfGbusFilteringItem) object;
					
					// Builds 22 rows from fixed positions: row 0 is item 0, row 1 is item 1
					// wrapped as "-- name --" followed by items 4 to 7 (rows 2 to 5), row 6 is
					// item 2 as a heading followed by items 8 to 12, and row 12 is item 3 as a
					// heading followed by items 13 to 21. A list shorter than 22 items throws, the
					// outer catch swallows it, and names stays null.
					names = new String[] {listOfGbusFilteringItem.list.get(0).NAMEC, 
							String.format("-- %s --", listOfGbusFilteringItem.list.get(1).NAMEC),
							listOfGbusFilteringItem.list.get(4).NAMEC, 
							listOfGbusFilteringItem.list.get(5).NAMEC, 
							listOfGbusFilteringItem.list.get(6).NAMEC, 
							listOfGbusFilteringItem.list.get(7).NAMEC,
							
							String.format("-- %s --", listOfGbusFilteringItem.list.get(2).NAMEC),
							listOfGbusFilteringItem.list.get(8).NAMEC, 
							listOfGbusFilteringItem.list.get(9).NAMEC, 
							listOfGbusFilteringItem.list.get(10).NAMEC, 
							listOfGbusFilteringItem.list.get(11).NAMEC, 
							listOfGbusFilteringItem.list.get(12).NAMEC,
							
							String.format("-- %s --", listOfGbusFilteringItem.list.get(3).NAMEC),
							listOfGbusFilteringItem.list.get(13).NAMEC, 
							listOfGbusFilteringItem.list.get(14).NAMEC, 
							listOfGbusFilteringItem.list.get(15).NAMEC, 
							listOfGbusFilteringItem.list.get(16).NAMEC,
							listOfGbusFilteringItem.list.get(17).NAMEC, 
							listOfGbusFilteringItem.list.get(18).NAMEC, 
							listOfGbusFilteringItem.list.get(19).NAMEC, 
							listOfGbusFilteringItem.list.get(20).NAMEC, 
							listOfGbusFilteringItem.list.get(21).NAMEC
							};
					// Uses the same order as names so codes[k] belongs to row k; heading rows keep
					// their own CATID, so tapping a heading also selects a code.
					codes = new String[] {listOfGbusFilteringItem.list.get(0).CATID, 
							listOfGbusFilteringItem.list.get(1).CATID, 
							listOfGbusFilteringItem.list.get(4).CATID, 
							listOfGbusFilteringItem.list.get(5).CATID, 
							listOfGbusFilteringItem.list.get(6).CATID, 
							listOfGbusFilteringItem.list.get(7).CATID, 
							
							listOfGbusFilteringItem.list.get(2).CATID, 
							listOfGbusFilteringItem.list.get(8).CATID, 
							listOfGbusFilteringItem.list.get(9).CATID, 
							listOfGbusFilteringItem.list.get(10).CATID, 
							listOfGbusFilteringItem.list.get(11).CATID, 
							listOfGbusFilteringItem.list.get(12).CATID,
							
							listOfGbusFilteringItem.list.get(3).CATID, 
							listOfGbusFilteringItem.list.get(13).CATID, 
							listOfGbusFilteringItem.list.get(14).CATID, 
							listOfGbusFilteringItem.list.get(15).CATID,
							listOfGbusFilteringItem.list.get(16).CATID,
							listOfGbusFilteringItem.list.get(17).CATID,
							listOfGbusFilteringItem.list.get(18).CATID,
							listOfGbusFilteringItem.list.get(19).CATID,
							listOfGbusFilteringItem.list.get(20).CATID,
							listOfGbusFilteringItem.list.get(21).CATID
							};
					
					ListView lv = (ListView) Gbus_Filtering_Activity.this.findViewById(R.id.listview1);
					// The adapter gets names and codes plus the int array {1, 5, 6, 10} and four
					// resource strings; every other list argument is null for this category type.
					lv.setAdapter(new ListViewAdapter_Template1(Gbus_Filtering_Activity.this, names, "GbusFilteringCategory", (ListOfSearchResult)null, (ListOfSearchResultGi)null, (ListOfGbusRouteDetailAndStop)null, codes, (ListOfGiFilteringItem) null, new int[] {1, 5, 6, 10}, new String[] {Gbus_Filtering_Activity.this.getResources().getString(R.string.MapClient_All), Gbus_Filtering_Activity.this.getResources().getString(R.string.MapClient_Bus), Gbus_Filtering_Activity.this.getResources().getString(R.string.MapClient_AllHK), Gbus_Filtering_Activity.this.getResources().getString(R.string.MapClient_Categories)}, (String[])null, (ListOfGlistDetail)null, (List<String>)null, (String[])null, (String[])null, (ListOfGlistcisDetail)null));
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int index, long arg3) {
							// If the arrays were never built the tap only closes the screen;
							// otherwise the row's code is stored.
							if (names != null && codes != null) {
								MapClient_Setting.gbus_where = codes[index];
								// Row 0 clears the selected name; other rows strip the heading
								// markers, so "-- Central --" is stored as "Central".
								if (index == 0) {
									MapClient_Setting.gbus_SelectedName = null;
								} else {
									MapClient_Setting.gbus_SelectedName = names[index].replace("-- ", "").replace(" --", "");
								}
								
								// Set only when a code was stored; the screen is finished on every
								// tap.
								MapClient_Setting.subFilteringChanged = true;
							}
							
							Gbus_Filtering_Activity.this.finish();
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
}
