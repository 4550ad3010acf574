/*
 * Shows the detail screen for the item held in MapClient_Setting.giAItem. onCreate sets the title
 * and starts an XMLAsync download of that item, and XMLAsync calls back XMLDownloaded with the
 * parsed result under the tag "Gi_Detail".
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGiDetail;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class Gocfood00_Detail_Activity extends Activity implements XMLDownloadInterface {

	private ListOfGiDetail listOfGiDetail;

	private XMLAsync xmlAsync;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.gocfood00_detail);

		// Left back
		ImageView imageviewLeftBack = (ImageView) findViewById(R.id.left_back);
		imageviewLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gocfood00_Detail_Activity.this.onBackPressed();
			}
		});

		TextView textviewTitle1 = (TextView) findViewById(R.id.topbarTextView1);
		textviewTitle1.setText(String.format("%s%s", this
				.getResources().getString(R.string.MapClient_MapCategory_gocfood00),
				this.getResources().getString(R.string.MapClient_Detail)));

		xmlAsync = new XMLAsync();
		// Each argument fills a placeholder of gi_searchbyid in order, and the category appears
		// twice. giAItem and its cat and id must be set before this screen starts, or the trim
		// calls fail.
		xmlAsync.XMLAsync_download(this, "Gi_Detail", String.format(
				MapClient_Setting.gi_searchbyid, MapClient_Setting.giAItem.cat.trim(),
                MapClient_Setting.giAItem.id.trim(), MapClient_Setting.lang,
                MapClient_Setting.uniqueIdentifier, MapClient_Setting.giAItem.cat.trim(),
                MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
	}

	@Override
	public void XMLDownloaded(Object xmlObj, String xmlCategory) {
		try {
			// A result of another type throws ClassCastException, which is caught here;
			// listOfGiDetail then keeps its previous value, which is null on the first download.
			listOfGiDetail = (ListOfGiDetail) xmlObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
