/*
 * Lets the user pick a subcategory of the category in
 * MapClient_Setting.MapAllCategory_Activity_Select. onCreate sets a title looked up from
 * tempFilteringCategory and downloads the subcategory feed for the current category. XMLDownloaded
 * installs the list; for "cent" it drops the first item. Tapping a row stores the CATID through
 * setGi_SubCat, and for "cent" also sets cent_adtype. It then flags subFilteringChanged and
 * finishes. Unlike the back key and the options menu, the back arrow leaves the category selection
 * in place.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGiFilteringItem;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class Gi_Filtering_Activity extends Activity implements XMLDownloadInterface{

	private XMLAsync xmlAsync;
	private ListOfGiFilteringItem listOfGiFilteringItem;
	/**
	 * Only sized from the downloaded list and never filled, so every entry stays null.
	 */
	private String[] names;

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event){

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK :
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
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gi_filtering);

		((ImageView) findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				onBackPressed();
			}

		});

		// The title comes from the string resource
		// "MapClient_MapCategory_<tempFilteringCategory>". It is applied only when getResourceID
		// returns something other than -1; otherwise the layout's own text remains.
		if (MapClient_Setting.tempFilteringCategory != null){
			try{
				if (Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.tempFilteringCategory)) != -1){

					((TextView) findViewById(R.id.topbarTextView1)).setText(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.tempFilteringCategory)));

				}
			}catch (Exception e){
			}
		}

		xmlAsync = new XMLAsync();
		// The first format argument is the current category, so it must be set before this screen
		// opens. A null value is formatted as the text "null".
		xmlAsync.XMLAsync_download(	this,
									"GiFilteringCategory",
									String.format(	MapClient_Setting.gi_category_data_feed,
													MapClient_Setting.MapAllCategory_Activity_Select, 
													MapClient_Setting.lang, 
													MapClient_Setting.uniqueIdentifier,
													MapClient_Setting.library,
													MapClient_Setting.platform,
													MapClient_Setting.versionString));
	}//end oncreate

	public void layout_template_section_text_tick_button1_onclick(View v){
		if (names != null){
			final int index = Integer.parseInt((String) (v.getTag()));
			if (index < names.length){
				
			}
		}
	}

	public void layout_template_text_tick_button1_onclick(View v){
		if (names != null){
			final int index = Integer.parseInt((String) (v.getTag()));
			if (index < names.length){
				
			}
		}
	}

	@Override
	public void XMLDownloaded(Object object, String url_name){

		try{
			if (!object.equals("NO")){

				if (url_name.equals("GiFilteringCategory")){

					listOfGiFilteringItem = (ListOfGiFilteringItem) object;

					if (listOfGiFilteringItem != null){

						if (listOfGiFilteringItem.list != null){

							if (MapClient_Setting.MapAllCategory_Activity_Select != null){

								// For "cent", the first downloaded item is removed before display.
								// From here on, every position refers to the shortened list.
								if (MapClient_Setting.MapAllCategory_Activity_Select.equals("cent")){

									listOfGiFilteringItem.list.remove(0);
								}
								
							}

							names = new String[listOfGiFilteringItem.list.size()];

							ListView lv = ((ListView) findViewById(R.id.listview1));

							// Passes the item list itself along with the empty names array.
							// Positions 1 and size−1 are paired with the All and Categories
							// strings.
							lv.setAdapter(new ListViewAdapter_Template1(	this, 
																			names, 
																			"GiFilteringCategory",
																			null,
																			null, 
																			null,
																			null,
																			listOfGiFilteringItem,
																			new int[]{1, listOfGiFilteringItem.list.size() - 1},
																			new String[]{	getResources().getString(R.string.MapClient_All),
																							getResources().getString(R.string.MapClient_Categories)},
																			null, 
																			null,
																			null, 
																			null, 
																			null, 
																			null));

							lv.setOnItemClickListener(new ListView.OnItemClickListener(){

								public void onItemClick(AdapterView<?> parent, View view, int position, long id){

									if (listOfGiFilteringItem != null){
										if (listOfGiFilteringItem.list != null){
											// The position is checked against the current list
											// size before the item is read. Rows outside the list
											// store nothing, but still reach the finish below.
											if (position < listOfGiFilteringItem.list.size()){
												if (listOfGiFilteringItem.list.get(position).CATID != null && MapClient_Setting.MapAllCategory_Activity_Select != null){
													MapClient_Setting.setGi_SubCat(	MapClient_Setting.MapAllCategory_Activity_Select, 
																					listOfGiFilteringItem.list.get(position).CATID);
													// Under "cent", the chosen CATID sets cent_adtype:
													// "cent" gives "0", "ricabranch" gives "2", and any
													// other CATID gives "1".
													if (MapClient_Setting.MapAllCategory_Activity_Select.equals("cent")){
														if (listOfGiFilteringItem.list.get(position).CATID.equals("cent")){
															MapClient_Setting.cent_adtype = "0";
														}else if (listOfGiFilteringItem.list.get(position).CATID.equals("ricabranch")){
															MapClient_Setting.cent_adtype = "2";
														}else{
															MapClient_Setting.cent_adtype = "1";
														}
													}
												}
											}
										}
									}

									// Set even when no subcategory was stored, so the caller sees
									// a change on every tap.
									MapClient_Setting.subFilteringChanged = true;
									finish();
								}

							});

						}

					}



				}


			}//if (!object.equals("NO"))
		}catch (Exception e) {
		}//end try catch
	}



}
