/*
 * Shows a screen of legal texts. onCreate sets up the back button and title, then asks XMLAsync to
 * download the disclaimer feed with this activity as the callback. When the download reports back
 * through XMLDownloaded, the first entry of the parsed list supplies five texts. These are paired
 * with five localized titles and handed to ListViewAdapter_Template1 for display in listview1.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfMapClientDisclaimer;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class MapClient_Android_Activity_Disclaimer extends Activity implements XMLDownloadInterface {
    private ListOfMapClientDisclaimer listOfMapClientDisclaimer;
    private XMLAsync xmlAsync;
    
	/** LifeCycle onCreate */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        // The back arrow behaves like the system back key.
        ImageView imageViewLeftBack = (ImageView) findViewById(R.id.left_back);
        imageViewLeftBack.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    onBackPressed();
		  	}
        });

        TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
      	topbarTextView1.setText(R.string.MapClient_Disclaimer_Title);

        xmlAsync = new XMLAsync();
	    // The format string is filled with identifier, city, library, platform and version, in
	    // that order. The "mapClientDisclaimer" tag comes back as the feed argument of
	    // XMLDownloaded.
	    xmlAsync.XMLAsync_download(MapClient_Android_Activity_Disclaimer.this, "mapClientDisclaimer", String.format(MapClient_Setting.mapDisclaimer_all_data_feed, MapClient_Setting.uniqueIdentifier, MapClient_Setting.city, MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
	}
    	
    /**
     * Callback from XMLAsync. The string "NO" marks a failed download and leaves the list empty;
     * otherwise object is cast to ListOfMapClientDisclaimer when the tag matches.
     */
    public void XMLDownloaded(Object object, String feed) {
		if(!object.equals("NO")) {
			if(feed.equals("mapClientDisclaimer")) {
				/********************************************************************************/
	    		//                   Disclaimer
				/********************************************************************************/
				listOfMapClientDisclaimer = (ListOfMapClientDisclaimer) object;
				ListView listview1 = (ListView) findViewById(R.id.listview1);
				
				// Only the first parsed entry is read. The order of these texts matches titleList,
				// so each text lines up with its title at the same index.
				String[] textList =  {
				 		listOfMapClientDisclaimer.list.get(0).Copyright
				 		,listOfMapClientDisclaimer.list.get(0).Disclaimer
				 		,listOfMapClientDisclaimer.list.get(0).Privacy_Policy
				 		,listOfMapClientDisclaimer.list.get(0).Disclaimer_gcensus_iprn
				 		,listOfMapClientDisclaimer.list.get(0).Disclaimer_gcensus
				};
				 
			 	// Holds one value per text, five in all, so its length matches textList and
			 	// titleList.
			 	int[] colorList =  {
			 		1
				 	,1
				 	,1
				 	,1
				 	,1
				};

				String[] titleList =  {
				 		getResources().getString(R.string.MapClient_Copyright)
				 	   ,getResources().getString(R.string.MapClient_Disclaimer)
				 	   ,getResources().getString(R.string.MapClient_Disclaimer_Privacy_Policy)
				 	   ,getResources().getString(R.string.MapClient_Disclaimer_Gcensus_Iprn)
				 	   ,getResources().getString(R.string.MapClient_Disclaimer_Gcensus)
				};

	    		// The tag string is passed along with the texts, colours and titles; every other
	    		// argument is null.
	    		listview1.setAdapter(new ListViewAdapter_Template1(MapClient_Android_Activity_Disclaimer.this, textList, "mapClientDisclaimer", null, null, null, null, null, colorList, titleList, null, null, null, null, null, null));	    		
	    	}
		}
	}
}
