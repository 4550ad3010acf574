/*
 * Shows detail rows for the bus route held in MapClient_Setting.gbusRouteDetail. onCreate sets the
 * title, then fills the list with two parallel arrays: get_names gives one heading per present
 * field and get_names2 gives the matching text. Both check the same fields in the same order, so
 * entry i of one lines up with entry i of the other. When no route detail is loaded, or every
 * field is null, both return the single entry "-". The back arrow just calls onBackPressed.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.ArrayList;

public class Gbus_Detail_More_Activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gbus_detail_more);

		TextView tv = (TextView) findViewById(R.id.topbarTextView1);
		tv.setText(getResources().getString(R.string.MapClient_Detail));

		ListView lw1 = (ListView) findViewById(R.id.listview1);
		// The headings go in the names slot and the values in a later slot. The two arrays must
		// keep the same length and order, so a field added to one method must be added to the
		// other in the same position.
		lw1.setAdapter(new ListViewAdapter_Template1(	this, 
														get_names(),
														"Gbus_Detail_More",
														null, 
														null, 
														null, 
														null, 
														null,
														null,
														null,
														get_names2(), 
														null, 
														null,
														null, 
														null, 
														null));

		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				onBackPressed();
				
			}});

	}
	
	/**
	 * Adds headings in a fixed order: remarks, service time, route path, route pass. For example,
	 * with only ttph and passc set, the result is [ServiceTime, RoutePass].
	 */
	private String[] get_names(){
		
		ArrayList<String> nameList = new ArrayList<String>();
		
		if( MapClient_Setting.gbusRouteDetail != null){
		
			if( MapClient_Setting.gbusRouteDetail.remarkc != null){
				nameList.add(getResources().getString(R.string.MapClient_Remarks));
			}
			
			// One heading covers both service-time fields, matching the single combined entry that
			// get_names2 builds whenever either field is set.
			if( MapClient_Setting.gbusRouteDetail.ttnorm != null || MapClient_Setting.gbusRouteDetail.ttph != null){
				nameList.add(getResources().getString(R.string.MapClient_ServiceTime));
			}
			
			if( MapClient_Setting.gbusRouteDetail.jtime != null){
				nameList.add(getResources().getString(R.string.MapClient_RoutePath));
			}
			
			if( MapClient_Setting.gbusRouteDetail.passc != null){
				nameList.add(getResources().getString(R.string.MapClient_RoutePass));
			}
			
			if( nameList.size() > 0){
				return nameList.toArray(new String[0]);
			}else{
				return new String[] {"-"};
			}
		
		}else{
			return new String[] {"-"};
		}
		
	}
	
	/**
	 * Builds the value text in the same order as get_names, formatting times through Appli helpers
	 * and using remarkc and passc unchanged.
	 */
	private String[] get_names2(){
		
		ArrayList<String> nameList = new ArrayList<String>();
		
		if( MapClient_Setting.gbusRouteDetail != null){
			
			if( MapClient_Setting.gbusRouteDetail.remarkc != null){
				nameList.add(MapClient_Setting.gbusRouteDetail.remarkc);
			}
			
			// With both fields set, the result is one entry on two lines, "ttnormText
			// ttnorm\nttphText ttph", so the row count still matches the single heading.
			if( MapClient_Setting.gbusRouteDetail.ttnorm != null && MapClient_Setting.gbusRouteDetail.ttph != null){
				nameList.add(String.format("%s %s\n%s %s", 
						Appli.display_ttnormText(MapClient_Setting.gbusRouteDetail.ttnorm),
						Appli.display_ttnorm(MapClient_Setting.gbusRouteDetail.ttnorm),
						Appli.display_ttphText(MapClient_Setting.gbusRouteDetail.ttph),
						Appli.display_ttph(MapClient_Setting.gbusRouteDetail.ttph)
						));
			}else if( MapClient_Setting.gbusRouteDetail.ttnorm != null && MapClient_Setting.gbusRouteDetail.ttph == null){
				nameList.add(String.format("%s %s", 
						Appli.display_ttnormText(MapClient_Setting.gbusRouteDetail.ttnorm),
						Appli.display_ttnorm(MapClient_Setting.gbusRouteDetail.ttnorm)
						));
			}else if( MapClient_Setting.gbusRouteDetail.ttnorm == null && MapClient_Setting.gbusRouteDetail.ttph != null){
				nameList.add(String.format("%s %s", 
						Appli.display_ttphText(MapClient_Setting.gbusRouteDetail.ttph),
						Appli.display_ttph(MapClient_Setting.gbusRouteDetail.ttph)
						));
			}
			
			if( MapClient_Setting.gbusRouteDetail.jtime != null){
				nameList.add(Appli.display_BusJTime(MapClient_Setting.gbusRouteDetail.jtime));
			}
			
			if( MapClient_Setting.gbusRouteDetail.passc != null){
				nameList.add(MapClient_Setting.gbusRouteDetail.passc);
			}
			
			// An empty list becomes "-" rather than an empty array, as in get_names, so the two
			// stay the same length.
			if( nameList.size() > 0){
				return nameList.toArray(new String[0]);
			}else{
				return new String[] {"-"};
			}
			
		}else{
			return new String[] {"-"};
		}
		
	}

	
}
