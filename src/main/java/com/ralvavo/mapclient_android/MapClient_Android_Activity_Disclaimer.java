/*
 * Shows a screen that downloads the disclaimer feed and lists its five texts under localized
 * headings. onCreate starts the download through XMLAsync with the flag "mapClientDisclaimer".
 * XMLDownloaded receives the parsed ListOfMapClientDisclaimer for that flag and fills the list
 * view from its first entry.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

public class MapClient_Android_Activity_Disclaimer extends Activity implements XMLDownloadInterface{

	private XMLAsync xmlAsync;
	private ListOfMapClientDisclaimer listOfMapClientDisclaimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);	
		
		((TextView)findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_Disclaimer_Title);	
		xmlAsync = new XMLAsync();
		// The feed URL is a format template filled with city, unique identifier, library, platform
		// and version string, in that order.
		xmlAsync.XMLAsync_download(this,
				"mapClientDisclaimer",
				String.format(MapClient_Setting.mapDisclaimer_all_data_feed,
				MapClient_Setting.city,
				MapClient_Setting.uniqueIdentifier,
				MapClient_Setting.library,
				MapClient_Setting.platform,
				MapClient_Setting.versionString));
				 
	}

	@Override
	public void XMLDownloaded(Object XMLParsedObject, String returnFlag) {
		// Ignores any result that equals the string "NO", and renders only results tagged with
		// this screen's flag.
		if (!XMLParsedObject.equals("NO")){
			
			if (returnFlag.equals("mapClientDisclaimer")){
				
				// Only entry 0 is read, so the result must contain at least one Table element.
				listOfMapClientDisclaimer = (ListOfMapClientDisclaimer) XMLParsedObject;
				
				ListView lv = (ListView) findViewById(R.id.listview1);  
												
				// The five values and five heading strings are passed in the same order, so each
				// text lines up with its heading; the flag array also has five entries, one per
				// row.
				ListViewAdapter_Template1 adapter = new ListViewAdapter_Template1(
						this,
						new String[]{
						listOfMapClientDisclaimer.list.get(0).Copyright,
						listOfMapClientDisclaimer.list.get(0).Disclaimer,
						listOfMapClientDisclaimer.list.get(0).Privacy_Policy,
						listOfMapClientDisclaimer.list.get(0).Disclaimer_gcensus_iprn,
						listOfMapClientDisclaimer.list.get(0).Disclaimer_gcensus
						},
						"mapClientDisclaimer",
						null,null,
						null,
						null,
						null,
						new int[]{1,1,1,1,1},
						new String[]{ getResources().getString( R.string.MapClient_Copyright),
								      getResources().getString( R.string.MapClient_Disclaimer),
								      getResources().getString( R.string.MapClient_Disclaimer_Privacy_Policy),
								      getResources().getString( R.string.MapClient_Disclaimer_Gcensus_Iprn),
								      getResources().getString( R.string.MapClient_Disclaimer_Gcensus)
						},
						null, null,null,null,null,null);
				lv.setAdapter(adapter);
				
			}
		}		
	}

}
