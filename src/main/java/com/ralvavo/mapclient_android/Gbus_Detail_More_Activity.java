/*
 * Shows the route record passed from Gbus_Detail_Activity through
 * MapClient_Setting.gbusRouteDetail as a list of labelled sections. get_names builds the section
 * titles and get_names2 the matching texts. Both test the same fields in the same order (remarks,
 * service time, route path, route pass), so index i of each array describes the same section. Each
 * falls back to a single "-" when there is no record or no field is set, and both arrays go to
 * ListViewAdapter_Template1 as separate arguments.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Gbus_Detail_More_Activity extends Activity{
public Gbus_Detail_More_Activity() {

}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
      
	   setContentView(R.layout.gbus_detail_more);

	   ((TextView)findViewById(R.id.topbarTextView1)).setText(  getResources().getString(R.string.MapClient_Detail) );
	   ((ListView)findViewById(R.id.listview1)).setAdapter(new ListViewAdapter_Template1( this, get_names(), "Gbus_Detail_More", null, null, null , null, null, null, null,
			get_names2(), null,null,null,null,null) );	
}

/**
 * Adds a title only for each field that is non-null, keeping the same order as get_names2.
 */
private String[] get_names()
{
	
	ArrayList<String> list = new ArrayList<String>();

	
	if(MapClient_Setting.gbusRouteDetail != null)
	{
		if(MapClient_Setting.gbusRouteDetail.remarkc != null)
		{
			list.add( (getResources().getString(R.string.MapClient_Remarks)) );
		}
		// A service-time title is added when either time is present; get_names2 covers those same
		// three cases with exactly one text, which keeps the arrays aligned.
		if(MapClient_Setting.gbusRouteDetail.ttnorm != null || 
				MapClient_Setting.gbusRouteDetail.ttph != null)
		{
			list.add( (getResources().getString(R.string.MapClient_ServiceTime)) );
		}
		if(MapClient_Setting.gbusRouteDetail.jtime != null  )
		{
			list.add( (getResources().getString(R.string.MapClient_RoutePath)) );
		}
		if(MapClient_Setting.gbusRouteDetail.passc != null)
		{
			list.add( (getResources().getString(R.string.MapClient_RoutePass)) );
		}
		if(list.size() > 0)
		{
			return list.toArray(new String[0]);
		}
	}
	// A single "-" keeps the list non-empty when no detail exists.
	return new String[] {"-"};
}

/**
 * Builds the section texts; each entry matches the title at the same index in get_names.
 */
private String[] get_names2()
{
	ArrayList<String> list2 = new ArrayList<String>();

	if(MapClient_Setting.gbusRouteDetail != null)
	{
		if(MapClient_Setting.gbusRouteDetail.remarkc != null)
		{
			list2.add( MapClient_Setting.gbusRouteDetail.remarkc );
		}
		// With both times present, the entry has two lines, normal time then the other time, each
		// as label followed by value.
		if(MapClient_Setting.gbusRouteDetail.ttnorm != null && MapClient_Setting.gbusRouteDetail.ttph != null)
		{
			list2.add( String.format("%s %s\n%s %s", 
					Appli.display_ttnormText( MapClient_Setting.gbusRouteDetail.ttnorm ),
					Appli.display_ttnorm( MapClient_Setting.gbusRouteDetail.ttnorm ),
					Appli.display_ttphText( MapClient_Setting.gbusRouteDetail.ttph ),
					Appli.display_ttph( MapClient_Setting.gbusRouteDetail.ttph ) ) );
		}
		else if(MapClient_Setting.gbusRouteDetail.ttnorm != null && MapClient_Setting.gbusRouteDetail.ttph == null)
		{
			list2.add( String.format("%s %s", 
					Appli.display_ttnormText( MapClient_Setting.gbusRouteDetail.ttnorm ),
					Appli.display_ttnorm( MapClient_Setting.gbusRouteDetail.ttnorm ) ) );
		}
		else if(MapClient_Setting.gbusRouteDetail.ttnorm == null && MapClient_Setting.gbusRouteDetail.ttph != null)
		{
			list2.add( String.format("%s %s", 
					Appli.display_ttphText( MapClient_Setting.gbusRouteDetail.ttph ),
					Appli.display_ttph( MapClient_Setting.gbusRouteDetail.ttph ) ) );
		}
		if(MapClient_Setting.gbusRouteDetail.jtime != null  )
		{
			// Journey time is formatted by Appli.display_BusJTime rather than shown raw.
			list2.add( Appli.display_BusJTime( MapClient_Setting.gbusRouteDetail.jtime ) );
		}
		if(MapClient_Setting.gbusRouteDetail.passc != null)
		{
			list2.add( MapClient_Setting.gbusRouteDetail.passc );
		}
		if(list2.size() > 0)
		{
			return list2.toArray(new String[0]);
		}
	}
	// Same "-" fallback as get_names, so both arrays have length 1 in that case.
	return new String[] {"-"};
}
}
