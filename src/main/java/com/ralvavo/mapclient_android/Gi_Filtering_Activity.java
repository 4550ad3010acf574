/*
 * Lists the subcategories of the category held in MapClient_Setting.MapAllCategory_Activity_Select
 * and records the one tapped. onCreate sets the layout, takes the title from a string resource
 * named after tempFilteringCategory when one exists, and starts an XMLAsync download tagged
 * "GiFilteringCategory". XMLDownloaded binds the parsed ListOfGiFilteringItem to the list view. A
 * tap passes the row's CATID to setGi_SubCat, sets cent_adtype for the "cent" category, raises
 * subFilteringChanged and finishes. Back or the options menu clear the selected category and
 * finish.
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

public class Gi_Filtering_Activity extends Activity implements XMLDownloadInterface {
	private String[] names;
	private ListOfGiFilteringItem listOfGiFilteringItem;
	private XMLAsync xmlAsync;
	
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		super.onCreateOptionsMenu(menu);	
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		finish();
		return false;
	}
	
	public void onCreate(Bundle savedInstantState) {
		super.onCreate(savedInstantState);
		setContentView(R.layout.gi_filtering);
		
		if (MapClient_Setting.tempFilteringCategory != null) {
			try {
				// The title resource is looked up by a composed name, for example category "cent"
				// gives "string/MapClient_MapCategory_cent"; -1 means no such resource and the
				// title is left unchanged.
				if (Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.tempFilteringCategory))!=-1) ((TextView) findViewById(R.id.topbarTextView1)).setText(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.tempFilteringCategory)));
			} catch (Exception e) {}
		}
		
		//Download XML in this method
		xmlAsync = new XMLAsync();
		// The selected category is the first format argument, followed by lang, uniqueIdentifier,
		// library, platform and versionString; it must be set before this screen opens, or
		// String.format inserts "null".
		xmlAsync.XMLAsync_download(this, "GiFilteringCategory", String.format(MapClient_Setting.gi_category_data_feed, MapClient_Setting.MapAllCategory_Activity_Select, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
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
			if (!object.equals("NO")){
				if (folder.equals("GiFilteringCategory")){
					listOfGiFilteringItem = (ListOfGiFilteringItem) object;
					
					if (listOfGiFilteringItem != null && listOfGiFilteringItem.list != null) {
						// The "cent" category drops the first entry of the list
						if (MapClient_Setting.MapAllCategory_Activity_Select != null && MapClient_Setting.MapAllCategory_Activity_Select.equals("cent")) listOfGiFilteringItem.list.remove(0);
						// The removal above runs before this sizing and before the adapter is
						// built, so list positions match row positions; only the array's length is
						// set in this class.
						names = new String[listOfGiFilteringItem.list.size()];
						
						ListView lv = (ListView) Gi_Filtering_Activity.this.findViewById(R.id.listview1);
						// The int array is {1, size - 1}, so a 10-item list gives {1, 9}.
						lv.setAdapter(new ListViewAdapter_Template1(Gi_Filtering_Activity.this, names, "GiFilteringCategory", (ListOfSearchResult)null, (ListOfSearchResultGi)null, (ListOfGbusRouteDetailAndStop)null, (String[])null, listOfGiFilteringItem, new int[] {1, listOfGiFilteringItem.list.size()-1}, new String[] {Gi_Filtering_Activity.this.getResources().getString(R.string.MapClient_All), Gi_Filtering_Activity.this.getResources().getString(R.string.MapClient_Categories)}, (String[])null, (ListOfGlistDetail)null, (List<String>)null, (String[])null, (String[])null, (ListOfGlistcisDetail)null));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View view,
									int index, long arg3) {
								// Stores a choice only when the tapped index is inside the list
								// and that row has a CATID.
								if (listOfGiFilteringItem != null 
										&& listOfGiFilteringItem.list != null
										&& index < listOfGiFilteringItem.list.size()
										&& listOfGiFilteringItem.list.get(index).CATID != null) {
									MapClient_Setting.setGi_SubCat(MapClient_Setting.MapAllCategory_Activity_Select, listOfGiFilteringItem.list.get(index).CATID);
									// Maps the chosen CATID to cent_adtype: "cent" gives "0",
									// "ricabranch" gives "2", and any other CATID gives "1".
									if (MapClient_Setting.MapAllCategory_Activity_Select.equals("cent")) {
										if (listOfGiFilteringItem.list.get(index).CATID.equals("cent")) {
											MapClient_Setting.cent_adtype = "0";
										} else if (listOfGiFilteringItem.list.get(index).CATID.equals("ricabranch")) {
											MapClient_Setting.cent_adtype = "2";
										} else {
											MapClient_Setting.cent_adtype = "1";
										}
									}
								}
								
								// Raised even when the guard above stored nothing, and the screen
								// closes on every tap.
								MapClient_Setting.subFilteringChanged = true;
								Gi_Filtering_Activity.this.finish();
							}
						});
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
