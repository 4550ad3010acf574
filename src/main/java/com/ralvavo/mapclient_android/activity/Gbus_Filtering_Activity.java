/*
 * Lets the user pick a bus filter category from a downloaded list. onCreate sets up the top bar
 * and starts an XMLAsync download tagged "GbusFilteringCategory". The result arrives in
 * XMLDownloaded, which builds index-aligned names and codes arrays from fixed positions in the
 * downloaded list, then installs the adapter and the click handler. Tapping a row writes the
 * chosen code and name to MapClient_Setting, sets subFilteringChanged and closes the screen. The
 * back key, the back arrow and the options menu all clear MapAllCategory_Activity_Select before
 * leaving.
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

import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGbusFilteringItem;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class Gbus_Filtering_Activity extends Activity implements XMLDownloadInterface{

	private XMLAsync xmlAsync;
	private ListOfGbusFilteringItem listOfGbusFilteringItem;
	/**
	 * Both arrays stay null until a download succeeds. After that they hold 22 entries,
	 * index-aligned with the rows of the list.
	 */
	private String[] names, codes;

	/**
	 * Back clears the category selection and finishes. Every key returns false, and super is never
	 * called.
	 */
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
		
		// Any failure while setting up the layout is swallowed, and the download still starts.
		try{
			setContentView(R.layout.gbus_filtering);
	
			((ImageView) findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v){
					MapClient_Setting.MapAllCategory_Activity_Select = null;
					onBackPressed();
				}
	
			});
	
			((TextView) findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_gbus);
		}catch(Exception e){
		}

		xmlAsync = new XMLAsync();
		// The tag passed here is the url_name that XMLDownloaded matches. The feed template is
		// filled with lang, uniqueIdentifier, library, platform and versionString, in that order.
		xmlAsync.XMLAsync_download(	this,
									"GbusFilteringCategory",
									String.format(	MapClient_Setting.gbus_category_data_feed, 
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
			// The string "NO" marks a failed download, and nothing is shown in that case. A null
			// object or a bad cast throws, and the outer catch absorbs it.
			if (!object.equals("NO")){

				if (url_name.equals("GbusFilteringCategory")){

					listOfGbusFilteringItem = (ListOfGbusFilteringItem) object;

					// Reorders the downloaded list into sections. Item 0 comes first. Items 1, 2
					// and 3 become "-- name --" headers, each followed by its members: 4–7, 8–12
					// and 13–21. The list therefore needs at least 22 items; a shorter list throws
					// before names is assigned, and the screen stays empty.
					names = new String[]{	listOfGbusFilteringItem.list.get(0).NAMEC,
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
											listOfGbusFilteringItem.list.get(21).NAMEC};

					// Mirrors the reordering above without the dashes, so codes[i] is always the
					// CATID of the item shown as names[i].
					codes= new String[]{	listOfGbusFilteringItem.list.get(0).CATID,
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
											listOfGbusFilteringItem.list.get(21).CATID};

					ListView lv = ((ListView) findViewById(R.id.listview1));

					// Passes the list positions 1, 5, 6 and 10, each paired with one of the four
					// resource strings that follow, in the same order.
					lv.setAdapter(new ListViewAdapter_Template1(	this, 
																	names, 
																	"GbusFilteringCategory",
																	null,
																	null, 
																	null,
																	codes,
																	null,
																	new int[]{1,5,6,10},
																	new String[]{getResources().getString(R.string.MapClient_All),
																			getResources().getString(R.string.MapClient_Bus),
																			getResources().getString(R.string.MapClient_AllHK),
																			getResources().getString(R.string.MapClient_Categories)},
																	null, 
																	null,
																	null, 
																	null, 
																	null, 
																	null));

					lv.setOnItemClickListener(new ListView.OnItemClickListener(){

						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							if (names != null){
								if (codes != null){
									
									// The position indexes names and codes directly, header rows
									// included. For example, tapping position 1 stores list item
									// 1's CATID.
									MapClient_Setting.gbus_where = codes[position];
									// Row 0 stores its code but clears the selected name.
									if (position == 0){
										MapClient_Setting.gbus_SelectedName = null;
									}else{
										// Strips the header decoration, so "-- X --" is stored as
										// "X".
										MapClient_Setting.gbus_SelectedName = names[position].replace("-- ", "").replace(" --", "");
									}
									MapClient_Setting.subFilteringChanged = true;
								}
							}
							// The screen closes on every tap, even when the arrays are null and
							// nothing was stored.
							finish();
						}

					});

				}


			}//if (!object.equals("NO"))
		}catch (Exception e) {
		}//end try catch
	}



}
