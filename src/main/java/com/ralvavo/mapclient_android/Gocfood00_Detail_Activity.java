/*
 * Detail screen for one item chosen earlier into MapClient_Setting.giAItem. onCreate sets the
 * title from two joined strings and starts an asynchronous XML download for that item. XMLAsync
 * reports back through XMLDownloaded, which keeps the result as a ListOfGiDetail; this class does
 * nothing further with it.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Gocfood00_Detail_Activity extends Activity implements XMLDownloadInterface{
	private XMLAsync xmlAsync; 
	private ListOfGiDetail listOfGiDetail;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gocfood00_detail);
		((TextView) findViewById(R.id.topbarTextView1))
				.setText(String.format("%s%s", getResources().getString(R.string.MapClient_MapCategory_gocfood00), getResources().getString(R.string.MapClient_Detail)));
		
		xmlAsync = new XMLAsync();
		// The argument order must match the placeholders in gi_searchbyid. The category is passed
		// twice, in the first and fifth positions.
		xmlAsync.XMLAsync_download(this, "Gi_Detail", String.format(MapClient_Setting.gi_searchbyid,  
				MapClient_Setting.giAItem.cat.trim(), MapClient_Setting.giAItem.id.trim(), MapClient_Setting.lang, 
				MapClient_Setting.uniqueIdentifier, MapClient_Setting.giAItem.cat.trim(), MapClient_Setting.library,
				MapClient_Setting.platform, MapClient_Setting.versionString
				));

    }
	@Override
	public void XMLDownloaded(Object xmlObj, String xmlCategory) {
		try {
			listOfGiDetail = (ListOfGiDetail) xmlObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
